// Small stand-in for Lighter (me.samlss:lighter): only what this app calls.
package me.samlss.lighter.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A rectangle with rounded corners (x and y radius), its edge blurred by blurRadius. */
public class RectShape extends LighterShape {
    private final float xRadius;
    private final float yRadius;
    private final float blurRadius;

    public RectShape() {
        this(0, 0, 0);
    }

    public RectShape(float xRadius, float yRadius, float blurRadius) {
        this.xRadius = xRadius;
        this.yRadius = yRadius;
        this.blurRadius = blurRadius;
    }

    @Override
    public void draw(Canvas canvas, RectF viewRect, Paint clearPaint) {
        clearPaint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawRoundRect(viewRect, xRadius, yRadius, clearPaint);
    }
}
