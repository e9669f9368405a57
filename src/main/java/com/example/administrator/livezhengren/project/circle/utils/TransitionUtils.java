/*
 * Three entry points share the EXTRA_MATERIALS key. startWithTransition and
 * startWithTransitionForResult store the ViewAttrs list in the Intent. enterTransition reads it in
 * the started Activity, and exitTransition reads it again when leaving. enterTransition must run
 * after the content view is set and before the first draw, because it looks views up by id and
 * hooks their next pre-draw. Every overload defaults the duration to DURATION, the interpolator to
 * INTERPOLATOR and the listener to null.
 */
package com.example.administrator.livezhengren.project.circle.utils;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * 目的： 播放过场动画
 * 详解：
 * 启动时把材料View的id、屏幕位置、宽高和透明度传递给新的Activity,
 * 新的Activity在preDraw中先把同id的View摆到传入的状态,再动画还原到自身布局;
 * 退出时把View动画回传入的状态,然后关闭Activity
 */
public class TransitionUtils {
    //监听过场动画所需的参数
    public static final String EXTRA_MATERIALS = "TRANSITION_MATERIALS";
    //默认过场动画展示时长
    public static final long DURATION = 800L;
    //默认的过场动画播放效果，匀速
    public static final TimeInterpolator INTERPOLATOR = new LinearInterpolator();

    /**
     * 提供带缩小动画的启动Activity
     * 注意材料中的View必须有id，否则不能在Activity之间传递其对象
     *
     * @param intent
     * @param activity
     * @param materials
     */
    public static void startWithTransition(@NonNull Intent intent, @NonNull Activity activity, @NonNull View... materials) {
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result comes back in this case.
        startWithTransitionForResult(intent, -1, activity, materials);
    }

    /**
     * 提供带缩小动画的启动Activity
     * 注意材料中的View必须有id，否则不能在Activity之间传递其对象
     *
     * @param intent
     * @param requestCode
     * @param activity
     * @param materials
     */
    public static void startWithTransitionForResult(@NonNull Intent intent, int requestCode, @NonNull Activity activity, @NonNull View... materials) {
        //收集材料，播放过场动画必须要用到的内容
        intent.putParcelableArrayListExtra(EXTRA_MATERIALS, ViewAttrsCollector.collect(materials).getAttrs());
        // The list collected from the given views goes under EXTRA_MATERIALS, the key
        // enterTransition and exitTransition read back.
        activity.startActivityForResult(intent, requestCode);
        // Called right after starting, it suppresses the default window animation so only the view
        // animation is seen.
        activity.overridePendingTransition(0, 0);//禁止默认的过场动画
    }

    /**
     * 提供启动的Activity的过场动画
     * 默认按照动画的时间和动画插值动画启动过场动画
     *
     * @param activity
     */
    public static void enterTransition(Activity activity) {
        enterTransition(activity, DURATION);
    }

    /**
     * 提供启动的Activity的过场动画
     *
     * @param activity
     * @param duration 设置动画时长
     */
    public static void enterTransition(Activity activity, long duration) {
        enterTransition(activity, duration, INTERPOLATOR);
    }

    /**
     * @param activity
     * @param listener 设置动画监听，可以获取动画信息
     */
    public static void enterTransition(Activity activity, Animator.AnimatorListener listener) {
        enterTransition(activity, DURATION, INTERPOLATOR, listener);
    }

    /**
     * @param activity
     * @param duration 动画时长
     * @param inter    设置动画插值器
     */
    public static void enterTransition(Activity activity, long duration, TimeInterpolator inter) {
        enterTransition(activity, duration, inter, null);
    }

    /**
     * @param activity
     * @param duration 动画时长
     * @param listener 设置动画监听，可以获取动画信息
     */
    public static void enterTransition(Activity activity, long duration, Animator.AnimatorListener listener) {
        enterTransition(activity, duration, INTERPOLATOR, listener);
    }

