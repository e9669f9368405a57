/*
 * A one-shot pre-draw listener for a single view. On the first pre-draw it puts the view at the
 * recorded position, size and alpha. It then animates the view back to its own layout state, using
 * the duration and interpolator constants from ActivityExitUtils and the given listener.
 */
package com.example.administrator.livezhengren.project.circle.utils;

import android.animation.Animator;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 视图监听处理类
 */

final class EnterAnimationListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final ViewAttrs attrs;
    final Animator.AnimatorListener listener;

    EnterAnimationListener(View view, ViewAttrs attrs, Animator.AnimatorListener listener) {
        this.view = view;
        this.attrs = attrs;
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        // onPreDraw runs before every frame; removing the listener first makes the start state get
        // applied only once.
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        int[] locations = new int[2];
        view.getLocationOnScreen(locations);

        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationX(attrs.getScreenX() - locations[0]);
        view.setTranslationY(attrs.getScreenY() - locations[1]);
        view.setScaleX(attrs.getWidth() * 1.0f / view.getWidth());
        view.setScaleY(attrs.getHeight() * 1.0f / view.getHeight());
        // The layout's own alpha is saved before it is overwritten, so the animation can return to
        // it.
        float alpha = view.getAlpha();
        view.setAlpha(attrs.getAlpha());

        // 还原状态属性值
        view.animate()
                .alpha(alpha)
                .translationX(0)
                .translationY(0)
                .scaleX(1)
                .scaleY(1)
                .setDuration(ActivityExitUtils.DEFAULT_DURATION)
                .setInterpolator(ActivityExitUtils.DEFAULT_INTERPOLATOR)
                .setListener(listener)
                .start();
        // Returning true lets this frame draw, already in the start state, so the final layout is
        // never shown first.
        return true;
    }
}
