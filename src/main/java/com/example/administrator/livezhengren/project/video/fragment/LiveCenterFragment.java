/*
 * Fetches the live-class list for the user's selected major and shows it in a RecyclerView, with
 * an empty-state view for loading, empty, server-error and network-error states. The lazy-load
 * hook starts the request, and the retry listener starts it again. A successful response with
 * entries builds a fresh adapter. The adapter turns each entry into a card showing the title,
 * lesson count, latest live time, up to three teachers, the price or campaign countdown, and a
 * bought badge. Tapping a card opens the catalog screen for bought classes and the detail screen
 * for all others. onDestroy cancels any request still pending under the fragment's tag.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.Paint;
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
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.request.RequestLiveCenterEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveCenterEntity;
import com.example.administrator.livezhengren.project.video.activity.LiveDetailActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLiveDetailCatalogActivity;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 直播中心
 */

public class LiveCenterFragment extends MyLazyFragment {
    /**
     * It gets its layout manager and adapter only when a non-empty list arrives, not when the view
     * is created.
     */
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    /**
     * Replaced with a new instance on every successful non-empty load, so it must not be cached
     * elsewhere.
     */
    LiveCenterAdapter liveAdapter;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    public static LiveCenterFragment newInstance() {
        return new LiveCenterFragment();
    }

