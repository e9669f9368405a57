package com.example.administrator.livezhengren.project.exam.view;

import android.app.Activity;
import android.text.Html;
import android.text.Layout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a cloze passage (HTML) in a TextView and finds its blanks, written as underscores with an
 * optional number, e.g. "___(1)___". The blanks' bounds are known once the TextView is laid out.
 */
public class ClozeTitleRenderer {

    private static final Pattern BLANK = Pattern.compile("_{2,}(\\(\\d+\\)_*)?");

    private final List<ClozeTitleItem> items = new ArrayList<>();
    private TextView textView;

    public void render(Activity activity, TextView textView, String html) {
        this.textView = textView;
        items.clear();
        CharSequence text = Html.fromHtml(html == null ? "" : html);
        textView.setText(text);
        Matcher matcher = BLANK.matcher(text);
        while (matcher.find()) {
            items.add(new ClozeTitleItem(matcher.start(), matcher.end()));
        }
    }

    /** The blanks in text order, with their bounds filled in when the text is laid out. */
    public List<ClozeTitleItem> getItems() {
        Layout layout = textView == null ? null : textView.getLayout();
        if (layout != null && textView.getWidth() > 0) {
            int dx = textView.getLeft() + textView.getTotalPaddingLeft();
            int dy = textView.getTop() + textView.getTotalPaddingTop();
            for (ClozeTitleItem item : items) {
                int line = layout.getLineForOffset(item.start);
                int left = (int) layout.getPrimaryHorizontal(item.start);
                int right = layout.getLineForOffset(item.end) == line
                        ? (int) layout.getPrimaryHorizontal(item.end) : (int) layout.getLineRight(line);
                item.bounds = new ClozeTitleItem.ClozeBlockBounds(dx + left, dy + layout.getLineTop(line),
                        dx + right, dy + layout.getLineBottom(line));
            }
        }
        return items;
    }
}
