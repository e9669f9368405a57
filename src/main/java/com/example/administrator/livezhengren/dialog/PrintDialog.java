package com.example.administrator.livezhengren.dialog;

import android.content.Context;

/**
 * Tells how to get a printed copy of a note: the user quotes the note number to customer service.
 * Only a close button.
 */
public class PrintDialog extends ConfirmDialog {

    public PrintDialog(Context context) {
        super(context);
        setTitle("打印笔记");
        setConfirmText("知道了");
        hideCancelButton();
    }

    public PrintDialog setNoteId(int noteId) {
        setMessage("如需纸质版笔记，请联系在线客服并提供笔记编号：" + noteId);
        return this;
    }
}
