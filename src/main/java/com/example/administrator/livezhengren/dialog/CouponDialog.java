/*
 * Builds a dialog that only shows information: a message line tells whether there are coupons, the
 * list shows one label per coupon, and the single "知道了" button closes it. The list rows have no
 * click handler, so nothing can be picked here. Without setCoupons, the dialog shows the
 * empty-case message.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.response.ResponseProductCouponEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel listing the coupons a product offers; they apply when the order is placed.
 */
public class CouponDialog {

    private final Context context;
    private List<ResponseProductCouponEntity.DataBean> coupons;

    public CouponDialog(Context context) {
        this.context = context;
    }

    public CouponDialog setCoupons(List<ResponseProductCouponEntity.DataBean> coupons) {
        this.coupons = coupons;
        return this;
    }

    public Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_list, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText("优惠券");
        TextView tvMessage = (TextView) view.findViewById(R.id.base_dialog_message);
        tvMessage.setVisibility(View.VISIBLE);
        List<String> labels = new ArrayList<>();
        // A null list and an empty one both show the no-coupon message over an empty list.
        if (coupons == null || coupons.isEmpty()) {
            tvMessage.setText("暂无可领取的优惠券");
        } else {
            tvMessage.setText("以下优惠券可在下单时使用");
            for (ResponseProductCouponEntity.DataBean coupon : coupons) {
                labels.add(label(coupon));
            }
        }
        ((ListView) view.findViewById(R.id.base_dialog_list))
                .setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        // With cancel hidden, the confirm button is the only way out besides back or a tap
        // outside.
        view.findViewById(R.id.base_dialog_cancel).setVisibility(View.GONE);
        TextView tvConfirm = (TextView) view.findViewById(R.id.base_dialog_confirm);
        tvConfirm.setText("知道了");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static String label(ResponseProductCouponEntity.DataBean coupon) {
        // A non-null title wins; otherwise the label is built from the minimum spend and the
        // discount, for example 100 and 20 giving "满100减20".
        String name = coupon.getTitle() != null ? coupon.getTitle()
                : "满" + coupon.getMinFee() + "减" + coupon.getFee();
        // An end time, when present, goes on a second line after "有效期至".
        return coupon.getEndTime() == null ? name : name + "\n有效期至 " + coupon.getEndTime();
    }
}
