package com.ralvalor.mingui.widget.qumui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Base of a dialog whose content view a subclass builds in builderView; show() creates and shows it.
 */
public abstract class MingUIBaseDialogBuilder<T extends MingUIBaseDialogBuilder<T>> {

    protected Context mContext;
    protected Dialog mDialog;

    public MingUIBaseDialogBuilder(Context context) {
        mContext = context;
    }

    protected abstract View builderView(Context context);

    /** Creates the dialog with builderView's content on a transparent window and shows it. */
    public Dialog show() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(builderView(mContext));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
        return mDialog;
    }
}