    /**
     * @param activity
     * @param duration 动画时长
     * @param inter    设置动画插值器
     * @param listener 设置动画监听，可以获取动画信息
     */
    public static void enterTransition(final Activity activity, final long duration, final TimeInterpolator inter, final Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        //获取之前收集的材料View的信息
        ArrayList<ViewAttrs> attrs = intent.getParcelableArrayListExtra(EXTRA_MATERIALS);
        // With no recorded views the layout is left as it is; unlike exitTransition, nothing is
        // finished here.
        if (attrs == null || attrs.isEmpty()) return;
        // 按照材料里的信息,进行动画
        for (final ViewAttrs attrsToMatch : attrs) {
            //通过ID查询view
            final View view = activity.findViewById(attrsToMatch.getId());
            // Recorded ids missing from the new layout are skipped; only views found by id take
            // part.
            if (view == null) continue;
            // Position and size are only known after layout, so the start state is computed on the
            // first pre-draw rather than immediately.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //监听完毕后，需要强制取消监听
                    view.getViewTreeObserver().removeOnPreDrawListener(this);

                    int[] locations = new int[2];
                    // Current on-screen corner of the view in the new layout; translation =
                    // recorded minus current, e.g. recorded screenY 500 and current 120 give
                    // translationY 380.
                    view.getLocationOnScreen(locations);

                    view.setPivotX(0);
                    view.setPivotY(0);
                    view.setTranslationX(attrsToMatch.getScreenX() - locations[0]);
                    view.setTranslationY(attrsToMatch.getScreenY() - locations[1]);
                    // Recorded size over laid-out size, e.g. a 100 px thumbnail recorded for a 400
                    // px view starts at scale 0.25 and grows to 1.
                    view.setScaleX(attrsToMatch.getWidth() * 1.0f / view.getWidth());
                    view.setScaleY(attrsToMatch.getHeight() * 1.0f / view.getHeight());
                    // Saved so the animation can end at the layout's alpha after starting from the
                    // recorded one.
                    float alpha = view.getAlpha();
                    view.setAlpha(attrsToMatch.getAlpha());

                    // 还原状态属性值
                    view.animate()
                            .alpha(alpha)
                            .translationX(0)
                            .translationY(0)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(duration)
                            .setInterpolator(inter)
                            .setListener(listener)
                            .start();
                    // Returning true keeps this frame, which is drawn already in the start state.
                    return true;
                }
            });
        }
    }

    /**
     * 提供exit过场动画，默认使用DURATION,INTERPOLATOR
     *
     * @param activity
     */
    public static void exitTransition(Activity activity) {
        exitTransition(activity, DURATION);
    }

    /**
     * @param activity
     * @param duration 设置时长
     */
    public static void exitTransition(Activity activity, long duration) {
        exitTransition(activity, duration, INTERPOLATOR);
    }

    /**
     * @param activity
     * @param duration  设置时长
     * @param listener  添加动画监听
     */
    public static void exitTransition(Activity activity, long duration, Animator.AnimatorListener listener) {
        exitTransition(activity, duration, INTERPOLATOR, listener);
    }

    /**
     * @param activity
     * @param duration 设置动画时长
     * @param inter    设置动画插值
     */
    public static void exitTransition(Activity activity, long duration, TimeInterpolator inter) {
        exitTransition(activity, duration, inter,null);
    }

    /**
     *
     * @param activity
     * @param duration 设置动画时长
     * @param inter 设置动画插值
     * @param listener 添加动画监听
     */
    public static void exitTransition(final Activity activity, long duration, TimeInterpolator inter, Animator.AnimatorListener listener) {

        Intent intent = activity.getIntent();
        //获取材料信息
        final ArrayList<ViewAttrs> attrs = intent.getParcelableArrayListExtra(EXTRA_MATERIALS);

        // With nothing recorded the Activity simply finishes without any view animation.
        if (attrs == null || attrs.isEmpty()) {//防止材料无信息导致空指针异常
            activity.finish();
            return;
        }
        //遍历材料View。执行退出动画
        for (ViewAttrs attrsItem : attrs) {
            // Views are matched by the ids written at start time; missing ones are skipped.
            View view = activity.findViewById(attrsItem.getId());
            if (view == null) continue;
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            view.setPivotX(0);
            view.setPivotY(0);
            // The reverse of enterTransition: from the layout state to the recorded rectangle and
            // alpha, scaled about the top-left pivot.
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
                // Zero animations stop the system exit animation from replacing the view
                // animation.
                activity.overridePendingTransition(0,0);
            }
        }, duration);//利用Handler收起Activity
    }
}
