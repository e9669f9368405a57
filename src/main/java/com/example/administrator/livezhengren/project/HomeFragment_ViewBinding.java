/*
 * Connects a HomeFragment to its inflated view tree. The constructor looks up each required view
 * by id, casts it into the matching fragment field, and gives sixteen views a debouncing click
 * listener that forwards to the fragment's single onViewClicked method. The binder keeps its own
 * reference to each clickable view so that unbind can later detach those listeners. unbind may run
 * only once: it nulls the fragment's view fields, removes every listener it set, and throws on a
 * second call.
 */
package com.example.administrator.livezhengren.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.livezhengren.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * The fragment holds this object as its Unbinder. Construction binds the views, and unbind
 * releases them.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null as the marker that the bindings are
   * already cleared.
   */
  private HomeFragment target;

  /**
   * These sixteen view references exist only so unbind can remove the click listeners. For views
   * bound to a method alone, such as share or online service, they are the only handle, because
   * the fragment has no field for them.
   */
  private View viewTvSelectMajor;

  private View viewLlSignin;

  private View viewLlClassCenter;

  private View viewIvShare;

  private View viewIvOnlineService;

  private View viewLlFreeVideo;

  private View viewLlBookStore;

  private View viewLlExamNote;

  private View viewTvMoreNews;

  private View viewLlPlayback;

  private View viewLlEnterExam;

  private View viewLlExamCalendar;

  private View viewLlHighEndClass;

  private View viewLlSubSchoolActive;

  private View viewTvMoreActive;

  private View viewTvMoreLive;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Views bound both to a field and to the click method are first looked up as a plain View. The
    // same object can then be cast into the fragment field, kept for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_selectMajor, "field 'tvSelectMajor' and method 'onViewClicked'");
    target.tvSelectMajor = Utils.castView(view, R.id.tv_selectMajor, "field 'tvSelectMajor'", TextView.class);
    viewTvSelectMajor = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier debounced
    // click is still pending, across all such listeners, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same fragment method with the clicked view, and the fragment
        // tells the views apart by their ids. The anonymous class captures target, so each
        // listener holds the fragment until it is removed.
        target.onViewClicked(v);
      }
    });
    // Views with a field but no click binding are found and cast in one step. No binder reference
    // is kept for them, because there is no listener to remove.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.llTopNews = Utils.findRequiredViewAsType(source, R.id.llTopNews, "field 'llTopNews'", LinearLayout.class);
    target.vaTopNews = Utils.findRequiredViewAsType(source, R.id.va_top_news, "field 'vaTopNews'", ViewAnimator.class);
    target.llPublicLiveEmpty = Utils.findRequiredViewAsType(source, R.id.llPublicLiveEmpty, "field 'llPublicLiveEmpty'", LinearLayout.class);
    target.rlMoreLive = Utils.findRequiredViewAsType(source, R.id.rlMoreLive, "field 'rlMoreLive'", RelativeLayout.class);
    target.hsLive = Utils.findRequiredViewAsType(source, R.id.hsLive, "field 'hsLive'", HorizontalScrollView.class);
    target.llLiveAdvanceContainer = Utils.findRequiredViewAsType(source, R.id.ll_live_advance_container, "field 'llLiveAdvanceContainer'", LinearLayout.class);
    // A view with its own field that sits inside the clickable ll_signin block bound further down.
    target.tvSigninDayNum = Utils.findRequiredViewAsType(source, R.id.tv_signin_dayNum, "field 'tvSigninDayNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_signin, "field 'llSignin' and method 'onViewClicked'");
    target.llSignin = Utils.castView(view, R.id.ll_signin, "field 'llSignin'", LinearLayout.class);
    viewLlSignin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvExamDate = Utils.findRequiredViewAsType(source, R.id.tv_exam_date, "field 'tvExamDate'", TextView.class);
    target.rlActiveRecommendTitle = Utils.findRequiredViewAsType(source, R.id.rlActiveRecommendTitle, "field 'rlActiveRecommendTitle'", RelativeLayout.class);
    target.llActiveContainer = Utils.findRequiredViewAsType(source, R.id.ll_active_container, "field 'llActiveContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_class_center, "field 'llClassCenter' and method 'onViewClicked'");
    target.llClassCenter = Utils.castView(view, R.id.ll_class_center, "field 'llClassCenter'", LinearLayout.class);
    viewLlClassCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLiveAdvanceTitle = Utils.findRequiredViewAsType(source, R.id.tvLiveAdvanceTitle, "field 'tvLiveAdvanceTitle'", TextView.class);
    target.tvOneDayTestTitle = Utils.findRequiredViewAsType(source, R.id.tvOneDayTestTitle, "field 'tvOneDayTestTitle'", TextView.class);
    target.tvEnterExamTitle = Utils.findRequiredViewAsType(source, R.id.tvEnterExamTitle, "field 'tvEnterExamTitle'", TextView.class);
    target.tvExamCalendarTitle = Utils.findRequiredViewAsType(source, R.id.tvExamCalendarTitle, "field 'tvExamCalendarTitle'", TextView.class);
    target.tvHighFaceTitle = Utils.findRequiredViewAsType(source, R.id.tvHighFaceTitle, "field 'tvHighFaceTitle'", TextView.class);
    target.tvSubSchoolTitle = Utils.findRequiredViewAsType(source, R.id.tvSubSchoolTitle, "field 'tvSubSchoolTitle'", TextView.class);
    target.tvActiveRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tvActiveRecommendTitle, "field 'tvActiveRecommendTitle'", TextView.class);
    // Method-only binding: the view is not written to any fragment field and is reachable only
    // through viewIvShare.
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_onlineService, "method 'onViewClicked'");
    viewIvOnlineService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_free_video, "method 'onViewClicked'");
    viewLlFreeVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_book_store, "method 'onViewClicked'");
    viewLlBookStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_exam_note, "method 'onViewClicked'");
    viewLlExamNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_news, "method 'onViewClicked'");
    viewTvMoreNews = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining entries repeat the method-only pattern for playback, exam entry, calendar,
    // high-end class, branch activity and the two "more" links.
    view = Utils.findRequiredView(source, R.id.ll_playback, "method 'onViewClicked'");
    viewLlPlayback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enter_exam, "method 'onViewClicked'");
    viewLlEnterExam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_exam_calendar, "method 'onViewClicked'");
    viewLlExamCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_high_end_class, "method 'onViewClicked'");
    viewLlHighEndClass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subSchool_active, "method 'onViewClicked'");
    viewLlSubSchoolActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_active, "method 'onViewClicked'");
    viewTvMoreActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvMoreLive, "method 'onViewClicked'");
    viewTvMoreLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second unbind. It throws rather than ignoring the call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any repeated call during or after this one hits
    // the guard above.
    this.target = null;

    // Dropping the fragment's view references lets the old view tree be collected while the
    // fragment object itself stays alive. After this, any code that reads these fields gets null.
    target.tvSelectMajor = null;
    target.refreshLayout = null;
    target.banner = null;
    target.llTopNews = null;
    target.vaTopNews = null;
    target.llPublicLiveEmpty = null;
    target.rlMoreLive = null;
    target.hsLive = null;
    target.llLiveAdvanceContainer = null;
    target.tvSigninDayNum = null;
    target.llSignin = null;
    target.tvExamDate = null;
    target.rlActiveRecommendTitle = null;
    target.llActiveContainer = null;
    target.llClassCenter = null;
    target.tvLiveAdvanceTitle = null;
    target.tvOneDayTestTitle = null;
    target.tvEnterExamTitle = null;
    target.tvExamCalendarTitle = null;
    target.tvHighFaceTitle = null;
    target.tvSubSchoolTitle = null;
    target.tvActiveRecommendTitle = null;

    // Removing each listener breaks the view-to-listener-to-fragment reference chain created in
    // the constructor. Each reference is nulled after its listener is removed, so the sixteen
    // views are released along with the listeners.
    viewTvSelectMajor.setOnClickListener(null);
    viewTvSelectMajor = null;
    viewLlSignin.setOnClickListener(null);
    viewLlSignin = null;
    viewLlClassCenter.setOnClickListener(null);
    viewLlClassCenter = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvOnlineService.setOnClickListener(null);
    viewIvOnlineService = null;
    viewLlFreeVideo.setOnClickListener(null);
    viewLlFreeVideo = null;
    viewLlBookStore.setOnClickListener(null);
    viewLlBookStore = null;
    viewLlExamNote.setOnClickListener(null);
    viewLlExamNote = null;
    viewTvMoreNews.setOnClickListener(null);
    viewTvMoreNews = null;
    viewLlPlayback.setOnClickListener(null);
    viewLlPlayback = null;
    viewLlEnterExam.setOnClickListener(null);
    viewLlEnterExam = null;
    viewLlExamCalendar.setOnClickListener(null);
    viewLlExamCalendar = null;
    viewLlHighEndClass.setOnClickListener(null);
    viewLlHighEndClass = null;
    viewLlSubSchoolActive.setOnClickListener(null);
    viewLlSubSchoolActive = null;
    viewTvMoreActive.setOnClickListener(null);
    viewTvMoreActive = null;
    viewTvMoreLive.setOnClickListener(null);
    viewTvMoreLive = null;
  }
}
