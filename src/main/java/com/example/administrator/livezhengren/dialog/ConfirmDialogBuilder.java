/*
 * Holds the message, the confirm label and one listener, and show builds a new ConfirmDialog from
 * them each time it is called. The title is always "温馨提示", and both buttons are routed to the one
 * listener.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds a confirm dialog whose listener hears both buttons; show() returns the shown dialog.
 */
public class ConfirmDialogBuilder {

    public interface OnBuilderActionListener {
        void onCancel(View view);

        void onConfirm(View view);
    }

    private final Context context;
    private String message;
    private String confirmText;
    private OnBuilderActionListener listener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialogBuilder setListener(OnBuilderActionListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        ConfirmDialog dialog = new ConfirmDialog(context).setTitle("温馨提示").setMessage(message);
        // A null label keeps the confirm text from the layout.
        if (confirmText != null) {
            dialog.setConfirmText(confirmText);
        }
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // With no listener set, both buttons only close the dialog.
                if (listener != null) {
                    listener.onConfirm(view);
                }
            }
        });
        // Only the cancel button reaches onCancel; closing with back or a tap outside calls
        // neither method.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
        return dialog.show();
    }
}
