/*
 * Wraps a Dialog from DialogHelper around the inflated confirm layout. Both button handlers are
 * set once in the constructor and read the listener fields when clicked, so the setters may run
 * before or after show. Each button dismisses first and then calls its listener. The setters
 * return this so calls can be chained, and several of them are aliases of one another.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;

/**
 * A title, a message and cancel / confirm buttons. Confirm closes the dialog and then calls the
 * listener; the single-button form cannot be cancelled. show() returns the shown dialog.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm(View view);
    }

    private final Dialog dialog;
    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    private ConfirmListener listener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_confirm, null);
        dialog = DialogHelper.create(context, view, false);
        tvTitle = (TextView) view.findViewById(R.id.base_dialog_title);
        tvMessage = (TextView) view.findViewById(R.id.base_dialog_message);
        tvCancel = (TextView) view.findViewById(R.id.base_dialog_cancel);
        tvConfirm = (TextView) view.findViewById(R.id.base_dialog_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the cancel listener runs.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
    }

    public ConfirmDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        return setTitle(title);
    }

    public ConfirmDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setContent(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setContentText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    public ConfirmDialog setPositiveText(String text) {
        return setConfirmText(text);
    }

    /** Only the confirm button, and back or a tap outside do not close the dialog. */
    public ConfirmDialog setSingleButton(boolean single) {
        // Passing false brings back the cancel button and lets back or a tap outside close the
        // dialog again.
        tvCancel.setVisibility(single ? View.GONE : View.VISIBLE);
        dialog.setCancelable(!single);
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener listener) {
        return setListener(listener);
    }

    public ConfirmDialog setOnConfirmListener(ConfirmListener listener) {
        return setListener(listener);
    }

    /**
     * Unlike setSingleButton, this hides the button but leaves the dialog closable with back.
     */
    void hideCancelButton() {
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * The cancel listener runs only for the cancel button, not when back or an outside touch
     * closes the dialog.
     */
    ConfirmDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * The same Dialog is reused if show is called again on this instance.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
