/*
 * Gives an ImageView a focused look and a dimmed look. setFocused takes the saturation to 0 and
 * halves the image alpha, or clears the filter and restores full alpha. The constructor applies
 * the layout attribute, so the look is set before the first draw.
 */
package com.ralvalor.mingui.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.administrator.livezhengren.R;

/**
 * ImageView with a focused look (its own colours) and an unfocused look (grey, faded). The start state comes
 * from app:mingui_focused in the layout.
 */
public class MingUIFocuseImageView extends ImageView {

    public MingUIFocuseImageView(Context context) {
        this(context, null);
    }

    public MingUIFocuseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MingUIFocuseImageView);
        setFocused(a.getBoolean(R.styleable.MingUIFocuseImageView_mingui_focused, false));
        a.recycle();
    }

    /**
     * Also sets the selected state, so state_selected selectors follow it; 128 of 255 is about
     * half opacity.
     */
    public void setFocused(boolean focused) {
        setSelected(focused);
        if (focused) {
            clearColorFilter();
        } else {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(grey));
        }
        setImageAlpha(focused ? 255 : 128);
    }
}
