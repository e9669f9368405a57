/*
 * Shows the catalog of one live class for the signed-in user. It posts the class id from the
 * launching intent along with the stored user id, then turns the response into a list of sections
 * whose units hang beneath them. That list is bound to a RecyclerView whose section rows expand
 * and collapse. Tapping a unit row checks the unit's status and the network type, then playUnit
 * fetches that unit's details and opens a recorded-media player, a live room or a replay screen.
 * classCourse is set only by a successful detail load and is read later when the live and replay
 * screens are opened. Both requests carry TAG, so onDestroy can cancel whichever is still pending.
 */
package com.example.administrator.livezhengren.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.EmptyViewUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestLiveDetailEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.video.fragment.LiveDetailCatalogFragment;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的直播详情目录页
 */
public class MyLiveDetailCatalogActivity extends MyActivity {

    public static final String TAG = "MyLiveDetailCatalogActivity";
    /**
     * View-type keys for the multi-item adapter. showCatalog sets unit rows to the literal 1,
     * which must stay equal to TYPE_LEVEL_2 so those rows get the level-2 layout and the UnitItem
     * cast in bindItem.
     */
    public static final int TYPE_LEVEL_1 = 0;
    public static final int TYPE_LEVEL_2 = 1;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    /**
     * Class id taken from the TRANSMIT_ID extra. It is -1 when the launcher supplied none, and it
     * is then sent to the server unchanged.
     */
    int transmitId;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    /**
     * Stays 0 until a detail response arrives. playUnit's login callbacks pass it into the
     * transmit entity for the live and replay screens.
     */
    int classCourse;
    /**
     * One listener is shared by every empty and error state, so any retry shows the loading view
     * and repeats the whole detail request.
     */
    View.OnClickListener retryListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmptyViewUtils.showLoading(emptyLayout);
            loadLiveDetail();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mylivedetail_catalog;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        transmitId = getIntent().getIntExtra("TRANSMIT_ID",-1);
        loadLiveDetail();
    }

    /**
     * 获取直播详情数据
     * */
    private void loadLiveDetail() {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestLiveDetailEntity entity = new RequestLiveDetailEntity(transmitId,userId);
        // The TAG lets onDestroy cancel this request if the screen closes first.
        HttpHelper.postWithTag(entity, TAG,new Callback() {
            @Override
            public void onSuccess(String response) {
                // The callback can arrive after the activity has finished or its views are gone.
                // Returning here keeps it from touching them.
                if(ActivityUtils.isActivityInvalid(MyLiveDetailCatalogActivity.this)||ViewUtils.isNull(rvContent)){
                    return;
                }
                ResponseLiveDetailEntity responseEntity = MingToolGsonHelper.toBean(response, ResponseLiveDetailEntity.class);
                // Each failure leaves a retryable screen. An unparseable body or a status other
                // than 200 shows a toast and the service-error view. Missing data shows the empty
                // view without a button.
                if(responseEntity!=null){
                    if(responseEntity.getStatusCode()==200){
                        if(responseEntity.getData()!=null){
                            EmptyViewUtils.hideEmptyView(emptyLayout);
                            showCatalog(responseEntity.getData());
                        }else{
                            EmptyViewUtils.showEmptyNoButton(emptyLayout,retryListener);
                        }
                    }else{
                        ToastUtils.show(R.string.response_300_error);
                        EmptyViewUtils.showServiceError(emptyLayout,retryListener);
                    }
                }else{
                    ToastUtils.show(R.string.response_parse_error);
                    EmptyViewUtils.showServiceError(emptyLayout,retryListener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failures show the exception message and the net-error view, which also
                // retries through retryListener.
                ToastUtils.show(e.getMessage());
                EmptyViewUtils.showNetError(emptyLayout,retryListener);
            }
        });
    }

    /**
     * 展示目录
     * */
    private void showCatalog(ResponseLiveDetailEntity.DataBean data) {
        // Stored before the list checks, so the course value is kept even when the catalog turns
        // out to be empty.
        classCourse = data.getClassCourse();
        ImageLoaderUtil.loadImage(MyLiveDetailCatalogActivity.this,data.getClassPic(),ivCover);
        List<ResponseLiveDetailEntity.DataBean.ResourseListBean> dataList = data.getResourseList();
         // A null or empty list re-shows the empty view that onSuccess had just hidden before
         // calling this method.
         if(dataList==null){
            EmptyViewUtils.showEmptyNoButton(emptyLayout,retryListener);
            return;
        }
        if(dataList.size()==0){
            EmptyViewUtils.showEmptyNoButton(emptyLayout,retryListener);
            return;
        }
        // Only section rows go into res. Units are attached as sub items of their section, and the
        // adapter's expand inserts them after that section when it is tapped.
        List<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ResponseLiveDetailEntity.DataBean.ResourseListBean resourseListBean = dataList.get(i);
            // Sections without units are skipped entirely. If every section is empty, res stays
            // empty and an adapter with no rows is set, rather than the empty view being shown.
            if(resourseListBean.getUnitList()==null||resourseListBean.getUnitList().size()<=0){
                continue;
            }
            LiveDetailCatalogFragment.SectionEntity2 catalogList = new LiveDetailCatalogFragment.SectionEntity2();
            catalogList.sectionId = resourseListBean.getResourseId();
            catalogList.sectionName = resourseListBean.getResourseName();
            catalogList.playedCount = resourseListBean.getPlayedUnitNum();
            res.add(catalogList);
            for (int j = 0; j < resourseListBean.getUnitList().size(); j++) {
                ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unitListBean = (ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean) resourseListBean.getUnitList().get(j);
                // Null unit entries are skipped, so a section's child count, shown as "N节课", can
                // be lower than the size of its unit list.
                if(unitListBean!=null){
                    LiveDetailCatalogFragment.UnitItem unitItem = new LiveDetailCatalogFragment.UnitItem();
                    unitItem.unitId = unitListBean.getUnitId();
                    unitItem.unitName = unitListBean.getUnitName();
                    unitItem.beginTime = unitListBean.getUnitBeginTime();
                    unitItem.isLiving = unitListBean.getIsLiving();
                    unitItem.teacherName = unitListBean.getUnitTeacherName();
                    unitItem.teacherPic = unitListBean.getUnitTeacherPic();
                    unitItem.giftNum = unitListBean.getGiftNum();
                    unitItem.itemType = 1;
                    catalogList.addSubItem(unitItem);
                }
            }
        }
        // A new layout manager and adapter are installed on every successful load, so a retry
        // replaces the previous list instead of appending to it.
        rvContent.setLayoutManager(new LinearLayoutManager(MyLiveDetailCatalogActivity.this));
        CatalogAdapter catalogAdapter = new CatalogAdapter(res);
        rvContent.setAdapter(catalogAdapter);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    public static void start(Context context, int transmitId){
        Intent intent = new Intent(context, MyLiveDetailCatalogActivity.class);
        intent.putExtra("TRANSMIT_ID",transmitId);
        context.startActivity(intent);
    }

    /**
     * Maps the two view types to their row layouts. The adapter is raw-typed, so convert receives
     * Object and casts it before delegating to bindItem.
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter {
        public CatalogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_LEVEL_1, R.layout.item_livedetail_expandable_lv1);
            addItemType(TYPE_LEVEL_2, R.layout.item_livedetail_expandable_lv2);
        }

        @Override
        protected void convert(final BaseViewHolder holder, Object o) {
            bindItem(holder, (MultiItemEntity) o);
        }
        protected void bindItem(final BaseViewHolder holder, MultiItemEntity itemEntity) {
            // The branch follows the holder's view type, not the entity's class. The cast in each
            // case is therefore correct only while itemType matches the row that was added.
            switch (holder.getItemViewType()){
                case TYPE_LEVEL_1:
                    final LiveDetailCatalogFragment.SectionEntity2 sectionEntity = (LiveDetailCatalogFragment.SectionEntity2) itemEntity;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName),sectionEntity.sectionName);
                    // For example, getChildCount() of 3 and playedCount of 1 give "3节课   已播1节课".
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc),sectionEntity.getChildCount()+"节课   "+"已播"+sectionEntity.playedCount+"节课");
                    // The decoration view is visible only under an expanded section. It is hidden
                    // with INVISIBLE so the row's height stays the same.
                    if(sectionEntity.isExpanded()){
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    }else{
                        holder.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time rather than bind time, because
                            // expanding or collapsing earlier sections shifts the rows that
                            // follow.
                            int pos = holder.getAdapterPosition();
                            if (sectionEntity.isExpanded()) {
                                CatalogAdapter.this.collapse(pos);
                            } else {
                                CatalogAdapter.this.expand(pos);
                            }
                        }
                    });
                    break;
                case TYPE_LEVEL_2:
                    final LiveDetailCatalogFragment.UnitItem item = (LiveDetailCatalogFragment.UnitItem) itemEntity;
                    ImageView ivTeacherAvatar = holder.getView(R.id.ivTeacherAvatar);
                    ImageLoaderUtil.loadCircleImage(MyLiveDetailCatalogActivity.this,item.teacherPic,ivTeacherAvatar);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvTeacherName),item.teacherName);
                    final ImageView ivMask =  holder.getView(R.id.ivMask);
                    final ImageView ivLivingStatus = holder.getView(R.id.ivLivingStatus);
                    // isLiving drives both the badge and the status text below. With 0 the mask
                    // and badge are hidden, with 1 a started frame animation is shown over the
                    // mask, and with -1 the replay icon is shown over the mask.
                    if(item.isLiving==0){
                        ivMask.setVisibility(View.GONE);
                        ivLivingStatus.setVisibility(View.GONE);
                    }else if(item.isLiving==1){
                        ivLivingStatus.setImageResource(R.drawable.shape_white_bg);
                        // A fresh animation drawable is fetched and started on each bind of a live
                        // row, so every recycled holder runs its own animation.
                        AnimationDrawable animationDrawable = (AnimationDrawable) (getResources().getDrawable(R.drawable.anim_living_green));
                        ivLivingStatus.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                        ivMask.setVisibility(View.VISIBLE);
                        ivLivingStatus.setVisibility(View.VISIBLE);
                    }else if(item.isLiving==-1){
                        ivMask.setVisibility(View.VISIBLE);
                        ivLivingStatus.setVisibility(View.VISIBLE);
                        ivLivingStatus.setImageResource(R.drawable.icon_live_catalog_replay);
                    }

                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName),item.unitName);
                    TextView tvLivingStatus = holder.getView(R.id.tvLivingStatus);
                    if(item.isLiving==0){
                        TextViewUtils.setTextSafely(tvLivingStatus,"直播未开始");
                    }else if(item.isLiving==1){
                        TextViewUtils.setTextSafely(tvLivingStatus,"正在直播");
                    }else if(item.isLiving==-1){
                        TextViewUtils.setTextSafely(tvLivingStatus,"直播回放");
                    }
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvLivingTime),"直播时间："+item.beginTime);
                    // The bottom divider shows only when the next row in the adapter data is
                    // another unit. For example, with data [S1, U1, U2, S2], U1 is followed by U2
                    // so its divider is visible, while U2 is followed by S2 so its divider is
                    // hidden. The last row overall never shows one.
                    int pos1 = holder.getAdapterPosition();
                    if(pos1==(getData().size()-1)){
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    }else{
                        if(getData().get(pos1+1) instanceof LiveDetailCatalogFragment.UnitItem){
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                        }else{
                            holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                        }
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Units that have not started only show a toast. Off wifi, a stored
                            // preference allows playback with a reminder toast; otherwise a dialog
                            // asks first and plays only on confirm. On wifi the unit plays
                            // directly.
                            if(item.isLiving==0){
                                ToastUtils.show("本场次直播未开始，敬请期待");
                                return;
                            }
                            if(!MingToolNetHelper.isWifiConnected(MyLiveDetailCatalogActivity.this)){
                                boolean isAllow = MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY");
                                if(isAllow){
                                    ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                                    playUnit(item);
                                    return;
                                }else{
                                    new ConfirmDialog(MyLiveDetailCatalogActivity.this)
                                            .setTitle("温馨提示")
                                            .setMessage("您现在未处于wifi状态，是否允许播放？")
                                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm(View v) {
                                                    playUnit(item);
                                                }
                                            }).show();
                                }
                            }else{
                                playUnit(item);
                            }
                        }
                    });
                    break;
                 default:break;
            }
        }
    }

    /**
     * Requests the unit's details again by unitId instead of using the catalog item. It then picks
     * the player from the fresh response, so a status change since the catalog loaded is honored.
     */
    private void playUnit(final LiveDetailCatalogFragment.UnitItem unitItem){
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestLiveUnitDetailEntity entity = new RequestLiveUnitDetailEntity(unitItem.unitId,userId);
        HttpHelper.postWithTag(entity, TAG, new Callback() {
            @Override
            public void onSuccess(String response) {
                // ivCover serves as the check that the views are still bound before the response
                // is used.
                if(ActivityUtils.isActivityInvalid(MyLiveDetailCatalogActivity.this)||ViewUtils.isNull(ivCover)) return;
                ResponseLiveUnitDetailEntity responseLiveDetailEntity = MingToolGsonHelper.toBean(response,ResponseLiveUnitDetailEntity.class);
                if(responseLiveDetailEntity!=null){
                    if(responseLiveDetailEntity.getStatusCode()==200){
                        if(responseLiveDetailEntity.getData()!=null){
                            final ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unit = responseLiveDetailEntity.getData();
                            // A non-empty media id takes priority over the live status: the unit
                            // opens in the recorded-media player whatever isLiving says.
                            // stopPlayback runs before the network check, so it still runs when
                            // the launch is refused.
                            if(!TextUtils.isEmpty(unit.getUnitMediaId())){
                                stopPlayback();
                                if(!MingToolNetHelper.isNetworkConnected(MyLiveDetailCatalogActivity.this)){
                                    ToastUtils.show("网络不可用，请检查网络连接。");
                                    return;
                                }
                                PlayLivePlaybackActivity.launch(MyLiveDetailCatalogActivity.this,unit);
                                return;
                            }
                            // The stored user name is the viewer name sent in both the live login
                            // and the replay login.
                            String userName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
                            // A unit that has no media id and a status other than 1 or -1 matches
                            // no branch and does nothing, with no message shown.
                            if(unit.getIsLiving()==1){
                                // The stored user id is passed to the live login as a string. Here
                                // the default is an explicit 0.
                                int studentId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID",0);
                                CCLiveLoginInfo loginInfo = new CCLiveLoginInfo(unit.getCcUserId(), unit.getUnitRoomId(), userName, unit.getUnitLiveCommond(), String.valueOf(studentId));
                                // The live screen opens only from onLogin. A failed login logs the
                                // error, shows a toast and leaves the user on the catalog.
                                CCLiveManager.getInstance().loginLive(loginInfo, new DWLiveLoginListener() {
                                    @Override
                                    public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                        // classCourse comes from the latest detail load. The rest
                                        // of the entity is filled from the fresh unit response,
                                        // not from the catalog row.
                                        CCLivePlayActivity.TransmitEntity entity = new CCLivePlayActivity.TransmitEntity(classCourse,unit.getUnitId(),unit.getUnitTeacherName(),unit.getGiftNum());
                                        entity.courseName = unit.getUnitName();
                                        entity.shareImageUrl = unit.getUnitTeacherPic();
                                        entity.shareUrl = unit.getUnitShareUrl();
                                        CCLivePlayActivity.start(MyLiveDetailCatalogActivity.this, entity);
                                    }

                                    @Override
                                    public void onException(DWLiveException e) {
                                        MingToolLogHelper.i("加入房间失败，"+e.getMessage());
                                        ToastUtils.show("加入房间失败，"+e.getMessage());
                                    }
                                });
                            }else if(unit.getIsLiving()==-1){
                                // A replay needs the back id for its login. Without it the user
                                // gets a toast and no login is tried.
                                if(TextUtils.isEmpty(unit.getCcBackId())){
                                    stopPlayback();
                                    ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
                                    return;
                                }
                                CCLiveReplayLoginInfo replayInfo = new CCLiveReplayLoginInfo(unit.getCcUserId(), unit.getUnitRoomId(),unit.getUnitLiveId(), unit.getCcBackId(), userName, unit.getUnitLiveCommond());
                                CCLiveManager.getInstance().loginReplay(replayInfo, new DWLiveReplayLoginListener() {
                                    @Override
                                    public void onException(DWLiveException e) {
                                        MingToolLogHelper.i("加入房间失败，"+e.getMessage());
                                        ToastUtils.show("加入房间失败，"+e.getMessage());
                                    }

                                    @Override
                                    public void onLogin(TemplateInfo templateInfo) {
                                        CCLivePlayActivity.TransmitEntity entity = new CCLivePlayActivity.TransmitEntity(classCourse,unit.getUnitId(),unit.getUnitTeacherName(),unit.getGiftNum());
                                        entity.courseName = unit.getUnitName();
                                        entity.shareImageUrl = unit.getUnitTeacherPic();
                                        entity.shareUrl = unit.getUnitShareUrl();
                                        CCLiveReplayActivity.start(MyLiveDetailCatalogActivity.this, entity);
                                    }
                                });
                            }
                        }else{
                            ToastUtils.show("请求直播单元详情失败");
                        }
                    }else{
                        ToastUtils.show(R.string.response_300_error);
                    }
                }else{
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any tagged detail or unit request before the activity is torn down, so their
        // callbacks do not run against a destroyed screen.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }
}
