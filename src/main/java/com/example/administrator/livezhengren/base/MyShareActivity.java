/*
 * Keeps the share content in fields filled by setters, several of them aliases, and builds a Umeng
 * ShareAction from those fields each time shareTo runs, either straight for one platform or for
 * the platform picked in ShareDialog. shareListener reports the outcome with a toast and, on
 * success, runs the subclass hooks. Activity results are passed on to UMShareAPI, and onDestroy
 * closes the panel and releases UMShareAPI before the base class tears down.
 */
package com.example.administrator.livezhengren.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.administrator.livezhengren.dialog.ShareDialog;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * A screen that can share through Umeng: subclasses set the title, text, link and image, then
 * open the share panel (or share to one platform). Subclasses mark what they share with the
 * share* codes. A completed share calls onShareSuccess, onShareConfirmed and onReadClicked.
 */
public abstract class MyShareActivity extends MyActivity {

    /**
     * This class stores these values but does not read them; shareRequested is only ever cleared
     * here, in finishShare.
     */
    public int shareType;
    public int shareId;
    public int shareAction;
    public int shareFlag;
    public int shareCourseId;
    public int shareParam;
    public boolean shareRequested;

    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String shareImageUrl;
    private int shareImageRes;
    private ShareDialog shareDialog;

    public void setShareTitle(String title) {
        shareTitle = title;
    }

    public void setShareText(String text) {
        setShareTitle(text);
    }

    public void setShareContent(String content) {
        shareDescription = content;
    }

    public void setShareDescription(String description) {
        setShareContent(description);
    }

    public void setShareUrl(String url) {
        shareUrl = url;
    }

    public void setShareTargetUrl(String url) {
        setShareUrl(url);
    }

    /**
     * The image URL and the image resource exclude each other: each setter clears the other one,
     * so the most recent call decides the image.
     */
    public void setShareImageUrl(String imageUrl) {
        shareImageUrl = imageUrl;
        shareImageRes = 0;
    }

    public void setShareImage(String imageUrl) {
        setShareImageUrl(imageUrl);
    }

    public void setShareImageRes(int resId) {
        shareImageRes = resId;
        shareImageUrl = null;
    }

    public void setShareImage(int resId) {
        setShareImageRes(resId);
    }

    public void setShareIcon(int resId) {
        setShareImageRes(resId);
    }

    /** Shares the content set so far to that platform. */
    public void setSharePlatform(SHARE_MEDIA media) {
        shareTo(media);
    }

    /** Opens the share panel; the picked platform gets the current share content. */
    public void showShareDialog() {
        if (isFinishing()) {
            return;
        }
        // A new panel is built on every call, and the field points to the latest one, which
        // finishShare and onDestroy dismiss.
        shareDialog = new ShareDialog(this).setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(View view, SHARE_MEDIA media) {
                shareTo(media);
            }
        });
        shareDialog.show();
    }

    public void share() {
        showShareDialog();
    }

    public void showShare() {
        showShareDialog();
    }

    public void showSharePanel() {
        showShareDialog();
    }

    public void showSharePopupWindow() {
        showShareDialog();
    }

    public void startShare() {
        showShareDialog();
    }

    public void shareByType() {
        showShareDialog();
    }

    public void share(SHARE_MEDIA media) {
        shareTo(media);
    }

    /** Closes the share panel and ends the share this screen asked for. */
    public void finishShare() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareRequested = false;
    }

    public void shareTo(SHARE_MEDIA media) {
        // A null or empty title falls back to the app's label from the package manager.
        String title = TextUtils.isEmpty(shareTitle) ? getApplicationInfo().loadLabel(getPackageManager()).toString() : shareTitle;
        ShareAction action = new ShareAction(this).setPlatform(media).setCallback(shareListener);
        UMImage image = null;
        // A non-empty image URL wins over the resource, and resource id 0 means no image.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            image = new UMImage(this, shareImageUrl);
        } else if (shareImageRes != 0) {
            image = new UMImage(this, shareImageRes);
        }
        // With a link, the share is a web card whose description falls back to the title and whose
        // thumbnail is the image, when there is one.
        if (!TextUtils.isEmpty(shareUrl)) {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(title);
            web.setDescription(TextUtils.isEmpty(shareDescription) ? title : shareDescription);
            if (image != null) {
                web.setThumb(image);
            }
            action.withMedia(web);
        } else if (image != null) {
            // Without a link but with an image, the title goes as text together with the image.
            action.withText(title).withMedia(image);
        } else {
            // With neither, plain text: title "A" and description "B" give "A\nB"; an empty
            // description sends just "A".
            action.withText(TextUtils.isEmpty(shareDescription) ? title : title + "\n" + shareDescription);
        }
        action.share();
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful result shows this toast and runs the three hooks.
            ToastUtils.show("分享成功");
            onShareSuccess();
            onShareConfirmed();
            onReadClicked();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable leaves the toast with the prefix alone.
            ToastUtils.show("分享失败：" + (t == null ? "" : t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show("分享已取消");
        }
    };

    /** Whether the camera may be used (web pages that pick or take photos ask this). */
    public boolean hasCameraPermission() {
        // Only checks whether the camera is allowed; it does not ask the user for it.
        return XXPermissions.isHasPermission(this, new String[]{"android.permission.CAMERA"});
    }

    /** Hooks for a completed share, called in this order. */
    protected void onShareSuccess() {
    }

    protected void onShareConfirmed() {
    }

    protected void onReadClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to UMShareAPI, so a share finished in another app's screen can
        // still be reported to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Released after the panel is dismissed and before the base class unbinds and leaves the
        // activity stack.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
