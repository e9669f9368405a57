/*
 * Shows a web page in an X5WebView, loaded either from a serialized HtmlEntity or from plain URL
 * and title extras that the static start methods put into the launching Intent. When the page is
 * scrolled to its end and the screen was opened with FROM_NEWS, it posts a score request once per
 * instance. When the page asks for a file through openFileChooser, the callback is stored and
 * camera permission is checked, then the Matisse picker opens. onActivityResult turns the picked
 * path into a file Uri and returns it to the page, clearing the stored callback so each request is
 * answered once. The share button copies the entity's fields into the parent's share setup.
 */
package com.example.administrator.livezhengren.project.extra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.model.request.RequestAddScoreEntity;
import com.example.administrator.livezhengren.project.exam.convert.GlideImageEngine;
import com.example.administrator.livezhengren.view.X5WebView;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageSizeFilter;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class HtmlActivity extends MyShareActivity {

    /**
     * Origin value that enables the scroll-to-end score reward; only startWithFrom can pass it.
     */
    public static final int FROM_NEWS = 0X001;

    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    X5WebView webView;

    /**
     * Null when launched through startWithUrl or startNewTask; the share click is then ignored.
     */
    HtmlEntity entity;

    /**
     * onPageEnd can fire on every scroll that reaches the bottom, so this flag keeps the score
     * post to a single call per activity instance.
     */
    boolean scoreAdded = false;

    /**
     * Defaults to 0 when the extra is absent, which differs from FROM_NEWS (1), so the reward
     * stays off.
     */
    int fromWhere;

    /**
     * Pending single-Uri callback from the page. It is set by openFileChooser and nulled after
     * each answer, so a later result is not delivered twice.
     */
    ValueCallback<Uri> filePathCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html;
    }

    @Override
    protected void initData() {
        //设置沉浸式状态栏
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);

        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0);
        entity = (HtmlEntity) getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        // Without an entity, the title and URL come from separate string extras.
        if(entity == null) {
            String title = getIntent().getStringExtra("TRANSMIT_STRING");
            String url = getIntent().getStringExtra("TRANSMIT_URL");
            TextViewUtils.setTextSafely(tvTitle, title);
            webView.loadUrl(url);

            // None of this class's start methods put this extra, so screens opened through them
            // keep the share button hidden.
            boolean showShareButton = getIntent().getBooleanExtra("TRANSMIT_BOOLEAN", false);
            ViewUtils.setViewVisibility(ivShare, showShareButton ? View.VISIBLE : View.GONE);
        } else {
            TextViewUtils.setTextSafely(tvTitle, entity.title);
            webView.loadUrl(entity.url);
            // An entity always carries share data, so the button is shown.
            ViewUtils.setViewVisibility(ivShare, View.VISIBLE);
        }

        webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                MingToolLogHelper.i("滚动到新闻底部");
                if(!scoreAdded) {
                    if(fromWhere == FROM_NEWS) {
                        // The user id is read from shared preferences at the moment the bottom is
                        // reached, not at launch.
                        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
                        RequestAddScoreEntity entity = new RequestAddScoreEntity(userId, "news");
                        HttpHelper.post(entity);
                        scoreAdded = true;
                    }
                }
            }

            @Override
            public void onPageTop(int x, int y, int oldX, int oldY) {

            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

            }
        });

        // chromeClient is a field initializer, so it already exists when initData runs.
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Only the legacy single-Uri openFileChooser path is served; onShowFileChooser returns false
     * and never uses its Uri[] callback.
     */
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return false;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            HtmlActivity.this.filePathCallback = filePathCallback;
            // If permission is missing, a request starts instead, and openMatisse runs later from
            // its grant callback.
            if (checkCameraPermission()) {
                openMatisse();
            }
        }
    };

    @OnClick({R.id.iv_back, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                if (entity != null) {
                    //设置分享的链接
                    setShareUrl(entity.url);
                    //设置分享的标题
                    setShareTitle(entity.shareTitle);
                    //设置分享的内容
                    setShareContent(entity.shareContent);
                    //设置分享的图片，分享图片为网络图片（存在网络图片放在前面）
                    if (!TextUtils.isEmpty(entity.shareImageUrl)) {
                        setShareImageUrl(entity.shareImageUrl);
                    } else {
                        if (entity.shareImageRes != 0) {
                            setShareImageRes(entity.shareImageRes);
                        }
                    }
                    //弹框然后分享
                    showShareDialog();
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own destruction.
        ViewUtils.destroyX5WebView(webView);
        super.onDestroy();
    }

    public static void startWithUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("TRANSMIT_URL", url);
        intent.putExtra("TRANSMIT_STRING", title);
        context.startActivity(intent);
    }

    public static void start(Context context, HtmlEntity entity) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", entity);
        context.startActivity(intent);
    }

    public static void startWithFrom(Context context, HtmlEntity entity, int fromWhere) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("TRANSMIT_ENTITY", entity);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers can start it from a non-activity Context.
     */
    public static void startNewTask(Context context, String url, String title) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TRANSMIT_URL", url);
        intent.putExtra("TRANSMIT_STRING", title);
        context.startActivity(intent);
    }

    public static void startKefu(Context context) {
        startWithUrl(context, "http://kefu.example/vclient/chat/?websiteid=WEBSITE_ID&groupid=GROUP_ID&hidetitle=1", "在线客服");
    }

    /**
     * Serializable so it can travel as the TRANSMIT_ENTITY extra; title and url drive the page,
     * and the share fields drive the share dialog.
     */
    public static class HtmlEntity implements Serializable {
        String title;
        String url;
        String shareTitle;
        String shareContent;
        int shareImageRes;
        String shareImageUrl;

        public HtmlEntity(String title, String url, String shareTitle, String shareContent, int shareImageRes, String shareImageUrl) {
            this.title = title;
            this.url = url;
            this.shareTitle = shareTitle;
            this.shareContent = shareContent;
            this.shareImageRes = shareImageRes;
            this.shareImageUrl = shareImageUrl;
        }
    }

    //------------ x5的文件选择回调 ---------------------

    public static final int REQUEST_CODE_MATISSE = 831;

    /**
     * Returns true only when the permission is already held; otherwise it starts a request and
     * returns false.
     */
    private boolean checkCameraPermission() {
        if(!hasCameraPermission()) {
            requestCameraPermission();
            return false;
        } else {
            return true;
        }
    }

    private void requestCameraPermission() {
        XXPermissions.with(this)
                .constantRequest()
                .permission("android.permission.CAMERA")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // The picker opens only when every requested permission was granted.
                        if(all) {
                            openMatisse();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // The page's callback is answered with null so the chooser is not left
                        // waiting, then the user is sent to the settings screen.
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                        ToastUtils.show("您必须打开相机权限，才能选择图片。");
                        XXPermissions.gotoPermissionSettings(HtmlActivity.this);
                    }
                });
    }

    @Override
    public boolean hasCameraPermission() {
        // When PermissionHelper.isGrantedByDefault reports true, the runtime check is skipped.
        if (PermissionHelper.isGrantedByDefault()) {
            return true;
        } else {
            return XXPermissions.isHasPermission(this, new String[]{"android.permission.CAMERA"});
        }
    }

    /**
     * Opens Matisse for one normal image with in-picker camera capture through the given
     * file-provider authority, in portrait mode, with Glide thumbnails. The result comes back to
     * onActivityResult under REQUEST_CODE_MATISSE.
     */
    private void openMatisse() {
        Matisse.from(this)
                .choose(MimeType.ofNormalImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.example.administrator.livezhengren.fileProvider"))
                .maxSelectable(1)
                .addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_CODE_MATISSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no pending page callback, there is nothing to answer, so any result is ignored.
        if (filePathCallback == null) {
            return;
        }
        // A null Intent, for example from a cancelled picker, is reported to the page as no file.
        if (data == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MATISSE) {
                List<String> pathList = Matisse.obtainPathResult(data);
                if (pathList == null || pathList.size() == 0) {
                    return;
                }
                // Only the first path is used; with maxSelectable(1) the list holds at most one
                // entry.
                Uri uri = Uri.fromFile(new File(pathList.get(0)));
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        }
    }
}
