/*
 * Shows the live classes of one unit in a list. loadData reads an id from the launching intent and
 * the stored user id, then posts a request tagged with TAG. A parsed response with status 200 and
 * non-empty data fills rvContent through LiveClassAdapter. Every other outcome switches
 * emptyLayout to an empty or error state whose retry button reloads the data. Tapping a row opens
 * LiveDetailActivity with that row's class id, and onDestroy cancels any request still pending
 * under the same tag. bindItem fills each row with an intro line, teacher views, and either a
 * purchase count or a campaign countdown.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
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
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestUnitLiveClassEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveCenterEntity;
import com.example.administrator.livezhengren.view.countdown.CountdownTextView;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolDisplayHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @description 单位班级的直播界面
 */

public class UnitLiveClassActivity extends MyActivity {

    /**
     * Doubles as the request tag, so the cancel in onDestroy matches what loadData posted.
     */
    public static final String TAG="UnitLiveClassActivity";

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    LiveClassAdapter adapter;

    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;

    /**
     * Handed to every empty and error state below; it switches emptyLayout back to loading and
     * runs the whole request again.
     */
    View.OnClickListener retryListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unit_liveclass;
    }

    @Override
    protected void initView() {
        //状态栏透明、状态栏字体黑色
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        loadData();
    }

    private void loadData() {
        // Falls back to 0 when the intent carries no TRANSMIT_ID, which happens if the screen is
        // not opened through start.
        int id= getIntent().getIntExtra("TRANSMIT_ID",0);
        int userId= MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestUnitLiveClassEntity entity=new RequestUnitLiveClassEntity(id,userId);
        // The callback can arrive after the user has left the screen, hence the two guards at the
        // top of onSuccess.
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // Drops the response once the activity is no longer valid, so the views below are
                // not touched.
                if (ActivityUtils.isActivityInvalid(UnitLiveClassActivity.this)){
                    return;
                }
                if (ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseLiveCenterEntity object= MingToolGsonHelper.toBean(response,ResponseLiveCenterEntity.class);
                // A null result means the body could not be parsed into ResponseLiveCenterEntity;
                // that shows the parse-error toast and a service error with retry.
                if(object!=null){
                    // Only status 200 counts as success; any other code gets the generic
                    // server-error toast.
                    if(object.getStatusCode()==200){
                        // A null or empty list is not an error: the empty state is shown with the
                        // retry listener attached.
                        if(object.getData()!=null&&object.getData().size()>0){
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showList(object.getData());
                        }else{
                            EmptyViewUtils.showEmptyNoButton(emptyLayout,retryListener );
                        }
                    }else{
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout,retryListener );
                    }
                }else{
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout,retryListener );
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures show the exception message and the network-error state, which
                // also retries through loadData.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout,retryListener );
            }
        });
    }

    private void showList(List<ResponseLiveCenterEntity.DataBean> list) {
        // A new layout manager and adapter are created on every successful load, so a retry
        // replaces the old list instead of appending to it.
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter=new LiveClassAdapter());
        adapter.setNewData(list);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object=adapter.getData().get(position);
                // The type check guards the cast, because the listener receives the adapter as a
                // raw BaseQuickAdapter.
                if(object instanceof ResponseLiveCenterEntity.DataBean){
                    ResponseLiveCenterEntity.DataBean data=(ResponseLiveCenterEntity.DataBean)object;
                    LiveDetailActivity.start(UnitLiveClassActivity.this,data.getClassId());
                }
            }
        });
    }

    /**
     * Only iv_back has an action, which closes the screen; a tap on tvActivity reaches the default
     * branch and does nothing.
     */
    @OnClick({R.id.iv_back, R.id.tvActivity})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled by tag before the activity is torn down, so none outlives the
        // screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Puts the id under TRANSMIT_ID, the same key loadData reads back.
     */
    public static void start(Context context,int id) {
        Intent starter = new Intent(context, UnitLiveClassActivity.class);
        starter.putExtra("TRANSMIT_ID", id);
        context.startActivity(starter);
    }

    /**
     * Rows use item_coursecenter_live_class; convert only forwards to bindItem.
     */
    class LiveClassAdapter extends BaseQuickAdapter<ResponseLiveCenterEntity.DataBean,LiveClassAdapter.LiveCenterViewHolder> {

        public LiveClassAdapter(){
            super(R.layout.item_coursecenter_live_class);
        }

        @Override
        protected void convert(LiveCenterViewHolder helper, ResponseLiveCenterEntity.DataBean item) {
            bindItem(helper,item);
        }

        class LiveCenterViewHolder extends BaseViewHolder{

            @BindView(R.id.tvNewestLiveTime)
            TextView tvNewestLiveTime;
            @BindView(R.id.tvName)
            TextView tvName;
            @BindView(R.id.tvClassIntro)
            TextView tvClassIntro;
            @BindView(R.id.llPointContainer)
            LinearLayout llPointContainer;
            @BindView(R.id.llTeacherContainer)
            LinearLayout llTeacherContainer;
            @BindView(R.id.tvActiveName)
            TextView tvActiveName;
            @BindView(R.id.tvLinePrice)
            TextView tvLinePrice;
            @BindView(R.id.tvCount)
            CountdownTextView tvCount;
            @BindView(R.id.tvRealPriceUnit)
            TextView tvRealPriceUnit;
            @BindView(R.id.tvRealPrice)
            TextView tvRealPrice;

            /**
             * These settings apply once per holder rather than per bind: the point container stays
             * hidden on every row, and the old price is struck through.
             */
            public LiveCenterViewHolder(View view) {
                super(view);
                ButterKnife.bind(LiveCenterViewHolder.this,view);
                llPointContainer.setVisibility(View.GONE);
                // Strike-through is added to the paint's existing flags.
                tvLinePrice.getPaint().setFlags(tvLinePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

        }

        /**
         * Holders are recycled, so each branch sets visibility and text in both directions rather
         * than relying on defaults.
         */
        protected void bindItem(LiveCenterViewHolder holder, ResponseLiveCenterEntity.DataBean item){
            //课程名称
            TextViewUtils.setTextSafely(holder.tvName,item.getClassName());
            //课程描述（4节课 | 已播1节课）
            StringBuffer classIntroSb=new StringBuffer(item.getClassCourseName()==null?"":item.getClassCourseName());
            // Example: course "Math" with unitNum 4 and playedUnitNum 1 gives "Math   |   4节课   |
            // 已播1节课"; with 0 played, the tail becomes "未开始". A null course name becomes an empty
            // prefix.
            classIntroSb.append("   ").append("|").append("   ")
                    .append(item.getUnitNum()).append("节课")
                    .append("   ").append("|").append("   ");

            if (item.getPlayedUnitNum()!= 0){
                classIntroSb.append("已播").append(item.getPlayedUnitNum()).append("节课");
            }else{
                classIntroSb.append("未开始");
            }
            TextViewUtils.setTextSafely(holder.tvClassIntro,classIntroSb.toString());

            //最新直播时间
            if(item.getUnitInfo()!=null){
                // Shows the latest live time only when unitInfo is present; otherwise the view is
                // hidden so a recycled row does not keep an old time.
                holder.tvNewestLiveTime.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvNewestLiveTime,"最近直播："+item.getUnitInfo().getUnitBeginTime());
            }else{
                holder.tvNewestLiveTime.setVisibility(View.GONE);
            }

            //老师信息
            LinearLayout.LayoutParams timeParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // This margin is applied only to teacher views after the first one (i > 0), so the
            // first teacher sits flush.
            timeParams.leftMargin = MingToolDisplayHelper.dp2px(UnitLiveClassActivity.this, 20);
            if (item.getClassTeacherList() != null && item.getClassTeacherList().size() > 0) {
                //向老师容易中添加老师信息View
                holder.llTeacherContainer.setVisibility(View.VISIBLE);
                // Clears teacher views left over from a previous binding of this holder; without
                // this they would pile up on every bind.
                holder.llTeacherContainer.removeAllViews();
                for (int i = 0; i < item.getClassTeacherList().size(); i++) {
                    ResponseLiveCenterEntity.DataBean.ClassTeacherListBean teacher = item.getClassTeacherList().get(i);
                    ResponseLiveCenterEntity.DataBean.ClassTeacherListBean teacherEntity = item.getClassTeacherList().get(i);
                    // Null entries are skipped without adding a view; the margin test still uses
                    // the list index i.
                    if (teacherEntity != null) {
                        //add teacher item view
                        View tmpView = LayoutInflater.from(UnitLiveClassActivity.this).inflate(R.layout.layout_course_teacher, holder.llTeacherContainer, false);
                        TextViewUtils.setTextSafely((TextView) tmpView.findViewById(R.id.tv_teacherName),teacher.getTeacherName());
                        ImageView teacherPic=tmpView.findViewById(R.id.ivAvatar);
                        ImageLoaderUtil.loadCircleImage(UnitLiveClassActivity.this,teacher.getTeacherPic(),teacherPic);
                        if (i > 0) {
                            holder.llTeacherContainer.addView(tmpView, timeParams);
                        } else {
                            holder.llTeacherContainer.addView(tmpView);
                        }
                    }

                }
            } else {
                // INVISIBLE rather than GONE, so the row keeps the teacher area's space when there
                // are no teachers.
                holder.llTeacherContainer.setVisibility(View.INVISIBLE);
            }

            //无活动
            if(TextUtils.isEmpty(item.getCampName())){
                // With no campaign, any running countdown from a recycled row is stopped and the
                // count shows total buyers, e.g. baseBuyNum 10 + classBuyNum 5 gives "已有15人购买".
                holder.tvActiveName.setVisibility(View.GONE);
                holder.tvCount.stopCount();
                holder.tvCount.setText("已有"+(item.getBaseBuyNum()+item.getClassBuyNum())+"人购买");
                // Equal prices hide the struck-through original price; different ones show it as
                // "￥" plus classPrice beside the discount price.
                if(item.getClassDiscountPrice()==item.getClassPrice()){
                    holder.tvLinePrice.setVisibility(View.GONE);
                    TextViewUtils.setTextSafely(holder.tvRealPrice,item.getClassDiscountPrice());
                }else{
                    holder.tvLinePrice.setVisibility(View.VISIBLE);
                    TextViewUtils.setTextSafely(holder.tvLinePrice,"￥"+item.getClassPrice());
                    TextViewUtils.setTextSafely(holder.tvRealPrice,item.getClassDiscountPrice());
                }
            }else{//有活动
                // With a campaign, its name is shown, the original price is struck through, and
                // the campaign price is shown as the real price.
                holder.tvActiveName.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvActiveName,item.getCampName());
                holder.tvLinePrice.setVisibility(View.VISIBLE);
                holder.tvRealPrice.setVisibility(View.VISIBLE);
                TextViewUtils.setTextSafely(holder.tvLinePrice,"￥"+item.getClassPrice());
                TextViewUtils.setTextSafely(holder.tvRealPrice,item.getCampPrice());
                try{
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The end time is parsed with the pattern in the device's default time zone.
                    // Example: an end one hour away gives diff 3,600,000 ms for setCount, while a
                    // past end gives a negative diff and "已结束".
                    long diff=sdf.parse(item.getCampEndTime()).getTime()-System.currentTimeMillis();
                    if(diff<0){
                        holder.tvCount.stopCount();
                        holder.tvCount.setText("已结束");
                    }else{
                        holder.tvCount.setCount(diff);
                    }
                }catch (Exception e){
                    // A null or badly formatted end time lands here and is shown as ended.
                    holder.tvCount.stopCount();
                    holder.tvCount.setText("已结束");
                }
            }


        }
    }
}
