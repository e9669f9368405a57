package com.example.administrator.livezhengren.project.cclive.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.EditText;

import com.example.administrator.livezhengren.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat emoticons. In text an emoticon is the CC chat token "[em2_NN]" (NN = 01, 02, ...); shown, it
 * is an {@link EmoticonSpan} of picture NN. The last entry of {@link #emoticonResIds} is the
 * delete key of the emoticon grid, not an emoticon.
 */
public class ChatTextFormatter {

    public static final int[] emoticonResIds = {
            R.color.views_emoticon_1, R.color.views_emoticon_2, R.color.views_emoticon_3,
            R.color.views_emoticon_4, R.color.views_emoticon_5, R.color.views_emoticon_6,
            R.color.views_emoticon_7, R.color.views_emoticon_8, android.R.drawable.ic_input_delete};

    private static final Pattern TOKEN = Pattern.compile("\\[em2_(\\d{2})\\]");

    /** Puts an emoticon picture over every known token of {@code text} and returns it. */
    public static SpannableString format(Context context, SpannableString text) {
        Matcher matcher = TOKEN.matcher(text);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1)) - 1;
            if (index < 0 || index >= emoticonResIds.length - 1) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, emoticonResIds[index]);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new EmoticonSpan(drawable, 0), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Inserts emoticon {@code position} (0-based) at the cursor of {@code input}. */
    public static void insertEmoticon(Context context, EditText input, int position) {
        String token = String.format(Locale.US, "[em2_%02d]", position + 1);
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        Editable editable = input.getText();
        editable.replace(Math.min(start, end), Math.max(start, end), token);
        int cursor = Math.min(start, end) + token.length();
        input.setText(format(context, new SpannableString(editable)));
        input.setSelection(cursor);
    }

    /** Deletes what is before the cursor: a whole emoticon token, else one character. */
    public static void deleteEmoticon(EditText input) {
        Editable editable = input.getText();
        int cursor = input.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        int start = cursor - 1;
        if (editable.charAt(start) == ']') {
            Matcher matcher = TOKEN.matcher(editable.subSequence(0, cursor));
            while (matcher.find()) {
                if (matcher.end() == cursor) {
                    start = matcher.start();
                }
            }
        }
        editable.delete(start, cursor);
    }
}
