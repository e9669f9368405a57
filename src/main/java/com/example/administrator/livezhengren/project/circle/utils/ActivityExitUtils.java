/*
 * Animates the views listed in the Activity's Intent back to the screen position, size and alpha
 * recorded for them, and finishes the Activity when that time has passed. The finishWithTransition
 * overloads fill in DEFAULT_DURATION (800 ms), DEFAULT_INTERPOLATOR (linear) and a null listener,
 * and all of them end in the four-argument form. The two constants are shared with
 * EnterAnimationListener, so the entering and leaving animations keep the same timing. Views are
 * found by id in the current layout, so the call only works while that layout is attached and
 * measured.
 */
package com.example.administrator.livezhengren.project.circle.utils;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 播放过场动画
 */

public class ActivityExitUtils {
    //默认过场动画展示时长
    public static final long DEFAULT_DURATION = 800L;
    //默认的过场动画播放效果，匀速
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();

    /**
     * exit方式执行View的退出动画
     *
     * @param rootLayout
     * @param viewMateial
     * @param listener
     */
    public static void finishWithAttrs(final FrameLayout rootLayout,final ViewAttrsCollector viewMateial, final Animator.AnimatorListener listener) {
        final ArrayList<ViewAttrs> attrs = viewMateial.getAttrs();
        if (attrs == null || attrs.isEmpty()) {//防止材料无信息导致空指针异常
            return;
        }


    }

    /**
     * 设置过场动画
     *
     * @param activity
     */
    public static void finishWithTransition(Activity activity) {
        finishWithTransition(activity, DEFAULT_DURATION);
    }

    /**
     * 设置过场动画
     *
     * @param activity
     * @param duration 设置过场动画的时长
     */
    public static void finishWithTransition(Activity activity, long duration) {
        // Only the interpolator is defaulted here, so the listener ends up null in the
        // four-argument form.
        finishWithTransition(activity, duration, DEFAULT_INTERPOLATOR);
    }

    public static void finishWithTransition(Activity activity, long duration, Animator.AnimatorListener listener) {
        finishWithTransition(activity, duration, DEFAULT_INTERPOLATOR, listener);
    }

    public static void finishWithTransition(Activity activity, long duration, TimeInterpolator inter) {
        finishWithTransition(activity, duration, inter, null);
    }

    public static void finishWithTransition(final Activity activity, long duration, TimeInterpolator inter, Animator.AnimatorListener listener) {
        // The list is read under TransitionUtils.EXTRA_MATERIALS, where startWithTransition puts it.
        // An Intent without it finishes at once, without animation.
        Intent intent = activity.getIntent();
        //获取材料的信息
        final ArrayList<ViewAttrs> attrs = intent.getParcelableArrayListExtra(TransitionUtils.EXTRA_MATERIALS);
        if (attrs == null || attrs.isEmpty()) {//防止材料无信息导致空指针异常
            activity.finish();
            return;
        }
        //遍历材料View,执行退出动画
        for (ViewAttrs attrsItem : attrs) {
            // Each recorded id is looked up in this Activity's layout; ids not found are skipped,
            // and the remaining views still animate.
            View view = activity.findViewById(attrsItem.getId());
            if (view == null) continue;
            int[] locations = new int[2];
            // The view's current top-left corner on screen; the target translation is the recorded
            // position minus this one, e.g. recorded screenX 100 and current 40 give translationX
            // 60.
            view.getLocationOnScreen(locations);
            // With the pivot at the top-left corner, scaling keeps that corner on the translated
            // point, so position and size line up with the recorded rectangle.
            view.setPivotX(0);
            view.setPivotY(0);
            // The scale is the recorded size over the current size, e.g. recorded width 200 on a
            // 400 px view gives scaleX 0.5; the view must already be laid out for this division to
            // be meaningful.
            view.animate()
                    .alpha(attrsItem.getAlpha())
                    .translationX(attrsItem.getScreenX() - locations[0])
                    .translationY(attrsItem.getScreenY() - locations[1])
                    .scaleX(attrsItem.getWidth() * 1.0f / view.getWidth())
                    .scaleY(attrsItem.getHeight() * 1.0f / view.getHeight())
                    .setDuration(duration)
                    .setInterpolator(inter)
                    .setListener(listener)
                    .start();

        }
        //关闭Activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                // Zero animations after finish stop the system window animation from playing over
                // the view animation.
                activity.overridePendingTransition(0,0);
            }
        }, duration);//利用Handler收起Activity

    }
}
