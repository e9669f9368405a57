/*
 * An ImageSpan that sets the line metrics from the drawable and font heights and draws the
 * emoticon vertically centred in the line. It is then raised by baselineOffset pixels.
 */
package com.example.administrator.livezhengren.project.cclive.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情 ImageSpan，图片与文字垂直居中
 */
public class EmoticonSpan extends ImageSpan {

    /**
     * 基于视觉底边线的偏移量
     */
    private int baselineOffset;

    public EmoticonSpan(Drawable b, int baselineOffset) {
        super(b);
        this.baselineOffset = baselineOffset;
    }

    /**
     * This constructor leaves baselineOffset at 0, so the drawable is drawn exactly centred.
     */
    public EmoticonSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a drawable 40 high and a font 32 high give top = 20 - 8 = 12 and bottom =
            // 20 + 8 = 28. Ascent and top become -28 and descent and bottom become 12, so the line
            // is 40 high, matching the drawable.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.top = -bottom;
            fm.bottom = top;
            fm.ascent = -bottom;
            fm.descent = top;
        }
        // The span's width is the drawable's right bound.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Example: a line from top 0 to bottom 50 and a drawable bottom of 40 give (50 - 0 - 40) /
        // 2 + 0 = 5, so the drawable starts 5 pixels down before the offset is subtracted.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        transY -= baselineOffset;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
