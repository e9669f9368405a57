/*
 * A centred dialog at 80% of the screen width with agree, refuse and exit buttons. Each button
 * closes the dialog and then calls the matching listener method. Because it is not cancelable, the
 * user can close it only through one of these buttons.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.administrator.livezhengren.R;

/**
 * The first-run user agreement and privacy notice: agree, refuse or leave the app. It cannot be
 * dismissed any other way.
 */
public class PrivacyDialog extends Dialog {

    public interface PrivacyListener {
        void onAgree();

        void onRefuse();

        void onExit();
    }

    private PrivacyListener listener;

    public PrivacyDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_privacy, null);
        // Runs in the constructor, before any show(). The no-title feature that setup requests has
        // to be set before the content is added.
        DialogHelper.setup(this, view, false);
        // Stops both the back key and taps outside from closing the dialog.
        setCancelable(false);
        view.findViewById(R.id.base_dialog_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        view.findViewById(R.id.base_dialog_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        });
        view.findViewById(R.id.base_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    /**
     * The listener is read at click time, so it may be set after show(). Without a listener the
     * buttons only close the dialog.
     */
    public PrivacyDialog setListener(PrivacyListener listener) {
        this.listener = listener;
        return this;
    }
}
