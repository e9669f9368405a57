// Small stand-in for Lighter (me.samlss:lighter): only what this app calls.
package me.samlss.lighter.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** The hole cut into the dark background around a highlighted view. */
public abstract class LighterShape {
    public abstract void draw(Canvas canvas, RectF viewRect, Paint clearPaint);
}
