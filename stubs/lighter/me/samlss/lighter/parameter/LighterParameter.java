// Small stand-in for Lighter (me.samlss:lighter): only what this app calls.
package me.samlss.lighter.parameter;

import android.view.View;

import me.samlss.lighter.shape.LighterShape;
import me.samlss.lighter.shape.RectShape;

/** One highlighted view, the shape cut out around it and the tip layout shown next to it. */
public class LighterParameter {
    public View highlightedView;
    public int tipLayoutId;
    public LighterShape lighterShape = new RectShape();
    /** 2 = tip above the view, 3 = tip below it. */
    public int tipViewRelativeDirection = 3;
    public MarginOffset tipViewRelativeOffset = new MarginOffset(0, 0, 0, 0);

    public static class Builder {
        private final LighterParameter parameter = new LighterParameter();

        public Builder setHighlightedView(View view) {
            parameter.highlightedView = view;
            return this;
        }

        public Builder setTipLayoutId(int layoutId) {
            parameter.tipLayoutId = layoutId;
            return this;
        }

        public Builder setLighterShape(LighterShape shape) {
            parameter.lighterShape = shape;
            return this;
        }

        public Builder setTipViewRelativeDirection(int direction) {
            parameter.tipViewRelativeDirection = direction;
            return this;
        }

        public Builder setTipViewRelativeOffset(MarginOffset offset) {
            parameter.tipViewRelativeOffset = offset;
            return this;
        }

        public LighterParameter build() {
            return parameter;
        }
    }
}
