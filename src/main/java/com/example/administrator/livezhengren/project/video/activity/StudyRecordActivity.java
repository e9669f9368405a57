/*
 * Shows a study-record screen for one of three record kinds, chosen by the intent extra read in
 * initView. initView fixes the request method, title and, for exams, the course id; onResume then
 * posts the request. Each successful non-empty response is parsed into the matching entity, stored
 * in one list field and passed to setupIndicator. That method builds a horizontal date strip and a
 * fragment pager with one page per record, kept in step through the shared currentPage field. The
 * fromWhere field steers every branch, so parsing, casting and page fragments all depend on it.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.ToolHttpCallback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestStudyRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassStudyRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseExamStudyRecordEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveStudyRecordEntity;
import com.example.administrator.livezhengren.project.video.fragment.ClassStudyRecordFragment;
import com.example.administrator.livezhengren.project.video.fragment.ExamStudyRecordFragment;
import com.example.administrator.livezhengren.project.video.fragment.LiveStudyRecordFragment;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIViewPager;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 学习记录
 */
public class StudyRecordActivity extends MyActivity {
    public static final String TAG = "StudyRecordActivity";
    /**
     * Values for the TRANSMIT_FROMWHERE extra; each one selects a request method, title, response
     * type and page fragment.
     */
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_EXAM = 3;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_indicator)
    RecyclerView rvIndicator;
    @BindView(R.id.vp_content)
    MingUIViewPager vpContent;
    /**
     * Built once in initView and reused for every reload, so a retry resends the same user id,
     * method and course id.
     */
    RequestStudyRecordEntity request;
    int fromWhere;
    List<ResponseLiveStudyRecordEntity.DataBean> liveRecords;
    List<ResponseClassStudyRecordEntity.DataBean> classRecords;
    List<ResponseExamStudyRecordEntity.DataBean> examRecords;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_record;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0);
        // The user id comes from shared preferences; the request is built before the branches so
        // each kind only adds its own fields.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        request = new RequestStudyRecordEntity(userId);
        // Any other value, including the default 0, leaves the method and title unset, and later
        // no response branch or fragment type matches it.
        if (fromWhere == TYPE_CLASS) {
            request.setMethod("QueryStudyHistory");
            tvTitle.setText("网课学习记录");
        } else if (fromWhere == TYPE_LIVE) {
            request.setMethod("QueryLiveBackHistory");
            tvTitle.setText("直播学习记录");
        } else if (fromWhere == TYPE_EXAM) {
            request.setMethod("QueryOnlineExamHistory");
            // Only exam records are filtered by course; the course id is the value saved under the
            // selected-major key in app preferences.
            int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
            request.setCourseId(courseId);
            tvTitle.setText("考试记录");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here instead of in initView reloads the records every time the screen comes
        // back to the front, and each successful load rebuilds the strip and pager.
        requestRecords();
    }

    /**
     * Shared by every empty and error view: it switches the layout to its loading state and sends
     * the same request again.
     */
    View.OnClickListener retryListener = view -> {
        EmptyViewUtils.showLoading(emptyLayout);
        requestRecords();
    };

    private void requestRecords() {
        // Tagged with TAG so onDestroy can cancel whatever is still in flight.
        HttpHelper.postWithTag(request, TAG, new ToolHttpCallback() {
            @Override
            public void onSuccess(String t) {
                // A response can arrive after the activity is finishing or its views are unbound;
                // then it is dropped instead of touching the views.
                if (ActivityUtils.isActivityInvalid(StudyRecordActivity.this) || ViewUtils.isNull(rvIndicator))
                    return;
                // The three branches differ only in entity type and setter. A null parse shows a
                // parse-error toast and a status other than 200 shows a server-error view. A null
                // or empty list shows the empty view, and only a non-empty list hides it and fills
                // the pager.
                if (fromWhere == TYPE_CLASS) {
                    ResponseClassStudyRecordEntity response = MingToolGsonHelper.toBean(t, ResponseClassStudyRecordEntity.class);
                    if (response != null) {
                        if (response.getStatusCode() == 200) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                EmptyViewUtils.hideEmptyView(emptyLayout);
                                setClassRecords(response.getData());
                            } else {
                                EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                            }
                        } else {
                            ToastUtils.show(R.string.response_300_error);
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_parse_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else if (fromWhere == TYPE_LIVE) {
                    ResponseLiveStudyRecordEntity response = MingToolGsonHelper.toBean(t, ResponseLiveStudyRecordEntity.class);
                    if (response != null) {
                        if (response.getStatusCode() == 200) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                EmptyViewUtils.hideEmptyView(emptyLayout);
                                setLiveRecords(response.getData());
                            } else {
                                EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                            }
                        } else {
                            ToastUtils.show(R.string.response_300_error);
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_parse_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                } else if (fromWhere == TYPE_EXAM) {
                    ResponseExamStudyRecordEntity response = MingToolGsonHelper.toBean(t, ResponseExamStudyRecordEntity.class);
                    if (response != null) {
                        if (response.getStatusCode() == 200) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                EmptyViewUtils.hideEmptyView(emptyLayout);
                                setExamRecords(response.getData());
                            } else {
                                EmptyViewUtils.showEmptyNoButton(emptyLayout, retryListener);
                            }
                        } else {
                            ToastUtils.show(R.string.response_300_error);
                            EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                        }
                    } else {
                        ToastUtils.show(R.string.response_parse_error);
                        EmptyViewUtils.showServiceError(emptyLayout, retryListener);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or transport failures land here, showing the exception message and a
                // network-error view whose button retries.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * Each getter returns a fresh empty list while its field is still null, so callers never get
     * null before the first load or for another record kind.
     */
    public List<ResponseLiveStudyRecordEntity.DataBean> getLiveRecords() {
        return liveRecords == null ? new ArrayList<>() : liveRecords;
    }

    public List<ResponseClassStudyRecordEntity.DataBean> getClassRecords() {
        return classRecords == null ? new ArrayList<>() : classRecords;
    }

    public List<ResponseExamStudyRecordEntity.DataBean> getExamRecords() {
        return examRecords == null ? new ArrayList<>() : examRecords;
    }

    /**
     * Each setter stores the list that the getters hand out, then rebuilds the strip and pager for
     * it.
     */
    private void setLiveRecords(List<ResponseLiveStudyRecordEntity.DataBean> data) {
        this.liveRecords = data;
        setupIndicator(data);
    }

    private void setClassRecords(List<ResponseClassStudyRecordEntity.DataBean> data) {
        this.classRecords = data;
        setupIndicator(data);
    }

    private void setExamRecords(List<ResponseExamStudyRecordEntity.DataBean> data) {
        this.examRecords = data;
        setupIndicator(data);
    }

    int currentPage = 0;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The raw List is cast per item according to fromWhere, so its elements must be the DataBean
     * type of that kind or the cast fails. Each record's date becomes one strip title, and the
     * pager gets exactly data.size() pages, so strip position n and page n refer to the same
     * record.
     */
    private void setupIndicator(List data) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (fromWhere == TYPE_CLASS) {
                ResponseClassStudyRecordEntity.DataBean d = (ResponseClassStudyRecordEntity.DataBean) item;
                titles.add(d.getDate());
            } else if (fromWhere == TYPE_LIVE) {
                ResponseLiveStudyRecordEntity.DataBean d = (ResponseLiveStudyRecordEntity.DataBean) item;
                titles.add(d.getDate());
            } else if (fromWhere == TYPE_EXAM) {
                ResponseExamStudyRecordEntity.DataBean d = (ResponseExamStudyRecordEntity.DataBean) item;
                titles.add(d.getDate());
            }
        }

        // The new pager adapter opens on page 0, so the highlight starts there too.
        currentPage = 0;
        // A new layout manager and adapter are set on every load, replacing the previous strip.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvIndicator.setLayoutManager(manager);
        RecordIndicatorAdapter indicatorAdapter = new RecordIndicatorAdapter(titles);
        rvIndicator.setAdapter(indicatorAdapter);
        RecordPagerAdapter pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(),
                data.size());

        vpContent.setAdapter(pagerAdapter);
        // Tapping the highlighted date does nothing. For example, with three dates and page 0
        // showing, tapping index 2 moves the pager to page 2 and sets currentPage to 2. It then
        // rebinds every item so only the third date takes the highlight colour. The count check
        // keeps a tap from moving the pager past its last page.
        indicatorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == currentPage)
                    return;
                if (position < pagerAdapter.getCount()) {
                    vpContent.setCurrentItem(position);
                    currentPage = position;
                    indicatorAdapter.notifyDataSetChanged();
                }
            }
        });
        // Without removing the listener from an earlier load, every reload would add another one
        // that kept notifying an old strip adapter.
        if (pageChangeListener != null)
            vpContent.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                if (indicatorAdapter != null)
                    indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        vpContent.addOnPageChangeListener(pageChangeListener);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops requests with this tag from delivering results
        // to a destroyed screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    class RecordIndicatorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public RecordIndicatorAdapter(@Nullable List<String> data) {
            super(R.layout.item_study_record_indicator, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            bindIndicator(helper, item);
        }

        /**
         * The highlight is decided by comparing currentPage with the holder's adapter position,
         * which is why the listeners call notifyDataSetChanged after changing currentPage.
         */
        protected void bindIndicator(BaseViewHolder helper, String item) {
            final TextView tv = (TextView) helper.itemView;
            TextViewUtils.setTextSafely(tv, item);
            if (currentPage == helper.getAdapterPosition()) {
                tv.setTextColor(Color.parseColor("#08B252"));
            } else {
                tv.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    class RecordPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of pages, fixed at construction to the record count of the load that built this
         * adapter.
         */
        int count;

        public RecordPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets only its index; the fragment kind follows fromWhere, and any other
            // value gives a blank Fragment.
            if (fromWhere == TYPE_CLASS) {
                return ClassStudyRecordFragment.newInstance(i);
            } else if (fromWhere == TYPE_LIVE) {
                return LiveStudyRecordFragment.newInstance(i);
            } else if (fromWhere == TYPE_EXAM) {
                return ExamStudyRecordFragment.newInstance(i);
            } else {
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return count;
        }
    }

    /**
     * Pass one of TYPE_CLASS, TYPE_LIVE or TYPE_EXAM; the value is read once in initView and
     * steers the whole screen.
     */
    public static void start(Context context, int fromWhere) {
        Intent intent = new Intent(context, StudyRecordActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }
}
