/*
 * Shows one reading-comprehension item: an HTML stem at the top and a draggable panel below it
 * that pages through the item's option-style sub-questions. initData registers with EventBus,
 * pulls the parent item, its index and the count from the arguments, positions the ScrollerLayout,
 * and then builds the header, the stem and the child pager. The pager records the selected
 * sub-question in currentPage and stops audio on each page change. An EventBus group-next event
 * for this item advances the pager, or hands control to DoExamActivity once the last child is
 * reached. onDestroy destroys the WebView and unregisters from EventBus.
 */
package com.example.administrator.livezhengren.project.exam.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamGroupNextEntity;
import com.example.administrator.livezhengren.model.eventbus.EventBusExamStopPlayResolutionEntity;
import com.example.administrator.livezhengren.project.exam.activity.DoExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.exam.model.ExamItem;
import com.example.administrator.livezhengren.project.exam.view.ScrollerLayout;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlImageGetter;
import org.sufficientlysecure.htmltextview.HtmlImageClickListener;

public class ReadingComprehensionFragment extends MyNormalFragment {

    @BindView(R.id.vp_child)
    ViewPager vpChild;
    /**
     * Zero-based index of the parent item, shown one-based in tvCurrentPosition.
     */
    int position;
    /**
     * Value displayed after a slash next to the position, so number 12 appears as /12.
     */
    int number;
    @BindView(R.id.llExamContent)
    LinearLayout llExamContent;
    @BindView(R.id.tvCurrentPosition)
    TextView tvCurrentPosition;
    @BindView(R.id.tvTotalNum)
    TextView tvTotalNum;
    @BindView(R.id.tvExamType)
    TextView tvExamType;
    @BindView(R.id.tvTitle)
    HtmlTextView tvTitle;
    @BindView(R.id.wvTableTitle)
    WebView wvTableTitle;
    @BindView(R.id.scroller_handler)
    RelativeLayout scrollerHandler;
    @BindView(R.id.scrollerLayout)
    ScrollerLayout scrollerLayout;

    ExamItem entity;
    /**
     * Set only when the host is a DoExamActivity and otherwise null, which is why the page, event
     * and image handlers test it first.
     */
    DoExamActivity activity;

