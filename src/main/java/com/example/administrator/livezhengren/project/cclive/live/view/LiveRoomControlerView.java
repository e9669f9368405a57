/*
 * Drives the overlay of a live-video screen: it inflates a layout holding a top bar (back, PPT
 * progress text, share), a bottom bar (switch, fullscreen), a loading spinner, a warning panel and
 * a floating video frame with a close button. Taps on the click mask or the warning panel slide
 * both bars in or out together. After a show animation ends, a Handler message hides them again 5
 * seconds later unless another toggle cancels it first. Button taps go to a single
 * OnControlerClickListener. The host sets loading, warning, PPT and floating-frame visibility
 * through the public show/hide methods.
 */
package com.example.administrator.livezhengren.project.cclive.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.project.cclive.view.InterceptSingleTouchEventView;
import com.ralvalor.mingui.AOP.click.SingleClick;
import com.zhengren.rmyxw.cclive.CCLiveManager;

/**
 * 直播界面控制器
 */

public class LiveRoomControlerView extends RelativeLayout {

    /**
     * Kept only so initView can inflate the layout with the same context the view was created
     * with.
     */
    private Context context;
    RelativeLayout topBar;
    ImageView backView;
    TextView pptProgressView;
    ImageView shareView;
    ProgressBar loadingBar;
    RelativeLayout warningLayout;
    TextView warningText;

    RelativeLayout bottomBar;
    ImageView switchView;
    ImageView fullscreenView;

    FrameLayout moveTopLayout;
    InterceptSingleTouchEventView moveVideoView;
    ImageView closeMoveView;

    /**
     * May be null; every button handler checks it before forwarding, so taps before a listener is
     * set do nothing.
     */
    OnControlerClickListener controlerListener;
    //正在动画
    boolean isAnimating;

    /**
     * Message code for the delayed auto-hide. It is sent only when a show animation ends, and it
     * is removed at the start of every toggle and when the view is detached.
     */
    final int MSG_HIDE_CONTROLS = 1102;

