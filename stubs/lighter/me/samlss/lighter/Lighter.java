// Small stand-in for Lighter (me.samlss:lighter): only what this app calls.
package me.samlss.lighter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.samlss.lighter.interfaces.OnLighterListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;

/**
 * A guide over the whole window: a dark layer with the highlighted views left clear and their tip
 * layouts beside them. Each addHighlight call is one step; a tap shows the next step, and a tap on
 * the last one removes the layer.
 */
public class Lighter {
    private final Activity activity;
    private final List<LighterParameter[]> steps = new ArrayList<>();
    private int backgroundColor = 0xB3000000;
    private OnLighterListener listener;
    private LighterView lighterView;
    private int step;

    private Lighter(Activity activity) {
        this.activity = activity;
    }

    public static Lighter with(Activity activity) {
        return new Lighter(activity);
    }

    public Lighter setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public Lighter setOnLighterListener(OnLighterListener listener) {
        this.listener = listener;
        return this;
    }

    public Lighter addHighlight(LighterParameter... parameters) {
        steps.add(parameters);
        return this;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        lighterView = new LighterView(activity);
        lighterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        decor.addView(lighterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        step = -1;
        next();
    }

    private void next() {
        step++;
        if (step < steps.size()) {
            lighterView.showStep(steps.get(step));
            if (listener != null) {
                listener.onShow(step);
            }
        } else {
            ((ViewGroup) lighterView.getParent()).removeView(lighterView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    private class LighterView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private LighterParameter[] parameters = new LighterParameter[0];

        LighterView(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /** The highlighted view's rectangle in this view's coordinates. */
        private RectF rectOf(View view) {
            int[] target = new int[2];
            int[] self = new int[2];
            view.getLocationInWindow(target);
            getLocationInWindow(self);
            float left = target[0] - self[0];
            float top = target[1] - self[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }

        void showStep(LighterParameter[] stepParameters) {
            parameters = stepParameters;
            removeAllViews();
            for (LighterParameter parameter : parameters) {
                View tip = LayoutInflater.from(getContext()).inflate(parameter.tipLayoutId, this, false);
                tip.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                RectF rect = rectOf(parameter.highlightedView);
                MarginOffset offset = parameter.tipViewRelativeOffset;
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) rect.left + offset.leftOffset - offset.rightOffset;
                // In this stub, any direction other than 2 puts the tip below the highlighted view
                // and left-aligned with it. The library also offers tips to the left or right of
                // the view.
                if (parameter.tipViewRelativeDirection == 2) {
                    params.topMargin = (int) rect.top - tip.getMeasuredHeight() - offset.bottomOffset;
                } else {
                    params.topMargin = (int) rect.bottom + offset.topOffset;
                }
                addView(tip, params);
            }
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            for (LighterParameter parameter : parameters) {
                parameter.lighterShape.draw(canvas, rectOf(parameter.highlightedView), clearPaint);
            }
            canvas.restoreToCount(layer);
            super.dispatchDraw(canvas);
        }
    }
}