    /**
     * Stores the parent item, its index and the count in the arguments Bundle. The index is boxed
     * through putSerializable, and getInt in initData still reads it back as an int.
     */
    public static ReadingComprehensionFragment newInstance(ExamItem parentEntity, int position, int number) {
        ReadingComprehensionFragment readingComprehensionFragment = new ReadingComprehensionFragment();
        Bundle args = new Bundle();
        args.putSerializable("TRANSMIT_ENTITY", parentEntity);
        args.putSerializable("TRANSMIT_POSITION", position);
        args.putInt("TRANSMIT_NUMBER", number);
        readingComprehensionFragment.setArguments(args);
        return readingComprehensionFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qa_exam;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so eventChildGoNext is live for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof DoExamActivity) {
            activity = ((DoExamActivity) getActivity());
        }
        entity = (ExamItem) getArguments().getSerializable("TRANSMIT_ENTITY");
        // A null argument falls back to an empty ExamItem instead of leaving entity null.
        if (entity == null) {
            entity = new ExamItem();
        }
        position = getArguments().getInt("TRANSMIT_POSITION");
        number = getArguments().getInt("TRANSMIT_NUMBER");
        // activity is already assigned at this point, and setupScroller needs it for the screen
        // width.
        setupScroller();
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Converts the zero-based index to the one-based number the user sees.
        TextViewUtils.setTextSafely(tvCurrentPosition, position + 1);
        TextViewUtils.setTextSafely(tvTotalNum, "/" + number);
        TextViewUtils.setTextSafely(tvExamType, "阅读理解");
        loadTitle();
        setupChildPager();
        setupListeners();
    }

    private void setupChildPager() {
        vpChild.setAdapter(new ReadingComprehensionFragment.ReadingPagerAdapter(getChildFragmentManager()));
        // Opens currentPage without animation: 0 at first, or the last page recorded by
        // onPageSelected.
        vpChild.setCurrentItem(currentPage, false);
    }

    private void setupListeners() {
        scrollerLayout.setOnClickHanderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("拖动试试(^_^)");
            }
        });
        // vp_child的事件监听
        vpChild.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the selected sub-question so a later call to setupChildPager reopens
                // it instead of the first.
                currentPage = position;
                if (activity != null) {
                    activity.stopVoice();
                }
                // Posted even without a host activity, telling any playing resolution to stop.
                EventBus.getDefault().post(new EventBusExamStopPlayResolutionEntity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 含表格的题干用WebView加载，其余用HtmlTextView显示
     */
    private void loadTitle() {
        // Table markup needs the WebView, so table stems are wrapped in a 32px-font div and loaded
        // as UTF-8 with no base URL. Every other stem goes to the HtmlTextView.
        if (entity.title.contains("<table")) {
            wvTableTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            String data = "<div style='font-size:32px'>" + entity.title + "</div>";
            wvTableTitle.loadDataWithBaseURL(null, data, null, "UTF-8", null);
        } else {
            wvTableTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // Stem images load through HtmlImageGetter, and taps reach imageClickListener, already
            // built when the fragment was constructed.
            tvTitle.setHtml(entity.title, new HtmlImageGetter(tvTitle, false));
            tvTitle.setOnImgClickListener(imageClickListener);
        }
    }

    private void setupScroller() {
        // The panel spans the screen width, and its top edge starts 300 pixels down inside the
        // RelativeLayout parent.
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(MingToolDisplayHelper.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams) lp).topMargin = 300;
        scrollerLayout.setLayoutParams(lp);
        scrollerLayout.setTouchListener(new ScrollerLayout.ScrollTouchListener() {
            @Override
            public void onTouchScroll(int dydistance, int marginTop, int scrollY, int sumy) {
                // The touch callback supplies the new top margin, and replacing the layout params
                // with it drags the panel's top edge up or down.
                ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(MingToolDisplayHelper.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams) lp).topMargin = marginTop;
                scrollerLayout.setLayoutParams(lp);
            }
        });
    }

    int currentPage = 0;

    /**
     * Delivered on the main thread. The parentId must match this item's id, so only this group's
     * fragment reacts. With four children and index 3 current, 3 + 1 < 4 is false and nextQuestion
     * is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventChildGoNext(EventBusExamGroupNextEntity event) {
        if (event != null && entity != null && vpChild != null && event.parentId == entity.id) {
            if (vpChild.getCurrentItem() + 1 < vpChild.getAdapter().getCount()) {
                vpChild.setCurrentItem(vpChild.getCurrentItem() + 1);
            } else { // 已经是最后一小题时，进入下一题
                if (activity != null) {
                    activity.nextQuestion();
                }
            }
        }
    }

    HtmlImageClickListener imageClickListener = new HtmlImageClickListener() {
        @Override
        public void onImageClick(ArrayList<String> imageArrayList, int imageIndex) {
            if (activity == null) {
                return;
            }
            // Flags the activity as suspended, then starts the image viewer with the tapped index
            // and every image in the stem.
            activity.suspended = true;
            ExamImageShowActivity.start(activity, imageIndex, imageArrayList);
        }
    };

    @Override
    public void onDestroy() {
        // Destroys the WebView first, then drops the EventBus registration made in initData, and
        // only then runs the superclass teardown.
        ViewUtils.destroyWebView(wvTableTitle);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ************************************************* 适配器 *******************************************
     */
    class ReadingPagerAdapter extends FragmentStatePagerAdapter {

        public ReadingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds an OptionChildExamFragment for the child sub-question at the page index.
            return OptionChildExamFragment.newInstance(entity.children.get(position));
        }

        @Override
        public int getCount() {
            // Page count equals the number of children, and no children means no pages.
            return entity.children.size();
        }

        /**
         * With no body, pages scrolled out of the adapter's window are not removed by the
         * superclass, so their fragments remain attached.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