    @Override
    protected int getLayoutId() {
        // This layout has to provide both rvContent and emptyLayout, because the bindings above
        // refer to those ids.
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void lazyLoad() {
        // Runs the first request. Later requests come only from emptyRetryListener.
        loadLiveCenterData();
    }

    /**
     * Shared by the service-error, net-error and empty states. It shows the loading state before
     * re-requesting, so the user sees feedback until the callback replaces it.
     */
    View.OnClickListener emptyRetryListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadLiveCenterData();
        }
    };
    //获取直播中心数据
    private void loadLiveCenterData(){
        // A missing user id falls back to -1. The major id is read without an explicit default.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID",-1);
        int majorId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        // The tag ties this request to the fragment so onDestroy can cancel it. Every outcome
        // below ends in either the list or an empty-view state.
        HttpHelper.postWithTag(new RequestLiveCenterEntity(majorId, userId), requestTag,
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        // The callback may arrive after the fragment is gone. Touching views then
                        // would fail, so the result is dropped.
                        if(ActivityUtils.isFragmentInvalid(LiveCenterFragment.this)){
                            return;
                        }
                        // This is a second guard for the case where the view hierarchy was torn
                        // down but the fragment still counts as valid.
                        if(ViewUtils.isNull(rvContent)){
                            return;
                        }
                        // A null result means the body could not be parsed. That case is reported
                        // separately from a non-200 status.
                        ResponseLiveCenterEntity entity = MingToolGsonHelper.toBean(response, ResponseLiveCenterEntity.class);
                        if (entity != null) {
                            if(entity.getStatusCode()==200){
                                // A 200 status with a null or zero-length list counts as empty,
                                // not as an error, so the empty view is shown without a retry
                                // button.
                                if(entity.getData()!=null&&entity.getData().size()>0){
                                    EmptyViewUtils.hideEmptyView(emptyLayout);
                                    showLiveList(entity.getData());
                                }else{
                                    EmptyViewUtils.showEmptyNoButton(emptyLayout,emptyRetryListener);
                                }
                            }else{
                                ToastUtils.show(R.string.response_300_error);
                                EmptyViewUtils.showServiceError(emptyLayout,emptyRetryListener);
                            }
                        } else {
                            ToastUtils.show(R.string.response_parse_error);
                            EmptyViewUtils.showServiceError(emptyLayout,emptyRetryListener);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Any transport failure surfaces its exception message and offers retry
                        // through the net-error state.
                        ToastUtils.show(e.getMessage());
                        EmptyViewUtils.showNetError(emptyLayout,emptyRetryListener);
                    }
                });

    }

    //显示直播列表
    private void showLiveList(List<ResponseLiveCenterEntity.DataBean> dataList){
        // A new layout manager and adapter are created on each call, so a retry after success
        // rebuilds the list rather than appending to it.
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        liveAdapter=new LiveCenterAdapter();
        rvContent.setAdapter(liveAdapter);
        liveAdapter.setNewData(dataList);
        liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The element is read from the adapter's current data at the clicked position. The
                // instanceof check skips any element that is not a live entry.
                Object bean = adapter.getData().get(position);
                if(bean instanceof ResponseLiveCenterEntity.DataBean){
                    ResponseLiveCenterEntity.DataBean liveDataBean = (ResponseLiveCenterEntity.DataBean) bean;
                    // Only isBuy equal to 1 counts as bought. Any other value, including 0 or
                    // unexpected codes, opens the purchase detail page.
                    if(liveDataBean.getIsBuy()==1){
                        //已经购买跳到直播详情目录
                        MyLiveDetailCatalogActivity.start(context,liveDataBean.getClassId());
                    }else{
                        //没有购买跳到直播详情
                        LiveDetailActivity.start(context,liveDataBean.getClassId());
                    }
                }
            }
        });
    }
    class LiveCenterAdapter extends BaseQuickAdapter<ResponseLiveCenterEntity.DataBean, LiveCenterAdapter.LiveCenterViewHolder> {

        public LiveCenterAdapter() {
            // Every row inflates the same item layout, so there is a single view type.
            super(R.layout.item_coursecenter_live_class);
        }

        @Override
        protected void convert(LiveCenterViewHolder helper, ResponseLiveCenterEntity.DataBean item) {
           // All binding lives in bindItem, which is called each time a recycled holder is reused.
           bindItem(helper,item);
        }

        //绑定直播类型item
        protected void bindItem(LiveCenterViewHolder holder, ResponseLiveCenterEntity.DataBean dataBean) {
            //设置直播班级名称
            TextViewUtils.setTextSafely(holder.tvName, dataBean.getClassName());
            //设置直播节数
            StringBuffer buffer=new StringBuffer(dataBean.getClassCourseName());
            // For a course named "A" with 12 units and 3 played, the line reads "A   |   12节课   |
            // 已播3节课". With 0 played, it ends in "未开始" instead.
            buffer.append("   ");
            buffer.append("|");
            buffer.append("   ");
            buffer.append(dataBean.getTotalUnitNum());
            buffer.append("节课");
            buffer.append("   ");
            buffer.append("|");
            buffer.append("   ");
            if(dataBean.getPlayedUnitNum()!=0){
                buffer.append("已播");
                buffer.append(dataBean.getPlayedUnitNum());
                buffer.append("节课");
            }else{
                buffer.append("未开始");
            }
            TextViewUtils.setTextSafely(holder.tvClassIntro,buffer.toString());
            //设置最新直播时间
            ResponseLiveCenterEntity.DataBean.UnitInfoBean unitInfo = dataBean.getUnitInfo();
            // The row is hidden when there is no latest-unit info, so a recycled row never keeps
            // the previous card's time.
            if(unitInfo!=null){
                holder.tvNewestLiveTime.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvNewestLiveTime,"最近直播："+dataBean.getUnitInfo().getUnitBeginTime());
            }else{
                holder.tvNewestLiveTime.setVisibility(View.GONE);
            }

            //动态添加老师列表，最多显示3个
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20dp left margin is applied only to the second and third teachers, which spaces
            // them apart without indenting the first.
            layoutParams.leftMargin = MingToolDisplayHelper.dp2px(LiveCenterFragment.this.getContext(), 20);
            if (dataBean.getClassTeacherList()!= null && dataBean.getClassTeacherList().size() > 0) {
                holder.llTeacherContainer.setVisibility(View.VISIBLE);
                // Rows are recycled. Without clearing, teachers from earlier cards would pile up
                // in this container.
                holder.llTeacherContainer.removeAllViews();
                for (int i=0;i<dataBean.getClassTeacherList().size();i++) {
                    // The loop stops at index 3. A class with five teachers shows only entries 0,
                    // 1 and 2.
                    if (i==3) break;
                    ResponseLiveCenterEntity.DataBean.ClassTeacherListBean teacherListBean = (ResponseLiveCenterEntity.DataBean.ClassTeacherListBean) dataBean.getClassTeacherList().get(i);
                    // Both variables read the same element. Null entries are skipped but still
                    // count toward the three-item cap.
                    ResponseLiveCenterEntity.DataBean.ClassTeacherListBean o = (ResponseLiveCenterEntity.DataBean.ClassTeacherListBean) dataBean.getClassTeacherList().get(i);
                    if(o!=null){
                        View teacherView = LayoutInflater.from(LiveCenterFragment.this.getContext()).inflate(R.layout.layout_course_teacher, holder.llTeacherContainer, false);
                        TextView tv_teacherName = teacherView.findViewById(R.id.tv_teacherName);
                        TextViewUtils.setTextSafely(tv_teacherName,teacherListBean.getTeacherName());
                        ImageView avatar=teacherView.findViewById(R.id.ivAvatar);
                        ImageLoaderUtil.loadCircleImage(LiveCenterFragment.this,teacherListBean.getTeacherPic(),avatar);
                        if(i>0){
                            holder.llTeacherContainer.addView(teacherView, layoutParams);
                        }else{
                            holder.llTeacherContainer.addView(teacherView);
                        }
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the row's height when a class has no teachers.
                holder.llTeacherContainer.setVisibility(View.INVISIBLE);
            }

            //设置价格及倒计时
            if(TextUtils.isEmpty(dataBean.getCampName())){
                holder.tvActiveName.setVisibility(View.GONE);
                // A recycled holder may still carry a running countdown from a campaign card, so
                // it is stopped before the text is replaced.
                holder.tvCount.stopCount();
                holder.tvCount.setText("已有"+(dataBean.getBaseBuyNum()+dataBean.getClassBuyNum())+"人购买");
                // When the discounted price equals the list price (compared with ==), only one
                // price is shown and the struck-through one is hidden.
                if (dataBean.getClassDiscountPrice() == dataBean.getClassPrice()){
                    holder.tvLinePrice.setVisibility(View.GONE);
                    TextViewUtils.setTextSafely(holder.tvRealPrice,dataBean.getClassDiscountPrice());
                }else{
                    holder.tvLinePrice.setVisibility(View.VISIBLE);
                    TextViewUtils.setTextSafely(holder.tvLinePrice,"￥"+dataBean.getClassPrice());
                    TextViewUtils.setTextSafely(holder.tvRealPrice,dataBean.getClassDiscountPrice());
                }
            }else{
                // The campaign branch sets both price views visible explicitly, so that state does
                // not depend on what a recycled row showed before.
                holder.tvActiveName.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvActiveName,dataBean.getCampName());
                holder.tvLinePrice.setVisibility(View.VISIBLE);
                holder.tvRealPrice.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvLinePrice,"￥"+dataBean.getClassPrice());
                TextViewUtils.setTextSafely(holder.tvRealPrice,dataBean.getCampPrice());
                try {
                    // The end time is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
                    // zone.
                    SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date=dateformat1.parse(dataBean.getCampEndTime());
                    long time = date.getTime();
                    // For an end time two hours from now, countTime is 7,200,000 ms and is handed
                    // to the countdown. A past end time gives a negative value and shows "已结束".
                    long countTime=time-System.currentTimeMillis();
                    if(countTime<0){
                        holder.tvCount.stopCount();
                        holder.tvCount.setText("已结束");
                    }else{
                        holder.tvCount.setCount(countTime);
                    }
                }catch (Exception e){
                    holder.tvCount.stopCount();
                    holder.tvCount.setText("已结束");
                }
            }
            //是否购买
            ViewUtils.setViewVisibility(holder.ivOverBuy, dataBean.getIsBuy()==1? View.VISIBLE : View.GONE);
        }

        /**
         * Binds every child view once when the holder is created, so bindItem only sets values and
         * visibility.
         */
        class LiveCenterViewHolder extends BaseViewHolder {
            @BindView(R.id.llPointContainer)
            LinearLayout llPointContainer;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvRealPrice)
            TextView tvRealPrice;
            @BindView(R.id.tvRealPriceUnit)
            TextView tvRealPriceUnit;
            @BindView(R.id.tvClassIntro)
            TextView tvClassIntro;
            @BindView(R.id.tvLinePrice)
            TextView tvLinePrice;
            @BindView(R.id.llTeacherContainer)
            LinearLayout llTeacherContainer;
            @BindView(R.id.tvNewestLiveTime)
            TextView tvNewestLiveTime;
            @BindView(R.id.ivOverBuy)
            ImageView ivOverBuy;
            @BindView(R.id.tvCount)
            CountdownTextView tvCount;
            @BindView(R.id.tvActiveName)
            TextView tvActiveName;


            public LiveCenterViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                // The point container is hidden for every live card and is never shown again by
                // bindItem.
                llPointContainer.setVisibility(View.GONE);
                //划线原价
                tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }
        }
    }
    @Override
    public void onDestroy() {
        // Cancelling before the superclass teardown stops a pending callback from reaching views
        // that are being destroyed.
        HttpHelper.cancel(requestTag);
        super.onDestroy();
    }
}
