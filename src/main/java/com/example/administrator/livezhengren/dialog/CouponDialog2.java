/*
 * Builds a bottom single-choice list from the coupons and current choice given to setCouponData,
 * with a no-coupon row added at the end. build() reads coupons and selected once, but reads the
 * select listener only when a row is tapped, so a listener set after build still takes effect. A
 * tap closes the dialog and passes the tapped bean itself, the added row included, to the
 * listener.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.response.ResponseProductMyCouponEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel to pick one of the user's coupons for an order (discount id 0 = no coupon); the
 * current choice is checked, a tap picks and closes.
 */
public class CouponDialog2 {

    public interface CouponSelectListener {
        void onCouponSelected(ResponseProductMyCouponEntity.DataBean couponItem);
    }

    private final Context context;
    private List<ResponseProductMyCouponEntity.DataBean> coupons;
    private ResponseProductMyCouponEntity.DataBean selected;
    private CouponSelectListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public CouponDialog2(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference, not as a copy. A null list is allowed. A null selected means no
     * row starts checked.
     */
    public CouponDialog2 setCouponData(List<ResponseProductMyCouponEntity.DataBean> coupons,
                                       ResponseProductMyCouponEntity.DataBean selected) {
        this.coupons = coupons;
        this.selected = selected;
        return this;
    }

    public CouponDialog2 setCouponSelectListener(CouponSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public CouponDialog2 setOnBottomDialogDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_list, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        dialog.setOnDismissListener(dismissListener);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText("选择优惠券");
        // A null list becomes a fresh empty one, so only the no-coupon row shows. Otherwise items
        // is the caller's own list object, so the row added below also shows up in the caller's
        // list.
        final List<ResponseProductMyCouponEntity.DataBean> items =
                coupons == null ? new ArrayList<ResponseProductMyCouponEntity.DataBean>() : coupons;
        items.add(new ResponseProductMyCouponEntity.DataBean()); // 不使用优惠券, taken off again by the caller on dismiss
        List<String> labels = new ArrayList<>();
        for (ResponseProductMyCouponEntity.DataBean coupon : items) {
            // Labels are built in list order, so row i maps to items.get(i). A coupon with fee 10
            // reads "10元优惠券", and every bean with discount id 0 reads "不使用优惠券".
            labels.add(coupon.getDiscountId() == 0 ? "不使用优惠券" : coupon.getFee() + "元优惠券");
        }
        ListView listView = (ListView) view.findViewById(R.id.base_dialog_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        // Matching is by discount id, not by object identity. In single-choice mode each
        // setItemChecked(i, true) clears the earlier check, so if several rows share the id the
        // last one stays checked. A selected bean with id 0 checks the no-coupon row.
        if (selected != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDiscountId() == selected.getDiscountId()) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCouponSelected(items.get(position));
                }
            }
        });
        // Confirm is hidden because a row tap already commits the choice.
        view.findViewById(R.id.base_dialog_confirm).setVisibility(View.GONE);
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
