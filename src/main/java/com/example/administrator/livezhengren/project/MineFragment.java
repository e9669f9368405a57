/*
 * Shows the "mine" tab: a header that switches between a logged-out prompt and the user's name,
 * avatar, last login time, login streak and points, plus a set of entries that open other screens.
 * updateUserInfo rebuilds the header from the user id stored in the "SP_NAME_USER" preferences. It
 * runs on data init, on every resume, on each visibility change and on each EventBusLoginEntity,
 * and when logged in it fetches fresh details from the server under TAG. A click on the rate entry
 * records a timestamp that onResume later checks to award points. onDestroy unregisters from
 * EventBus and passes the same TAG to HttpHelper.cancel.
 */
package com.example.administrator.livezhengren.project;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.MainActivity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.AppMarketUtils;
import com.example.administrator.livezhengren.util.LoginHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyLazyFragment;
import com.example.administrator.livezhengren.model.eventbus.EventBusLoginEntity;
import com.example.administrator.livezhengren.model.request.RequestAddScoreEntity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseStringDataEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.project.active.activity.ExchangeProductActivity;
import com.example.administrator.livezhengren.project.exam.activity.MyVipExamActivity;
import com.example.administrator.livezhengren.project.exam.activity.OutLineExamActivity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.example.administrator.livezhengren.project.person.activity.AboutUsActivity;
import com.example.administrator.livezhengren.project.person.activity.BindPhoneActivity;
import com.example.administrator.livezhengren.project.person.activity.FeedbackActivity;
import com.example.administrator.livezhengren.project.person.activity.HelpCenterActivity;
import com.example.administrator.livezhengren.project.person.activity.LoginActivity;
import com.example.administrator.livezhengren.project.person.activity.MyAccountActivity;
import com.example.administrator.livezhengren.project.person.activity.MyInfomationActivity;
import com.example.administrator.livezhengren.project.person.activity.MyOrderActivity;
import com.example.administrator.livezhengren.project.person.activity.SettingActivity;
import com.example.administrator.livezhengren.project.video.activity.DownLoadVideoManagerActivity;
import com.example.administrator.livezhengren.project.video.activity.MyLearnCenterActivity;
import com.example.administrator.livezhengren.project.video.activity.StudyRecordActivity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.umeng.socialize.utils.ContextUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends MyLazyFragment {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    @BindView(R.id.tvLastLoginDate)
    TextView tvLastLoginDate;
    @BindView(R.id.tvContinuousLoginDay)
    TextView tvContinuousLoginDay;
    @BindView(R.id.tvUserScore)
    TextView tvUserScore;
    //点击去评论的时间，0 表示未去评论
    Long lastEvaluateTime = 0L;

    /**
     * Takes no arguments and sets none, so a new fragment carries no state from its creator.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected void initData() {
        // Registration is undone only in onDestroy, and EventBus refuses to register the same
        // subscriber twice, so this must run once per instance.
        EventBus.getDefault().register(this);
        updateUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        //去评论超过 10 秒后回来，给用户加积分
        if (lastEvaluateTime != 0L && (System.currentTimeMillis() - lastEvaluateTime > 10000L)) {
            int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
            if (userId > 0) {
                // No callback is given, so the result of the award is not handled here, and a
                // failed call is not retried.
                HttpHelper.post(new RequestAddScoreEntity(userId, "app"));
            }
            // Cleared only after the award path runs, so one rate click can award points at most
            // once.
            lastEvaluateTime = 0L;
        }
        // Runs on every resume, whether or not points were requested, so the header reflects
        // logins or logouts made in other screens.
        updateUserInfo();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // The visible flag is not checked, so the header is rebuilt both when the tab is shown and
        // when it is hidden.
        updateUserInfo();
    }

    /**
     * MAIN thread mode keeps the view updates on the UI thread, whatever thread posted the login
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventBusLoginEntity entity) {
        updateUserInfo();
    }

    public void updateUserInfo() {
        // The default of 0 makes a missing id count as logged out, and any id of 0 or below takes
        // the logged-out branch.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0);
        MingToolLogHelper.i("===================setUserInfo=============================" + userId);
        if (userId <= 0) {
            //未登录
            TextViewUtils.setTextSafely(tvUserName, "Hi~请登录");
            tvLogin.setVisibility(View.VISIBLE);
            tvRegister.setVisibility(View.VISIBLE);
            tvLastLoginDate.setVisibility(View.GONE);
            tvContinuousLoginDay.setVisibility(View.GONE);
            // Resetting the avatar and score here keeps a previous user's picture and points from
            // staying on screen after logout.
            ivAvatar.setImageResource(R.drawable.icon_default_avatar);
            TextViewUtils.setTextSafely(tvUserScore, "");
        } else {
            //已登录
            String username = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERNAME");
            TextViewUtils.setTextSafely(tvUserName, "Hi~" + username);
            // Shows the cached avatar at once, with the default drawable as placeholder and error
            // image; the server reply below may replace it.
            ImageLoaderUtil.loadCircleImage(MineFragment.this, MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERAVATAR"), ivAvatar, R.drawable.icon_default_avatar, R.drawable.icon_default_avatar);
            tvLogin.setVisibility(View.GONE);
            tvRegister.setVisibility(View.GONE);
            // The last-login and streak lines keep their current visibility until a successful
            // reply makes them visible.
            requestUserInfo(userId);
        }
    }

    private void requestUserInfo(final int studentId) {
        // Tagging with TAG lets onDestroy cancel this request together with the protocol request.
        HttpHelper.postWithTag(new RequestUserInfoEntity(studentId), TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment is gone or its views are unbound, so
                // updates are dropped in that case.
                if (ActivityUtils.isFragmentInvalid(MineFragment.this) || ViewUtils.isNull(tvLastLoginDate)) {
                    return;
                }
                ResponseUserInfoEntity entity = MingToolGsonHelper.toBean(result, ResponseUserInfoEntity.class);
                // Only a parsed reply with status 200 and non-null data changes the header.
                // onFailure is empty, so a network error leaves the header as it was.
                if (entity != null && entity.getStatusCode() == 200 && entity.getData() != null) {
                    // The stored id is read again because the user may have logged out while the
                    // request was running. An id other than the requested one means the header
                    // already shown must stay.
                    if (MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID", 0) != studentId) {
                        return;
                    }
                    ResponseUserInfoEntity.DataBean data = entity.getData();
                    tvLastLoginDate.setVisibility(View.VISIBLE);
                    tvContinuousLoginDay.setVisibility(View.VISIBLE);
                    TextViewUtils.setTextSafely(tvLastLoginDate, "上次登录时间   " + data.getStudentLoginTime());
                    TextViewUtils.setTextSafely(tvContinuousLoginDay, "已连续登录" + data.getLoginSerialNum() + "天，继续努力！");
                    TextViewUtils.setTextSafely(tvUserScore, data.getStudentPoints());
                    // Example: if the stored avatar is URL A and the server returns B, B is loaded
                    // and saved. The next updateUserInfo then shows B from preferences before any
                    // reply. An equal URL skips both steps.
                    if (!MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERAVATAR", "").equals(data.getStudentHeadPic())) {
                        //头像有变化时重新加载并保存
                        ImageLoaderUtil.loadCircleImage(MineFragment.this, data.getStudentHeadPic(), ivAvatar);
                        MingToolSPHelper.getInstance("SP_NAME_USER").put("SP_USERAVATAR", data.getStudentHeadPic());
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @OnClick({R.id.ivAvatar, R.id.iv_myinfo, R.id.tvLogin, R.id.tvRegister, R.id.tv_class_lookrecord,
            R.id.ll_overbuy_class, R.id.tv_live_lookrecord, R.id.tv_download, R.id.tv_outline_exam,
            R.id.ll_overbuy_questionbank, R.id.tv_feedback, R.id.tv_helpCenter,
            R.id.tv_evaluate, R.id.tv_share2friend, R.id.tv_setting, R.id.ll_score,
            R.id.tv_aboutUs, R.id.tv_buy_protocol, R.id.ll_account, R.id.ll_myorder, R.id.iv_onlineService})
    public void onViewClicked(View view) {
        // Most entries check LoginHelper.isLoggedIn first. When logged out they only show the
        // no-login toast and break before starting any screen; help, settings, about, login,
        // register, online service, rate, share and protocol skip this check.
        switch (view.getId()) {
            // The avatar and the info icon share one branch, so both open the same profile screen.
            case R.id.ivAvatar:
            case R.id.iv_myinfo:
                //我的资料
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                MyInfomationActivity.start(activity);
                break;
            case R.id.iv_onlineService:
                HtmlActivity.startKefu(activity);
                break;
            case R.id.tvLogin:
                //登录
                LoginActivity.start(activity);
                break;
            case R.id.tvRegister:
                //注册
                BindPhoneActivity.start(activity, BindPhoneActivity.FROM_REGISTER);
                break;
            case R.id.tv_class_lookrecord:
                //课程学习记录
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                // The same StudyRecordActivity serves course records (1) here and live replay
                // records (2) in the tv_live_lookrecord branch.
                StudyRecordActivity.start(activity, 1);
                break;
            case R.id.ll_overbuy_class:
                //已买课程
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                MyLearnCenterActivity.start(activity, 0);
                break;
            case R.id.tv_live_lookrecord:
                //直播回顾记录
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                StudyRecordActivity.start(activity, 2);
                break;
            case R.id.tv_download:
                //我的下载
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                DownLoadVideoManagerActivity.start(activity);
                break;
            case R.id.tv_outline_exam:
                //离线考试
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                OutLineExamActivity.start(activity);
                break;
            case R.id.ll_overbuy_questionbank:
                //已买题库
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                MyVipExamActivity.start(activity);
                break;
            case R.id.tv_feedback:
                //反馈意见
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                FeedbackActivity.start(activity);
                break;
            case R.id.tv_helpCenter:
                //帮助中心
                HelpCenterActivity.start(activity);
                break;
            case R.id.tv_evaluate:
                //去评论
                lastEvaluateTime = System.currentTimeMillis();
                // The package name from ContextUtil is passed so the market opens this app's own
                // listing.
                AppMarketUtils.openMarket(activity, ContextUtil.getPackageName(), "");
                break;
            case R.id.tv_share2friend:
                //分享给好友
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).shareAction = 1045347;
                    ((MainActivity) activity).share();
                }
                break;
            case R.id.tv_setting:
                //设置
                SettingActivity.start(activity);
                break;
            case R.id.ll_score:
                //兑换商城
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                ExchangeProductActivity.start(activity);
                break;
            case R.id.tv_aboutUs:
                //关于我们
                AboutUsActivity.start(activity);
                break;
            case R.id.tv_buy_protocol:
                //购课协议
                openBuyProtocol(view);
                break;
            case R.id.ll_account:
                //我的账户
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                MyAccountActivity.start(activity);
                break;
            case R.id.ll_myorder:
                //我的订单
                if (!LoginHelper.isLoggedIn()) {
                    ToastUtils.show(R.string.msg_no_login);
                    break;
                }
                MyOrderActivity.start(activity);
                break;
        }
    }

    /**
     * Requests the agreement URL with method "GetCenterAgreement" and opens it in HtmlActivity
     * titled "购课协议". onStart calls ViewUtils.setEditTextEditable(view, false) and onFinish calls
     * it with true, which keeps the entry off for the length of the request to block repeated
     * taps.
     */
    private void openBuyProtocol(final View view) {
        HttpHelper.postWithTag(new RequestOnlyMethodEntity("GetCenterAgreement"), TAG, new Callback() {
            @Override
            public void onStart() {
                ViewUtils.setEditTextEditable(view, false);
            }

            @Override
            public void onSuccess(String result) {
                ResponseStringDataEntity entity = MingToolGsonHelper.toBean(result, ResponseStringDataEntity.class);

                // A reply with a non-200 status or an empty URL opens nothing and shows no
                // message; only onFailure shows the network toast.
                if (entity != null && entity.getStatusCode() == 200 && !TextUtils.isEmpty(entity.getData())) {
                    HtmlActivity.startWithUrl(activity, entity.getData(), "购课协议");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show("当前网络不可用");
            }

            @Override
            public void onFinish() {
                ViewUtils.setEditTextEditable(view, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in initData, and cancelling by TAG covers
        // both requests started by this fragment, so their callbacks do not reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        HttpHelper.cancel(TAG);

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id bound above and listed in the click handler.
        return R.layout.fragment_mine;
    }
}
