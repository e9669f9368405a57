// Small stand-in for PhotoView (chrisbanes): only what this app calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** An ImageView that reports taps on its image to an OnPhotoTapListener. */
public class PhotoView extends ImageView {
    private float touchX = -1;
    private float touchY = -1;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * Unlike PhotoView, which skips taps off the image, this stub reports every click (fractions
     * beyond 0..1 there, 0.5 with no drawable); nor can it zoom.
     */
    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float x = 0.5f;
                float y = 0.5f;
                if (getDrawable() != null && touchX >= 0) {
                    RectF shown = new RectF(getDrawable().getBounds());
                    getImageMatrix().mapRect(shown);
                    shown.offset(getPaddingLeft(), getPaddingTop());
                    x = (touchX - shown.left) / shown.width();
                    y = (touchY - shown.top) / shown.height();
                }
                listener.onPhotoTap(PhotoView.this, x, y);
            }
        });
    }
}
