/*
 * Lists the free classes of the course whose id is stored in app preferences, requesting them from
 * initData. requestFreeClasses posts under the fragment's tag. Its callback either fills the list
 * through showClasses or switches the empty view to an empty, service-error or network-error
 * state, each with the same retry listener. Tapping a class opens PlayVideoActivity for a
 * logged-in user and LoginActivity otherwise. FreeClassAdapter draws each class as a course card
 * with tags, up to three teachers, a struck-through list price and a fixed free label.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.request.RequestFreeClassEntity;
import com.example.administrator.livezhengren.model.response.ResponseClassListEntity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayVideoActivity;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.util.List;

public class FreeClassFragment extends MyLazyFragment {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Assigned in showClasses and replaced with a new instance on every successful load.
     */
    FreeClassAdapter adapter;

    public static FreeClassFragment newInstance() {
        return new FreeClassFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initData() {
        requestFreeClasses();
    }

    /**
     * Used by every error state of the empty view. It shows the loading state first, then repeats
     * the same request.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            requestFreeClasses();
        }
    };

    private void requestFreeClasses() {
        // The course id is read from app preferences on each call, so a retry uses the currently
        // selected course. The request is posted under the fragment's tag so onDestroy can cancel
        // it.
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        RequestFreeClassEntity entity = new RequestFreeClassEntity(courseId);
        HttpHelper.postWithTag(entity, tag, new Callback() {
            @Override
            public void onSuccess(String json) {
                // A response that arrives after the fragment is invalid or its list view is gone
                // is ignored.
                if (ActivityUtils.isFragmentInvalid(FreeClassFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseClassListEntity classListEntity = MingToolGsonHelper.toBean(json, ResponseClassListEntity.class);
                // There are three outcomes. Status 200 with classes shows the list. Status 200
                // with none shows the empty state. Any other status, or JSON that fails to parse,
                // shows a toast and the service-error state.
                if (classListEntity != null) {
                    if (classListEntity.getStatusCode() == 200) {
                        if (classListEntity.getData() != null && classListEntity.getData().size() > 0) {
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showClasses(classListEntity.getData());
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

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout, retryListener);
            }
        });
    }

    /**
     * A fresh layout manager and adapter are built on each call, so a successful retry replaces
     * the previous list.
     */
    private void showClasses(List<ResponseClassListEntity.DataBean> classes) {
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FreeClassAdapter();
        rvContent.setAdapter(adapter);
        adapter.setNewData(classes);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转--播放界面
                if (LoginHelper.isLoggedIn()) {
                    // The item is taken from the adapter passed to the callback and type-checked
                    // before its class id, class name and course name go to the player.
                    Object o = adapter.getData().get(position);
                    if (o instanceof ResponseClassListEntity.DataBean) {
                        ResponseClassListEntity.DataBean clazz = (ResponseClassListEntity.DataBean) o;
                        PlayVideoActivity.PlayVideoEntity videoEntity = new PlayVideoActivity.PlayVideoEntity(clazz.getClassId(), clazz.getClassName(), clazz.getClassCourseName(), true);
                        PlayVideoActivity.start(context, videoEntity);
                    }
                } else {
                    LoginActivity.start(context);
                }
            }
        });
    }

    /**
     * Draws each class with the live-class card layout. The holder hides that card's live-time,
     * activity-name and price-unit views.
     */
    class FreeClassAdapter extends BaseQuickAdapter<ResponseClassListEntity.DataBean, FreeClassAdapter.CourseViewHolder> {

        public FreeClassAdapter() {
            super(R.layout.item_coursecenter_live_class);
        }

        @Override
        protected void convert(CourseViewHolder baseViewHolder, ResponseClassListEntity.DataBean dataBean) {
            bindCourse(baseViewHolder, dataBean);
        }

        protected void bindCourse(CourseViewHolder viewHolder, ResponseClassListEntity.DataBean course) {
            TextViewUtils.setTextSafely(viewHolder.tvName, course.getClassName());
            // The intro is the course name, a spaced bar and the lesson count. For example, course
            // name "A" with 12 sections gives "A   |   共12课时".
            StringBuffer sb = new StringBuffer(course.getClassCourseName());
            sb.append("   ").append("|").append("   ").append("共").append(course.getTotalSectionNum()).append("课时");
            TextViewUtils.setTextSafely(viewHolder.tvClassIntro, sb.toString());

            if (course.getClassTagList() != null && course.getClassTagList().size() > 0) {
                // 知识点
                viewHolder.llPointContainer.setVisibility(View.VISIBLE);
                // The containers are cleared before refilling because a recycled holder still
                // carries the previous class's tag and teacher views.
                viewHolder.llPointContainer.removeAllViews();
                for (int i = 0; i < course.getClassTagList().size(); i++) {
                    ResponseClassListEntity.DataBean.ClassTagListBean tag = course.getClassTagList().get(i);
                    if (tag == null) {
                        continue;
                    }

                    TextView pointView = (TextView) LayoutInflater.from(FreeClassFragment.this.getContext()).inflate(R.layout.layout_course_point, viewHolder.llPointContainer, false);
                    TextViewUtils.setTextSafely(pointView, tag.getCategoryName());
                    viewHolder.llPointContainer.addView(pointView);
                }
            } else {
                viewHolder.llPointContainer.setVisibility(View.GONE);
            }

            // 讲师
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object with a 20dp left margin is shared by every teacher view after the
            // first, so the first teacher sits flush and the others are spaced apart.
            params.leftMargin = MingToolDisplayHelper.dp2px(FreeClassFragment.this.getContext(), 20);
            if (course.getClassTeacherList() != null && course.getClassTeacherList().size() > 0) {
                viewHolder.llTeacherContainer.setVisibility(View.VISIBLE);
                viewHolder.llTeacherContainer.removeAllViews();
                // The loop stops at index 3, so at most the first three entries are examined and
                // null entries still count toward that limit. For example, [null, t1, t2, t3]
                // shows only t1 and t2.
                for (int i = 0; i < course.getClassTeacherList().size() && i != 3; i++) {
                    ResponseClassListEntity.DataBean.ClassTeacherListBean teacher = course.getClassTeacherList().get(i);
                    if (teacher == null) {
                        continue;
                    }
                    View teacherView = LayoutInflater.from(FreeClassFragment.this.getContext()).inflate(R.layout.layout_course_teacher, viewHolder.llTeacherContainer, false);
                    TextViewUtils.setTextSafely((TextView) teacherView.findViewById(R.id.tv_teacherName), teacher.getTeacherName());
                    ImageView ivAvatar = (ImageView) teacherView.findViewById(R.id.ivAvatar);
                    ImageLoaderUtil.loadCircleImage(FreeClassFragment.this, teacher.getTeacherPic(), ivAvatar);
                    if (i > 0) {
                        viewHolder.llTeacherContainer.addView(teacherView, params);
                    } else {
                        viewHolder.llTeacherContainer.addView(teacherView);
                    }
                }
            } else {
                // INVISIBLE instead of GONE keeps the container's space in the card when a class
                // has no teachers.
                viewHolder.llTeacherContainer.setVisibility(View.INVISIBLE);
            }

            // 价格
            TextViewUtils.setTextSafely(viewHolder.tvLinePrice, "\uffe5" + course.getClassPrice());
            // The list price gets a currency sign and is struck through by the holder, while the
            // real price always reads free.
            TextViewUtils.setTextSafely(viewHolder.tvRealPrice, "免费");

            // 已看人数
            viewHolder.tvCount.setText(course.getBaseBuyNum() + course.getClassBuyNum() + "人已看");
        }

        /**
         * Binds its views with ButterKnife when created and applies the per-card settings that
         * never change with the class, so convert does not repeat them.
         */
        class CourseViewHolder extends BaseViewHolder {
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvNewestLiveTime)
            TextView tvNewestLiveTime;
            @BindView(R.id.tvClassIntro)
            TextView tvClassIntro;
            @BindView(R.id.llPointContainer)
            LinearLayout llPointContainer;
            @BindView(R.id.llTeacherContainer)
            LinearLayout llTeacherContainer;
            @BindView(R.id.tvLinePrice)
            TextView tvLinePrice;
            @BindView(R.id.tvRealPriceUnit)
            TextView tvRealPriceUnit;
            @BindView(R.id.tvRealPrice)
            TextView tvRealPrice;
            @BindView(R.id.tvActiveName)
            TextView tvActiveName;
            @BindView(R.id.tvCount)
            CountdownTextView tvCount;

            public CourseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                tvNewestLiveTime.setVisibility(View.GONE);
                // The strike-through flag is OR-ed onto the current paint flags so the flags
                // already set are kept.
                tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvActiveName.setVisibility(View.GONE);
                tvRealPriceUnit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the request tagged with this fragment, if any, before teardown.
        HttpHelper.cancel(tag);
        super.onDestroy();
    }
}