    /**
     * All three constructors store the context and call initView, so every inflation path produces
     * the same child views and listeners.
     */
    public LiveRoomControlerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveRoomControlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LiveRoomControlerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's children become children of this view, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.layout_liveroom_controler, this, true);
        topBar = (RelativeLayout) findViewById(R.id.rl_topbar);
        // Both bars start GONE, so the first tap on the mask takes the show branch of
        // toggleControls.
        topBar.setVisibility(GONE);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (controlerListener != null) {
                    controlerListener.onBackClick();
                }
            }
        });
        pptProgressView = (TextView) findViewById(R.id.tv_ppt_progress);
        shareView = (ImageView) findViewById(R.id.iv_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (controlerListener != null) {
                    controlerListener.onShareClick();
                }
            }
        });
        loadingBar = (ProgressBar) findViewById(R.id.progressBar_live_loading);
        warningLayout = (RelativeLayout) findViewById(R.id.rl_warning);
        warningText = (TextView) findViewById(R.id.tv_warning);
        warningLayout.setVisibility(GONE);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottombar);
        bottomBar.setVisibility(GONE);
        switchView = (ImageView) findViewById(R.id.iv_switch);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (controlerListener != null) {
                    controlerListener.onSwitchClick();
                }
            }
        });
        fullscreenView = (ImageView) findViewById(R.id.iv_fullscreen);
        fullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (controlerListener != null) {
                    controlerListener.onFullscreenClick();
                }
            }
        });
        //不支持切换时隐藏切换按钮
        CCLiveManager manager = CCLiveManager.getInstance();
        // If getInstance returns null, the switch button stays visible; it is hidden only when a
        // manager exists and reports that switching is unsupported.
        if (manager != null && !manager.canSwitchVideo()) {
            hideSwitchView();
        }

        // The mask and the warning panel both toggle the bars. Taps that arrive while an animation
        // runs are ignored, so two animator sets never fight over translationY.
        findViewById(R.id.view_click_mask).setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (!isAnimating) {
                    toggleControls();
                }
            }
        });
        warningLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (!isAnimating) {
                    toggleControls();
                }
            }
        });

        // The floating frame starts hidden. Tapping it flips the close button between shown and
        // hidden, and the close button hides the whole frame; showMoveVideo and hideMoveVideo set
        // the frame's visibility from outside.
        moveTopLayout = (FrameLayout) findViewById(R.id.move_video_top);
        moveTopLayout.setVisibility(GONE);
        moveVideoView = (InterceptSingleTouchEventView) findViewById(R.id.flMoveVideo);
        closeMoveView = (ImageView) findViewById(R.id.ivCloseMove);
        //点击悬浮窗
        moveTopLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeMoveView == null) return;
                if (View.GONE == closeMoveView.getVisibility()) {
                    closeMoveView.setVisibility(View.VISIBLE);
                } else {
                    closeMoveView.setVisibility(View.GONE);
                }
            }
        });
        //关闭悬浮窗
        closeMoveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveTopLayout == null) return;
                moveTopLayout.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Holds one listener; a later call replaces it, and passing null stops all forwarding.
     */
    public void setOnLiveRoomControlerClickListener(OnControlerClickListener controlerClickListener) {
        this.controlerListener = controlerClickListener;
    }

    public interface OnControlerClickListener {
        void onBackClick();

        void onShareClick();

        void onSwitchClick();

        void onFullscreenClick();
    }

    /**
     * Returns the view inflated as flMoveVideo inside the floating frame; it is whatever inflation
     * produced, with no null check.
     */
    public InterceptSingleTouchEventView getContainer() {
        return moveVideoView;
    }

    public void showMoveVideo() {
        if (moveTopLayout != null) {
            moveTopLayout.setVisibility(VISIBLE);
        }
    }

    public void hideMoveVideo() {
        if (moveTopLayout != null) {
            moveTopLayout.setVisibility(GONE);
        }
    }

    /**
     * Makes the PPT text visible again on every update, so a hidePPTText call lasts only until the
     * next update.
     */
    public void setPPTTxt(String text) {
        if (pptProgressView == null) return;
        pptProgressView.setVisibility(VISIBLE);
        TextViewUtils.setTextSafely(pptProgressView, text);
    }

    public void hidePPTText() {
        if (pptProgressView != null) {
            pptProgressView.setVisibility(GONE);
        }
    }

    /**
     * Both warning methods hide the loading spinner first, so the spinner and the warning never
     * show together. This one keeps whatever text the warning already had.
     */
    public void showWarningView() {
        hideLoading();
        if (warningLayout != null) {
            warningLayout.setVisibility(VISIBLE);
        }
    }

    public void showWarningMessage(String msg) {
        hideLoading();
        if (warningLayout != null) {
            warningLayout.setVisibility(VISIBLE);
            TextViewUtils.setTextSafely(warningText, msg);
        }
    }

    public void hideWarningView() {
        if (warningLayout != null) {
            warningLayout.setVisibility(GONE);
        }
    }

    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
    }

    public void showLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view. It handles only MSG_HIDE_CONTROLS and skips it while an animation is
     * running.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_CONTROLS && !isAnimating) {
                toggleControls();
            }
        }
    };

    public void hideSwitchView() {
        if (switchView != null) {
            switchView.setVisibility(GONE);
        }
    }

    /**
     * Any pending auto-hide is dropped first. A manual hide therefore cancels the countdown, and a
     * manual show starts a fresh 5-second countdown when its animation ends.
     */
    private void toggleControls() {
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        // isShown is true only when topBar and all its ancestors are visible. The bars are always
        // shown and hidden together, so topBar stands for both.
        if (topBar.isShown()) {
            // The hide animation moves the bottom bar down by its own height and the top bar up by
            // its own height. For example, a 120 px top bar ends at translationY -120. Both bars
            // slide at the same time for 500 ms.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight());
            ObjectAnimator ofFloat1 = ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight());
            AnimatorSet set = new AnimatorSet(); //同时执行
            set.play(ofFloat1).with(ofFloat);
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bars are set GONE only after the slide ends, so they stay visible while
                    // moving. Their translation is left at the off-screen values, and the show
                    // branch animates back from there.
                    bottomBar.setVisibility(GONE);
                    topBar.setVisibility(GONE);
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        } else {
            // The bars are made visible before animating, so the slide from the off-screen offset
            // back to 0 can be seen.
            topBar.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(bottomBar, "translationY", 0);
            ObjectAnimator ofFloat1 = ObjectAnimator.ofFloat(topBar, "translationY", 0);
            AnimatorSet set = new AnimatorSet(); //同时执行
            set.play(ofFloat1).with(ofFloat);
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // Auto-hide is scheduled 5000 ms after the bars are fully shown; a tap before
                    // then removes it in toggleControls.
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending auto-hide so the handler cannot try to animate bars on a view that is
        // no longer attached.
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
    }
}
