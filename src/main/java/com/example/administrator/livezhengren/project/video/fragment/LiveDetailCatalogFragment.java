/*
 * Shows a course's live lessons as a two-level expandable list and opens the lesson the user taps.
 * newInstance stores the caller type and an id as arguments, and initData reads them back after
 * registering with EventBus. A sticky EventBusLiveDetailCatalogEntity then reaches getData, which
 * passes the sections to showCatalog; it builds SectionEntity2 headers that hold UnitItem children
 * and hands the headers to CatalogAdapter. Tapping a header expands or collapses it. Tapping a
 * unit runs access, network and setting checks, then loadUnitDetail posts a tagged request and,
 * based on the reply, opens a recorded playback or logs into a live room or replay before starting
 * that screen. onDestroy cancels the tagged requests and unregisters from EventBus.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.eventbus.EventBusLiveDetailCatalogEntity;
import com.example.administrator.livezhengren.model.request.RequestLiveUnitDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveDetailEntity;
import com.example.administrator.livezhengren.model.response.ResponseLiveUnitDetailEntity;
import com.example.administrator.livezhengren.project.cclive.live.CCLivePlayActivity;
import com.example.administrator.livezhengren.project.cclive.replay.CCLiveReplayActivity;
import com.example.administrator.livezhengren.project.video.activity.PlayLivePlaybackActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolNetHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.widget.qumui.MimgUIEmptyView;
import com.zhengren.rmyxw.cclive.CCLiveLoginInfo;
import com.zhengren.rmyxw.cclive.CCLiveManager;
import com.zhengren.rmyxw.cclive.CCLiveReplayLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class LiveDetailCatalogFragment extends MyLazyFragment {
    /**
     * Values for fromWhere. The click handler only tests FROM_LIVE_ROOM, which blocks opening a
     * unit while the user is already inside a live room.
     */
    public static final int FROM_CATALOG=0;
    public static final int FROM_LIVE_ROOM=1;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.emptyLayout)
    MimgUIEmptyView emptyLayout;
    @BindView(R.id.emptyWrapper)
    NestedScrollView emptyWrapper;
    /**
     * Read from the arguments in initData. When it equals FROM_LIVE_ROOM, unit taps end with a
     * toast before any request is sent.
     */
    int fromWhere;
    /**
     * Read from the arguments and passed as the first constructor argument of
     * CCLivePlayActivity.TransmitEntity for both the live and the replay screen.
     */
    int transmitId;
    /**
     * Puts both values in the argument Bundle under the keys initData reads. initData calls getInt
     * on getArguments() directly, so the fragment has to be created here or be given these
     * arguments some other way.
     */
    public static LiveDetailCatalogFragment newInstance(int fromWhere,int transmitId) {
        LiveDetailCatalogFragment fragment=new LiveDetailCatalogFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("TRANSMIT_FROMWHERE",fromWhere);
        bundle.putInt("TRANSMIT_ID",transmitId);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * 数据二级列表项
     */
    public static class UnitItem implements MultiItemEntity{
        /**
         * Sent with the user id in the unit detail request built by loadUnitDetail.
         */
        public int unitId;
        public int extraFlag;
        public String unitName;
        public String teacherName;
        public String teacherPic;
        public String beginTime;
        public int isLiving; // 0 为未直播 1为正在直播 -1为直播回访
        /**
         * A value of 0 is checked before isLiving, both when drawing the status icon and when
         * handling a tap, so a locked unit shows the lock and toasts whatever its live state is.
         */
        public int isPublic; //0非公开，1公开
        public String extraText;
        public int giftNum;
        /**
         * The value 1 equals CatalogAdapter.ITEM_LEVEL_UNIT, which is how the adapter picks the
         * second-level layout for these rows.
         */
        public int itemType = 1;

        @Override
        public int getItemType() {
            return itemType;
        }
    }
    /**
     * 数据一级列表项
     * SectionEntity泛型的值对应UnitItem
     */
    public static class SectionEntity2 extends AbstractExpandableItem<UnitItem> implements MultiItemEntity {
        public int sectionId;
        public String sectionName;
        public int playedCount;
        public SectionEntity2() {
        }

        @Override
        public int getLevel() {
            return 0;
        }

        /**
         * 注意返回的是数据二级项的数量
         */
        public int getChildCount() {
            // Returns 0 when no unit was added. The header row shows this count, so units skipped
            // for being null are not counted.
            return mSubItems!=null?mSubItems.size():0;
        }

        @Override
        public int getItemType() {
            return 0;
        }

    }

    @Override
    protected void initData() {
        // A sticky subscriber receives an event posted before registration as soon as it
        // registers, so the catalog can arrive during this call. The registration is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        fromWhere=getArguments().getInt("TRANSMIT_FROMWHERE");
        transmitId=getArguments().getInt("TRANSMIT_ID");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_half;
    }
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true) //有粘性事件，需提前发送
    public void getData(EventBusLiveDetailCatalogEntity entity) {
        if(entity==null) {
            if(null!=emptyLayout) {
                emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            }
            return;
        }
        List<ResponseLiveDetailEntity.DataBean.ResourseListBean> datas=entity.resourseList;
        if(datas!=null&&datas.size()>0) {
            // Both the placeholder and the scroll view that wraps it are hidden so that only the
            // RecyclerView shows.
            ViewUtils.setViewVisibility(emptyLayout,View.GONE);
            ViewUtils.setViewVisibility(emptyWrapper,View.GONE);
            showCatalog(datas);
        }else {
            if(null!=emptyLayout) {
                emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            }
        }
        EventBus.getDefault().removeStickyEvent(datas);
    }

    /**
     * resourseList不为空
     */
    private void showCatalog(List<ResponseLiveDetailEntity.DataBean.ResourseListBean> resourseList) {
        // These guards repeat the caller's checks, so an empty or null list leaves the current
        // views unchanged.
        if(resourseList==null) {
            return;
        }
        if(resourseList.size()==0) {
            return;
        }
        // Only section headers go into this list, and their units become sub-items. For example,
        // sections A with 3 units and B with none give data = [A], holding 3 children, so the list
        // first shows a single collapsed row.
        List<MultiItemEntity> data = new ArrayList<>();
        for(int i=0;i<resourseList.size();i++){
            ResponseLiveDetailEntity.DataBean.ResourseListBean resourseListBean=resourseList.get(i);
            //过滤掉单元为空的数据
            if(resourseListBean.getUnitList()==null||resourseListBean.getUnitList().size()<=0) {
                // A section whose unit list is null or empty is left out completely. If every
                // section is left out, the placeholder views are shown again.
                continue;
            }
            SectionEntity2 item2 = new SectionEntity2();
            item2.sectionId=resourseListBean.getResourseId();
            item2.sectionName=resourseListBean.getResourseName();
            item2.playedCount=resourseListBean.getPlayedUnitNum();
            data.add(item2);
            for (int i1 = 0; i1 < resourseListBean.getUnitList().size(); i1++) {
                ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unitListBean=resourseListBean.getUnitList().get(i1);
                // Null units are skipped, so a header's child count can be lower than the size of
                // the list from the server.
                if(unitListBean==null) {
                    continue;
                }
                UnitItem subItem=new UnitItem();
                subItem.unitId=unitListBean.getUnitId();
                subItem.unitName=unitListBean.getUnitName();
                subItem.beginTime=unitListBean.getUnitBeginTime();
                subItem.isLiving=unitListBean.getIsLiving();
                subItem.teacherName=unitListBean.getUnitTeacherName();
                subItem.teacherPic=unitListBean.getUnitTeacherPic();
                subItem.isPublic=unitListBean.getUnitIsPublic();
                item2.addSubItem(subItem);
            }
        }
        // This list is empty only when every section was filtered out above. In that case the
        // wrapper and placeholder are made visible again, reversing what getData hid.
        if(data.isEmpty()) {
            ViewUtils.setViewVisibility(emptyWrapper,View.VISIBLE);
            ViewUtils.setViewVisibility(emptyLayout,View.VISIBLE);
            if(null!=emptyLayout) {
                emptyLayout.show(false, R.drawable.icon_empty_none, null, "章节尚未关联，敬请期待", null, null);
            }
            return;
        }
        // A new layout manager and adapter are set on every call, so a later event replaces the
        // previous list and its expand state.
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        CatalogAdapter catalogAdapter=new CatalogAdapter(data);
        rvContent.setAdapter(catalogAdapter);
    }

    /**
     * Raw-typed multi-item adapter. Each item's getItemType value picks one of the two registered
     * layouts, and its rows are bound through convert and then bind.
     */
    class CatalogAdapter extends BaseMultiItemQuickAdapter {
        /**
         * 一级列表项
         */
        private static final int ITEM_LEVEL_SECTION = 0;
        /**
         * 二级列表项
         */
        private static final int ITEM_LEVEL_UNIT = 1;

        public CatalogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(ITEM_LEVEL_SECTION, R.layout.item_livedetail_expandable_lv1);
            addItemType(ITEM_LEVEL_UNIT, R.layout.item_livedetail_expandable_lv2);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            MultiItemEntity multiItemEntity=(MultiItemEntity) item;
            bind(helper,multiItemEntity);
        }

        //由convert()调用，按条目类型绑定视图
        protected void bind(final BaseViewHolder holder, MultiItemEntity item  ) {
            // The view type comes from the item's getItemType: 0 for section headers and 1 for
            // units.
            switch (holder.getItemViewType()) {
                case ITEM_LEVEL_SECTION:
                {
                    final SectionEntity2 sectionItem = (SectionEntity2) item;
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName),sectionItem.sectionName);
                    // For example, a header with 3 children and playedCount 1 reads "3节课   已播1节课".
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvDesc),sectionItem.getChildCount()+"节课   已播"+sectionItem.playedCount+"节课");
                    // The decoration view is visible only for an expanded header. It is reset to
                    // INVISIBLE otherwise because recycled holders keep their last state.
                    if(sectionItem.isExpanded()) {
                        holder.getView(R.id.viewDecoration).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.viewDecoration).setVisibility(View.INVISIBLE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens, not when the row is
                            // bound, because expanding or collapsing another section moves the
                            // rows below it.
                            int pos = holder.getAdapterPosition();
                            if (sectionItem.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                    break;
                }

                case ITEM_LEVEL_UNIT: {
                    final UnitItem unitItem = (UnitItem) item;
                    ImageView ivHeader=holder.getView(R.id.ivTeacherAvatar);
                    // Loads the teacher avatar as a circle, with the fragment passed as the owner
                    // of the load.
                    ImageLoaderUtil.loadCircleImage(LiveDetailCatalogFragment.this,unitItem.teacherPic, ivHeader);
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvTeacherName),unitItem.teacherName);
                    final ImageView ivMask=holder.getView(R.id.ivMask);
                    final ImageView ivLivingStatus=holder.getView(R.id.ivLivingStatus);
                    // Lock first, then the three live states. A value of 0 hides the overlay, 1
                    // shows an animated indicator and -1 shows the replay icon.
                    if(unitItem.isPublic==0) {
                        ivLivingStatus.setImageResource(R.drawable.icon_live_catalog_lock);
                        ivMask.setVisibility(View.VISIBLE);
                        ivLivingStatus.setVisibility(View.VISIBLE);
                    }else if(unitItem.isLiving==0) {
                        ivMask.setVisibility(View.GONE);
                        ivLivingStatus.setVisibility(View.GONE);
                    } else if(unitItem.isLiving==1) {
                        ivLivingStatus.setImageResource(R.drawable.shape_white_bg);
                        // The drawable is cast to AnimationDrawable, so anim_living_green has to
                        // be an animation-list resource. It is started right away so the indicator
                        // animates while the row is on screen.
                        AnimationDrawable animationDrawable =(AnimationDrawable)getResources().getDrawable(R.drawable.anim_living_green);
                        ivLivingStatus.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                        ivMask.setVisibility(View.VISIBLE);
                        ivLivingStatus.setVisibility(View.VISIBLE);
                    }else if(unitItem.isLiving==-1) {
                        ivMask.setVisibility(View.VISIBLE);
                        ivLivingStatus.setVisibility(View.VISIBLE);
                        ivLivingStatus.setImageResource(R.drawable.icon_live_catalog_replay);
                    }

                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvName),unitItem.unitName);
                    TextView tvLivingStatus=holder.getView(R.id.tvLivingStatus);
                    if(unitItem.isLiving==0) {
                        TextViewUtils.setTextSafely(tvLivingStatus,"直播未开始");
                    } else if(unitItem.isLiving==1) {
                        TextViewUtils.setTextSafely(tvLivingStatus,"正在直播");
                    }else if(unitItem.isLiving==-1) {
                        TextViewUtils.setTextSafely(tvLivingStatus,"直播回放");
                    }
                    TextViewUtils.setTextSafely((TextView) holder.getView(R.id.tvLivingTime),"直播时间："+unitItem.beginTime);
                    // The bottom divider shows only when the next row is also a unit. For rows
                    // [S1, U1, U2, S2], U1 shows it, while U2, which is followed by a header, and
                    // the last row hide it.
                    int position=holder.getAdapterPosition();
                    if(position==getData().size()-1){ //列表最后一个二级子项
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    } else if(getData().get(position+1) instanceof UnitItem) {
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.viewBottomDecoration).setVisibility(View.INVISIBLE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checks run in this order: locked, not started, already in a
                            // room. Each shows a toast and stops the tap before any network work.
                            if(unitItem.isPublic==0) {
                                ToastUtils.show("该直播为非公开直播，请购买本班次");
                                return;
                            }
                            if(unitItem.isLiving==0) {
                                ToastUtils.show("本场次直播未开始，敬请期待");
                                return;
                            }
                            if(fromWhere==FROM_LIVE_ROOM){
                                ToastUtils.show("您已在一个直播间中，请退出该直播间重新进入");
                                return;
                            }
                            // On Wi-Fi the detail is loaded at once. Otherwise a stored app
                            // setting decides: if set, a reminder toast appears and loading goes
                            // on; if not, a dialog asks first, and only the confirm action loads,
                            // so dismissing it does nothing.
                            if(MingToolNetHelper.isWifiConnected(context)) {
                                loadUnitDetail(unitItem);
                            } else {
                                boolean isAllowPhoneNetPlay=MingToolSPHelper.getInstance("SP_NAME_APP").getBoolean("SP_IS_ALLOW_PHONENET_PLAY");
                                if(isAllowPhoneNetPlay) {
                                    ToastUtils.show("您已允许手机流量播放视频，如需关闭请在我的-->设置中关闭");
                                    loadUnitDetail(unitItem);
                                }else{
                                    new ConfirmDialog(context)
                                            .setTitle("温馨提示")
                                            .setMessage("您现在未处于wifi状态，是否允许播放？")
                                            .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm(View view) {
                                                    loadUnitDetail(unitItem);
                                                }
                                            }).show();
                                }
                            }

                        }
                    });
                    break;
                }
            }
        }

    }

    /**
     * 加载单元详情，并根据逻辑加载进行跳转
     */
    private void loadUnitDetail(UnitItem unitItem) {
        // The user id stored in the user preferences is sent with the unit id to fetch the unit's
        // full details.
        int userId=MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestLiveUnitDetailEntity requestLiveUnitDetailEntity=new RequestLiveUnitDetailEntity(unitItem.unitId,userId);
        // The request is tagged with requestTag so that onDestroy can cancel it. The callback may
        // still run after the user has left, which the check below handles.
        HttpHelper.postWithTag(requestLiveUnitDetailEntity, requestTag, new Callback() {
            @Override
            public void onSuccess(String result) {
                //请求是异步的，回调时页面或视图可能已销毁，此时不再更新UI
                if (ActivityUtils.isFragmentInvalid(LiveDetailCatalogFragment.this) || ViewUtils.isNull(rvContent)) {
                    return;
                }
                ResponseLiveUnitDetailEntity bean = MingToolGsonHelper.toBean(result, ResponseLiveUnitDetailEntity.class);
                if(bean!=null) {
                    if(bean.getStatusCode()==200) {
                        if(bean.getData()!=null) {
                            ResponseLiveDetailEntity.DataBean.ResourseListBean.UnitListBean unitListBean=bean.getData();
                            // A non-empty media id means a recorded video. After confirming a
                            // network connection it opens PlayLivePlaybackActivity with the unit
                            // data; otherwise the CC live or replay flow below runs.
                            if(!TextUtils.isEmpty(unitListBean.getUnitMediaId())) {
                                dismissLoading();
                                if(!MingToolNetHelper.isNetworkConnected(context)) {
                                    ToastUtils.show("网络不可用，请检查网络连接。");
                                    return;
                                }
                                PlayLivePlaybackActivity.launch(context,unitListBean);
                            } else {
                                String userName= MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
                                // isLiving 1 logs into the live room and -1 logs into the replay.
                                // Any other value ends the callback without any action.
                                if(unitListBean.getIsLiving()==1) {
                                    // The stored user id, defaulting to 0, is passed as a string
                                    // to the live login along with the stored user name.
                                    int userId=MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID",0);
                                    CCLiveLoginInfo mCCLiveInfo = new CCLiveLoginInfo(unitListBean.getCcUserId(),
                                            unitListBean.getUnitRoomId(),
                                            userName,
                                            unitListBean.getUnitLiveCommond(),
                                            String.valueOf(userId));
                                    // Login is asynchronous. Only a successful onLogin builds the
                                    // screen data and starts CCLivePlayActivity, using transmitId
                                    // and the unit's id, teacher name, gift count, name,
                                    // description and share link.
                                    CCLiveManager.getInstance().loginLive(mCCLiveInfo, new DWLiveLoginListener() {
                                        @Override
                                        public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                                            CCLivePlayActivity.TransmitEntity transmitEntity=new CCLivePlayActivity.TransmitEntity(transmitId,unitListBean.getUnitId(),unitListBean.getUnitTeacherName(),unitListBean.getGiftNum());
                                            transmitEntity.courseName=unitListBean.getUnitName();
                                            transmitEntity.shareImageUrl=unitListBean.getUnitDescription();
                                            transmitEntity.shareUrl=unitListBean.getUnitShareUrl();
                                            CCLivePlayActivity.start(context,transmitEntity);
                                        }

                                        @Override
                                        public void onException(DWLiveException e) {
                                            // A failed login is logged and shown as a toast that
                                            // includes the exception message, and no screen is
                                            // opened.
                                            MingToolLogHelper.i("加入房间失败，"+e.getMessage());
                                            ToastUtils.show("加入房间失败，"+e.getMessage());
                                        }
                                    });
                                } else if(unitListBean.getIsLiving()==-1) {
                                    // A replay needs a replay id. When it is empty, loading is
                                    // dismissed and a toast tells the user, before any login is
                                    // tried.
                                    if(TextUtils.isEmpty(unitListBean.getCcBackId())) {
                                        dismissLoading();
                                        ToastUtils.show("直播回放未绑定，正在快马加鞭绑定");
                                        return;
                                    }
                                    CCLiveReplayLoginInfo mCCLiveInfo = new CCLiveReplayLoginInfo(unitListBean.getCcUserId(),
                                            unitListBean.getUnitRoomId(),
                                            unitListBean.getUnitLiveId(),
                                            unitListBean.getCcBackId(),
                                            userName,
                                            unitListBean.getUnitLiveCommond());
                                    // Replay login. On success it fills the same screen fields as
                                    // the live path but starts CCLiveReplayActivity; on failure it
                                    // logs and shows the message.
                                    CCLiveManager.getInstance().loginReplay(mCCLiveInfo, new DWLiveReplayLoginListener() {
                                        @Override
                                        public void onException(DWLiveException e) {
                                            MingToolLogHelper.i("加入房间失败，"+e.getMessage());
                                            ToastUtils.show("加入房间失败，"+e.getMessage());
                                            }

                                        @Override
                                        public void onLogin(TemplateInfo templateInfo) {
                                            CCLivePlayActivity.TransmitEntity transmitEntity=new CCLivePlayActivity.TransmitEntity(transmitId,unitListBean.getUnitId(),unitListBean.getUnitTeacherName(),unitListBean.getGiftNum());
                                            transmitEntity.courseName=unitListBean.getUnitName();
                                            transmitEntity.shareImageUrl=unitListBean.getUnitDescription();
                                            transmitEntity.shareUrl=unitListBean.getUnitShareUrl();
                                            CCLiveReplayActivity.start(context,transmitEntity);
                                        }
                                    });
                                }
                            }
                        }else {
                            // The status was 200 but no unit data came back.
                            ToastUtils.show("请求直播单元详情失败");
                        }
                    }else {
                        // Any status code other than 200 shows the generic response error string.
                        ToastUtils.show(R.string.response_300_error);
                    }
                }else {
                    // A reply that cannot be parsed into the response entity shows the parse error
                    // string.
                    ToastUtils.show(R.string.response_parse_error);
                }
            }
            @Override
            public void onFailure(Exception e) {
                // Transport failures show the exception's message directly.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Tagged requests are cancelled and the EventBus subscription removed before the
        // superclass teardown, so neither the request callbacks nor getData keep running for a
        // destroyed fragment.
        HttpHelper.cancel(requestTag);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
