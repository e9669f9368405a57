/*
 * Shows recommended live classes delivered as a sticky EventBus event, using the same row layout
 * and price logic as the class list. receiveLiveData shows the empty view for a null event or an
 * empty list. Otherwise it builds a new LiveCenterAdapter over the list, opens LiveDetailActivity
 * with the class id on click, and removes the sticky event. bindItem fills each row with the name,
 * a summary of total and played units, the latest live time when unit info exists, up to three
 * teachers, and the plain, discounted or campaign-countdown price area. onDestroy unregisters and
 * cancels the inherited request tag.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.Paint;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusRecommendLiveEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveCenterEntity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播中心推荐fragment
 */

public class RecommendLiveFragment extends MyNormalFragment {
    /**
     * Takes no arguments and sets no Bundle, since all data comes from the bus event.
     */
    public static RecommendLiveFragment newInstance() {
        return new RecommendLiveFragment();
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold the rvContent, emptyLayout and emptyWrapper ids used by the
        // @BindView fields below.
        return R.layout.fragment_recyclerview_half;
    }

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.emptyWrapper)
    NestedScrollView emptyWrapper;


    /**
     * Adapter built by the latest non-empty event; it stays null until one arrives.
     */
    LiveCenterAdapter liveAdapter;

    @Override
    protected void registerEventBus() {
        // The subscriber is sticky, so an EventBusRecommendLiveEntity posted before registration
        // still reaches this fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveLiveData(EventBusRecommendLiveEntity event) {
        // True when the event is null, its list is null, or its list is empty. Unlike the class
        // list, this also accepts a null event.
        if (event == null || ((event != null) && event.datas == null) || ((event != null) && event.datas != null && event.datas
                .size
                ()
                ==
                0)) {
            //没有数据
            emptyLayout.show(false, R.drawable.icon_empty_none, null, "暂无推荐", null, null);

        } else {
            ViewUtils.setViewVisibility(emptyLayout, View.GONE);
            ViewUtils.setViewVisibility(emptyWrapper, View.GONE);
            // A fresh layout manager and adapter on every non-empty event replace the whole list.
            rvContent.setLayoutManager(new LinearLayoutManager(mContext));
            rvContent.setAdapter(liveAdapter = new LiveCenterAdapter());
            liveAdapter.setNewData(event.datas);
            liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Object item = adapter.getData().get(position);
                    // The list is typed Object, so a click on a non-DataBean item does nothing.
                    if (item instanceof ResponseLiveCenterEntity.DataBean) {
                        ResponseLiveCenterEntity.DataBean bean = (ResponseLiveCenterEntity.DataBean) item;
                        // Opens the live detail screen keyed only by the class id.
                        LiveDetailActivity.start(mContext, bean.getClassId());
                    }
                }
            });
            // Consumes the sticky event so a later registration does not receive the same list
            // again. Empty events are not removed.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters first so no event reaches the fragment during teardown, then cancels
        // requests under the inherited requestTag.
        EventBus.getDefault().unregister(this);

        HttpHelper.cancel(requestTag);

        super.onDestroy();
    }

    /**
     * Every item must be a ResponseLiveCenterEntity.DataBean, because convert casts without
     * checking.
     */
    class LiveCenterAdapter extends BaseQuickAdapter<Object, LiveCenterAdapter.LiveCenterViewHolder> {
        public LiveCenterAdapter() {
            super(R.layout.item_coursecenter_live_class);

        }

        @Override
        protected void convert(LiveCenterViewHolder holder, Object bindData) {
            // Any item that is not a DataBean throws ClassCastException here.
            bindItem(holder, (ResponseLiveCenterEntity.DataBean) bindData);
        }

        protected void bindItem(LiveCenterViewHolder holder, ResponseLiveCenterEntity.DataBean bean) {
            TextViewUtils.setTextSafely(holder.tvName, bean.getClassName());
            //设置总课时
            StringBuffer buffer = new StringBuffer(bean.getClassCourseName());
            // The summary reads course name, bar, unit count, bar, then the played count or 未开始.
            // For example, 10 units with 4 played gives "<course name>   |   10节课   |   已播4节课".
            buffer.append("   ");
            buffer.append("|");
            buffer.append("   ");
            buffer.append(bean.getUnitNum());
            buffer.append("节课");
            buffer.append("   ");
            //设置已播
            buffer.append("|");
            buffer.append("   ");
            // Zero played units shows the not-started text instead of 已播0节课.
            if (bean.getPlayedUnitNum() != 0) {
                buffer.append("已播");
                buffer.append(bean.getPlayedUnitNum());
                buffer.append("节课");
            } else {
                buffer.append("未开始");
            }
            TextViewUtils.setTextSafely(holder.tvClassIntro, buffer.toString());


            if (bean.getUnitInfo() != null) {
                // Set visible again because this recycled holder may have hidden it for an item
                // without unit info.
                holder.tvNewestLiveTime.setVisibility(View.VISIBLE);
                //设置最近直播
                TextViewUtils.setTextSafely(holder.tvNewestLiveTime, "最近直播：" + bean.getUnitInfo().getUnitBeginTime());
            } else {
                //隐藏最近直播
                holder.tvNewestLiveTime.setVisibility(View.GONE);
            }


            //add teacher
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object with a 20dp left margin, used only for teachers after index 0 so
            // the first avatar sits flush.
            layoutParams.leftMargin = MingToolDisplayHelper.dp2px(getContext(), 20);
            if (bean.getClassTeacherList() != null && bean.getClassTeacherList().size() > 0) {
                holder.llTeacherContainer.setVisibility(View.VISIBLE);
                // Row views are recycled, so avatars left from the previous item bound here are
                // removed first.
                holder.llTeacherContainer.removeAllViews();
                for (int i = 0; i < bean.getClassTeacherList().size(); i++) {
                    //teacher 只保留三个老师
                    if (i == 3) {
                        // Only indexes 0 to 2 are shown, and a null teacher among them still uses
                        // up a slot.
                        break;
                    }

                    ResponseLiveCenterEntity.DataBean.ClassTeacherListBean teacherBean = bean.getClassTeacherList().get(i);
                    bean.getClassTeacherList().get(i);
                    if (teacherBean != null) {
                        View it = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_teacher, holder
                                .llTeacherContainer, false);
                        TextViewUtils.setTextSafely((TextView) it.findViewById(R.id.tv_teacherName), teacherBean.getTeacherName());
                        ImageLoaderUtil.loadCircleImage(RecommendLiveFragment.this, teacherBean.getTeacherPic(), (ImageView) it.findViewById(R.id
                                .ivAvatar));
                        // The margin depends on the index, so if teacher 0 is null the first
                        // visible teacher still gets the margin.
                        if (i > 0) {
                            holder.llTeacherContainer.addView(it, layoutParams);
                        } else {

                            holder.llTeacherContainer.addView(it);
                        }

                    }
                }
            } else {
                // INVISIBLE keeps the teacher row's space when there are no teachers.
                holder.llTeacherContainer.setVisibility(View.INVISIBLE);
            }

            //add price
            if (TextUtils.isEmpty(bean.getCampName())) {//活动标签
                //不是限时活动
                holder.tvActiveName.setVisibility(View.GONE);
                // Stopped because a recycled holder may still be counting down for a campaign item
                // bound earlier.
                holder.tvCount.stopCount();//停止倒计时
                // The parentheses group the two counts before the text join, so numeric counts are
                // added first; for example, 100 and 23 give 123.
                holder.tvCount.setText("已有" + (bean.getBaseBuyNum() + bean.getClassBuyNum()) + "人购买");
                //如果设置了优惠，则先显示原来价格，优惠价格
                if (bean.getClassDiscountPrice() == bean.getClassPrice()) {
                    //没有设置优惠，只显示原来价格
                    holder.tvLinePrice.setVisibility(View.GONE);
                    TextViewUtils.setTextSafely(holder.tvRealPrice, bean.getClassDiscountPrice());
                } else {
                    //设置优惠，显示原来价格，优惠价格
                    holder.tvLinePrice.setVisibility(View.VISIBLE);
                    TextViewUtils.setTextSafely(holder.tvLinePrice, "￥" + bean.getClassPrice());
                    TextViewUtils.setTextSafely(holder.tvRealPrice, bean.getClassDiscountPrice());
                }

            } else {
                //显示限时活动
                holder.tvActiveName.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvActiveName, bean.getCampName());
                // Both price views are made visible again because the no-campaign branch may have
                // hidden the list price on this holder.
                holder.tvLinePrice.setVisibility(View.VISIBLE);
                holder.tvRealPrice.setVisibility(View.VISIBLE);
                //显示原来价格
                TextViewUtils.setTextSafely(holder.tvLinePrice, "￥" + bean.getClassPrice());
                //显示限时价格
                TextViewUtils.setTextSafely(holder.tvRealPrice, bean.getCampPrice());
                //显示倒计时
                try {
                    // The interval is the milliseconds left until the campaign ends, read in the
                    // default time zone; an end 90 seconds away gives about 90000.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(bean.getCampEndTime());
                    long interval = date.getTime() - System.currentTimeMillis();
                    // An end time already passed shows the finished text rather than a negative
                    // countdown.
                    if (interval < 0) {
                        holder.tvCount.stopCount();//停止倒计时
                        holder.tvCount.setText("已结束");
                    } else {
                        holder.tvCount.setCount(interval);
                    }

                } catch (Exception e) {
                    // Any parse failure, including a null or malformed end time, is shown as
                    // finished.
                    holder.tvCount.stopCount();//停止倒计时
                    holder.tvCount.setText("已结束");
                }

            }

        }

        /**
         * The constructor's setup runs once per created row, not on each bind.
         */
        class LiveCenterViewHolder extends BaseViewHolder {
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvClassIntro)
            TextView tvClassIntro;
            @BindView(R.id.llPointContainer)
            LinearLayout llPointContainer;
            @BindView(R.id.tvNewestLiveTime)
            TextView tvNewestLiveTime;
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

            public LiveCenterViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The shared row layout's tag container is hidden here and never filled, since
                // live rows show no tags.
                llPointContainer.setVisibility(View.GONE);
                // Adds strike-through directly on the paint object, keeping its other flags, so
                // the list price appears crossed out.
                tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }
        }

    }

}
