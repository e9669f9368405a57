/*
 * Shows a help centre: a header with online-service and call-service entries, then help topics
 * grouped under section titles and loaded from the server. initView starts the request and builds
 * the list with an empty section adapter. On a 200 reply, showData flattens each group into one
 * title row plus one row per non-null child, then replaces the adapter data. Tapping a topic opens
 * its detail URL in the in-app web page. The call entry goes through a permission check, an
 * optional rationale dialog and a confirm dialog before handing the number to the dialer.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.ConfirmDialog;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseHelpCenterEntity;
import com.example.administrator.livezhengren.project.extra.activity.HtmlActivity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends MyActivity {

    /**
     * Tag for the help request; onDestroy cancels requests by it.
     */
    public static final String TAG = "HelpCenterActivity";

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    /**
     * Created empty in initView and refilled by showData; showData builds a new one if it is still
     * null.
     */
    HelpAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // The request starts before the adapter is built, and showData handles a null adapter by
        // creating one.
        loadHelpCenter();

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<HelpItem> dataList = new ArrayList<>();
        adapter = new HelpAdapter(dataList);
        // Adds the two service entries as the list's header view.
        adapter.addHeaderView(createHeaderView());
        rvContent.setAdapter(adapter);
    }

    private void loadHelpCenter() {
        // The request carries only the method name "helpCenter".
        RequestOnlyMethodEntity entity = new RequestOnlyMethodEntity("helpCenter");
        HttpHelper.postWithTag(entity, TAG, new Callback() {

            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isActivityInvalid(HelpCenterActivity.this) || ViewUtils.isNull(rvContent))
                    return;
                ResponseHelpCenterEntity entity = MingToolGsonHelper.toBean(json, ResponseHelpCenterEntity.class);
                if (entity != null) {
                    // Besides success there are three outcomes. A 200 reply with a null or empty
                    // list shows the no-data toast, another code shows the status error, and a
                    // null parse result shows the parse error.
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            showData(entity.getData());
                        } else {
                            ToastUtils.show(R.string.response_no_data);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showData(List<ResponseHelpCenterEntity.DataBean> data) {
        // Flattens the two-level reply into the single list the section adapter expects.
        ArrayList<HelpItem> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            //外层类
            ResponseHelpCenterEntity.DataBean typeData = data.get(i);
            if (typeData!=null){
                List<ResponseHelpCenterEntity.DataBean.ChildrenBean> children = typeData.getChildren();
                // A group with a null or empty child list is dropped, header included. Null
                // children are skipped one by one, after the header is already added. For example,
                // A (2 children), B (0) and C (only a null child) give A-header, A1, A2, C-header.
                if (children!=null&&children.size()>0){
                    //头部
                    HelpItem header = new HelpItem(true, typeData.getTitle());
                    list.add(header);
                    //内容
                    for (int l=0;l<children.size();l++){
                        ResponseHelpCenterEntity.DataBean.ChildrenBean bean = children.get(l);
                        if (bean!=null){
                            HelpItem item = new HelpItem(bean);
                            list.add(item);
                        }
                    }
                }
            }
        }
        // Replaces the data on the existing adapter; the else branch covers a reply handled while
        // the field is still null.
        if (adapter != null) {
            adapter.setNewData(list);
        } else {
            adapter = new HelpAdapter(list);
            rvContent.setAdapter(adapter);
        }
    }

    private View createHeaderView() {
        // No parent is passed, so the root's layout attributes are not applied by this inflate
        // call.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_helpcenter_headview, null);

        View llOnlineService = headView.findViewById(R.id.llOnlineService);
        llOnlineService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HtmlActivity.startKefu(HelpCenterActivity.this);
            }
        });


        View llCallPhone = headView.findViewById(R.id.llCallPhone);
        llCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查打电话权限：
                boolean ensureCall = ensureCallPermission();
                // When the permission is missing, ensureCallPermission starts the request and
                // returns false; the dialog then comes from the grant callback instead.
                if (ensureCall) {//拥有权限
                    showCallDialog();
                }
            }
        });

        return headView;
    }

    @Override
    protected void onDestroy() {
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * One list row: the header constructor stores a title in header, and the bean constructor
     * stores the help topic in t.
     */
    class HelpItem extends SectionEntity<ResponseHelpCenterEntity.DataBean.ChildrenBean> {

        public HelpItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public HelpItem(ResponseHelpCenterEntity.DataBean.ChildrenBean bean) {
            super(bean);
        }


    }

    class HelpAdapter extends BaseSectionQuickAdapter<HelpItem, BaseViewHolder> {

        public HelpAdapter(List<HelpItem> data) {
            // The first layout is for topic rows, the second for section title rows.
            super(R.layout.item_helpcenter, R.layout.item_helpcenter_header, data);
        }

        protected void bindHeader(BaseViewHolder holder, HelpItem item) {
            TextView tvTitle = holder.getView(R.id.tvTitle);
            TextViewUtils.setTextSafely(tvTitle, item.header);
        }

        protected void bindItem(BaseViewHolder holder, final HelpItem item) {
            TextView tvSectionTitle = holder.getView(R.id.tvSectionTitle);
            // Rows built by showData always hold a non-null bean, since null children are skipped
            // there.
            TextViewUtils.setTextSafely(tvSectionTitle, item.t.getHelpTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.t != null) {
                        ResponseHelpCenterEntity.DataBean.ChildrenBean bean = item.t;
                        //内容详情：
                        String detailUrl = bean.getDetailUrl();
                        // A topic with an empty or null detail URL ignores the tap.
                        if (!TextUtils.isEmpty(detailUrl)){
                            HtmlActivity.startWithUrl(HelpCenterActivity.this, detailUrl, bean.getHelpTitle());
                        }
                    }
                }
            });
        }

        /**
         * The adapter calls convert for topic rows and convertHead for title rows; each delegates
         * to the bind method above.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, HelpItem helpItem) {
            bindItem(baseViewHolder, helpItem);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, HelpItem item) {
            bindHeader(helper, item);
        }
    }


    /**
     * 弹出打电话的dialog
     */
    private void showCallDialog() {
        // Only confirming this dialog goes on to callPhone.
        new ConfirmDialog(this)
                .setTitle("拨打电话")
                .setMessage("您确定拨打服务电话：400-000-0000")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View dialog) {
                        callPhone();
                    }
                }).show();


    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-000-0000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no installed app handles the intent. A toast explains
        // this instead of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.show("检测到您的设备无法拨打电话");
        }
    }

    /**
     * 确定有打电话权限
     *
     * @return 是否拥有打电话的权限：true有 false没有
     */
    private boolean ensureCallPermission() {
        // Returns false whenever it had to ask, so callers go on only when the permission was
        // already granted.
        boolean hasCallPermission = hasCallPermission();
        if (!hasCallPermission) {
            requestCallPermission();
            return false;
        }
        return true;
    }

    private void requestCallPermission() {
        // On a full grant the call dialog opens right away; any denial shows the rationale dialog,
        // whose confirm opens the system settings page.
        XXPermissions
                .with(this)
                .constantRequest()
                .permission("android.permission.CALL_PHONE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        if (all) {
                            /**
                             * 用户已经同意该权限
                             */
                            showCallDialog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        /**
                         * 显示拨打电话权限说明
                         */
                        showPermissionRationale();
                    }
                });
    }

    private void showPermissionRationale() {
        new ConfirmDialog(this)
                .setTitle("权限提醒")
                .setMessage("拨打电话需要您同意拨打电话权限。")
                .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View dialog) {
                        XXPermissions.gotoPermissionSettings(HelpCenterActivity.this);
                    }
                }).show();
    }

    public boolean hasCallPermission() {
        // When the helper reports that no runtime check is needed, the permission counts as
        // granted without asking; otherwise XXPermissions checks CALL_PHONE.
        if (PermissionHelper.isPermissionNotRequired()) {
            return true;
        } else {
            return XXPermissions.isHasPermission(this, new String[]{"android.permission.CALL_PHONE"});
        }
    }
}
