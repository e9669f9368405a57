/*
 * Shows the amount due and three payment rows in a bottom sheet. build() reads the price and
 * points set beforehand, while the callback is read only when confirm is tapped. WAYS and LABELS
 * are parallel arrays, so the checked row index picks both the label shown and the PayWay
 * returned. Cancel only closes; confirm closes and reports the checked way.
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
import com.example.administrator.livezhengren.model.normal.PayWay;

/**
 * Bottom panel that shows the amount due (and the points, when the order costs points) and lets
 * the user pick WeChat, Alipay or the account balance; confirm hands the chosen way on.
 */
public class PayWayDialog {

    public interface PayWayCallback {
        void onPayWaySelected(PayWay payWay);
    }

    /**
     * Index order must match LABELS: 0 WeChat, 1 Alipay, 2 account balance. Reordering one array
     * without the other reports a different way than the row the user saw.
     */
    private static final PayWay[] WAYS = {PayWay.WePay, PayWay.AliPay, PayWay.AccountSumPay};
    private static final String[] LABELS = {"微信支付", "支付宝支付", "账户余额支付"};

    private final Context context;
    private float totalPrice;
    private int score;
    private PayWayCallback callback;

    public PayWayDialog(Context context) {
        this.context = context;
    }

    public PayWayDialog setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
        return this;
    }

    public PayWayDialog setScore(int score) {
        this.score = score;
        return this;
    }

    public PayWayDialog setPayWayCallback(PayWayCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Same as setPayWayCallback; both write one field, so the later call wins.
     */
    public PayWayDialog setCallback(PayWayCallback callback) {
        return setPayWayCallback(callback);
    }

    public Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_list, null);
        final Dialog dialog = DialogHelper.create(context, view, true);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText("选择支付方式");
        TextView tvMessage = (TextView) view.findViewById(R.id.base_dialog_message);
        tvMessage.setVisibility(View.VISIBLE);
        String due = "应付金额：￥" + String.format("%.2f", totalPrice);
        // For totalPrice 12.5 and score 30 the line reads "应付金额：￥12.50  +  30积分". With a score of
        // 0 or less only the amount part is shown. The format uses the device's default locale.
        tvMessage.setText(score > 0 ? due + "  +  " + score + "积分" : due);
        final ListView listView = (ListView) view.findViewById(R.id.base_dialog_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, LABELS));
        // Row 0 starts checked, so confirming without touching the list returns WePay.
        listView.setItemChecked(0, true);
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvConfirm = (TextView) view.findViewById(R.id.base_dialog_confirm);
        tvConfirm.setText("确认支付");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = listView.getCheckedItemPosition();
                // With no row checked the tap is ignored and the dialog stays open.
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onPayWaySelected(WAYS[position]);
                }
            }
        });
        return dialog;
    }
}
