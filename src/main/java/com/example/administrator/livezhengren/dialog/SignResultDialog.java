/*
 * Wraps a centred Dialog built in the constructor instead of extending Dialog, so callers use only
 * the chained setters and show(). The message starts as a general text until setData replaces it.
 * The confirm button closes the dialog and then forwards its own view, with its tag, to the
 * listener.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.model.response.ResponseSignResultEntity;

/**
 * Shows the result of the daily sign-in and offers the daily test. The confirm view carries the
 * tag Boolean.TRUE ("opened from the sign-in") for the click listener.
 */
public class SignResultDialog {

    private final Dialog dialog;
    private final TextView tvMessage;
    private final TextView tvConfirm;
    private View.OnClickListener confirmListener;

    public SignResultDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_confirm, null);
        dialog = DialogHelper.create(context, view, false);
        ((TextView) view.findViewById(R.id.base_dialog_title)).setText("签到成功");
        tvMessage = (TextView) view.findViewById(R.id.base_dialog_message);
        tvMessage.setText("今日已签到，来做一做每日一测吧");
        TextView tvCancel = (TextView) view.findViewById(R.id.base_dialog_cancel);
        tvCancel.setText("关闭");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm = (TextView) view.findViewById(R.id.base_dialog_confirm);
        tvConfirm.setText("每日一测");
        // The confirm listener receives this view as v, so it can read getTag() to tell this entry
        // point apart from others.
        tvConfirm.setTag(Boolean.TRUE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    /**
     * With signDayNum 7 and score 5 the first line becomes "已累计签到7天，获得5积分". With a score of 0 the
     * points part is left out. Null data keeps the default text.
     */
    public SignResultDialog setData(ResponseSignResultEntity.DataBean data) {
        if (data != null) {
            String points = data.getScore() > 0 ? "，获得" + data.getScore() + "积分" : "";
            tvMessage.setText("已累计签到" + data.getSignDayNum() + "天" + points + "\n来做一做每日一测吧");
        }
        return this;
    }

    public SignResultDialog setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Passed straight to the inner dialog. A tap outside then closes it without calling the
     * confirm listener.
     */
    public SignResultDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
