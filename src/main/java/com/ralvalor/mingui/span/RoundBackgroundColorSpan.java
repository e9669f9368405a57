/*
 * Draws a run of text on a filled rounded rectangle, optionally at its own text size. getSize
 * reserves the width that draw then fills: the text width, padding on both sides and a trailing
 * gap. The setters return this for chaining. Both overrides put back the Paint settings they
 * change, because that Paint is shared with the surrounding text.
 */
package com.ralvalor.mingui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 带圆角的Background的span
 * 随后有时间了应该把radius、innerSpace、outterSpace做成相对值，用文字大小做参照，
 * 这样就可以适应各种文字大小了
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;

    //innerLFSpace 除以文字大小 约等于 0.2 效果最好是保证画圆时文字两侧不会空豁，文字大小保持15左右
    private int innerLFSpace = 30;//文字左右两侧的空白
    private int outterSpace = 40;//两个span之间的距离
    private int drawTextSize = 0;
    private int radius = 5;//圆角半径

    public RoundBackgroundColorSpan setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public RoundBackgroundColorSpan setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public RoundBackgroundColorSpan setInnerLFSpace(int innerLFSpace) {
        this.innerLFSpace = innerLFSpace;
        return this;
    }

    public RoundBackgroundColorSpan setOutterSpace(int outterSpace) {
        this.outterSpace = outterSpace;
        return this;
    }

    public RoundBackgroundColorSpan setDrawTextSize(int drawTextSize) {
        this.drawTextSize = drawTextSize;
        return this;
    }

    public RoundBackgroundColorSpan setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //为了避免测量字符串异常，要保证开始测量前的textSize和要测量的textSize相同
        float textSizeBackup = paint.getTextSize();

        // Zero means keep the paint's current size, so the span is measured like the text around
        // it.
        if (drawTextSize != 0) paint.setTextSize(drawTextSize);
        int width = (int) paint.measureText(text, start, end);

        //不在下面把textSize恢复回去，会影响其它的地方
        paint.setTextSize(textSizeBackup);

        // Example with the defaults: a text width of 60 gives 60 + 30*2 + 40 = 160.
        return width + innerLFSpace * 2 + outterSpace;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int colorBackup = paint.getColor();
        float textSizeBackup = paint.getTextSize();

        paint.setColor(bgColor);
        if (drawTextSize != 0) paint.setTextSize(drawTextSize);
        int textWidth = (int) paint.measureText(text, start, end);
        // The size is restored before getFontMetricsInt, so the background's height follows the
        // paint's own size, not drawTextSize.
        paint.setTextSize(textSizeBackup);

        // The background stops short of outterSpace, so that reserved width stays empty as the gap
        // before the next span.
        float right = x + textWidth + innerLFSpace * 2;
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        //计算背景矩形的上下边界（相对基线y）
        top = fmi.top + y;
        bottom = fmi.bottom + y;
        RectF rectF = new RectF(x, top, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setColor(textColor);
        if (drawTextSize != 0) paint.setTextSize(drawTextSize);
        // The text starts innerLFSpace in from x, inside the background's left padding.
        canvas.drawText(text, start, end, x + innerLFSpace, y, paint);

        paint.setColor(colorBackup);
        //不在下面把textSize恢复回去，会影响其它的地方
        paint.setTextSize(textSizeBackup);
    }

}
