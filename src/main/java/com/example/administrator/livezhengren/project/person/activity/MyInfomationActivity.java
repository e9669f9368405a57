/*
 * Shows the signed-in student's profile and lets the student change parts of it. On start it posts
 * a user-info request for the id kept in shared preferences, caches the returned record in
 * userInfo and fills the views. The edit rows open other screens, and onActivityResult copies the
 * strings they return into both the cache and the views. A new head picture takes a longer path:
 * storage and camera permission, the Matisse picker, ClipImageActivity for cropping, Luban
 * compression and an OSS upload on the io scheduler, then a modify request that stores the
 * uploaded object key. Every HTTP request is tagged with TAG, and onDestroy cancels them along
 * with the upload chain.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.example.administrator.livezhengren.OssClientHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestModifyUserInfoEntity;
import com.example.administrator.livezhengren.model.request.RequestUserInfoEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseUserInfoEntity;
import com.example.administrator.livezhengren.project.exam.convert.GlideImageEngine;
import com.example.administrator.livezhengren.project.person.uploadhead.ClipImageActivity;
import com.example.administrator.livezhengren.project.person.uploadhead.util.LocalFileChecker;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.DateUtils;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageSizeFilter2;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.image.glide.ImageLoaderUtil;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//----我的资料----
public class MyInfomationActivity extends MyActivity {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_userName)
    TextView tvUserName;
    @BindView(R.id.tv_realName)
    TextView tvRealName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    /**
     * Last profile record from the server. It stays null until the first successful load, so the
     * real-name and address handlers and the result branches check it before use.
     */
    ResponseUserInfoEntity.DataBean userInfo;
    /**
     * Tag for every request this screen posts, so onDestroy can cancel them all with one call.
     */
    public static final String TAG = "MyInfomationActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myinfo;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        loadUserInfo();
    }

    private void loadUserInfo() {
        // The user id is read from this preferences file under these keys. updateHeadPic repeats
        // the same lookup.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestUserInfoEntity requestUserInfoEntity = new RequestUserInfoEntity(userId);
        HttpHelper.postWithTag(requestUserInfoEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String result) {
                // A response can arrive after the screen is closed. Returning here keeps the
                // callback from touching a finished activity or unbound views.
                if (ActivityUtils.isActivityInvalid(MyInfomationActivity.this) || ViewUtils.isNull(tvUserName)) {
                    return;
                }
                ResponseUserInfoEntity responseUserInfoEntity = MingToolGsonHelper.toBean(result, ResponseUserInfoEntity.class);
                // A null bean means the body could not be parsed, and a non-200 status gets the
                // generic error string. Only a 200 with data reaches showUserInfo.
                if (responseUserInfoEntity != null) {
                    if (responseUserInfoEntity.getStatusCode() == 200) {
                        if (responseUserInfoEntity.getData() != null) {
                            showUserInfo(responseUserInfoEntity.getData());
                        } else {
                            ToastUtils.show("用户信息为空");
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
                // No retry is made, so the views keep the text they already had.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void showUserInfo(ResponseUserInfoEntity.DataBean data) {
        // Cached so that later clicks and returned results read and patch this same record.
        userInfo = data;
        ImageLoaderUtil.loadCircleImage(this, data.getStudentHeadPic(), ivHead);
        TextViewUtils.setTextSafely(tvUserName, data.getStudentName());
        // An empty real name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(data.getStudentRealName())) {
            TextViewUtils.setTextSafely(tvRealName, data.getStudentRealName());
        }
        TextViewUtils.setTextSafely(tvPhone, data.getStudentPhone());
        // Built as province, a dash, city, then the county followed by a dash when present, then
        // three spaces and the street address when present. For province P, city C, county X and
        // address A it reads P-CX-   A; with only P and C it reads P-C.
        StringBuffer sb = new StringBuffer();
        sb.append(data.getStudentProvinceName());
        sb.append("-");
        sb.append(data.getStudentCityName());
        if (!TextUtils.isEmpty(data.getStudentCountyName())) {
            sb.append(data.getStudentCountyName());
            sb.append("-");
        }
        if (!TextUtils.isEmpty(data.getStudentAddress())) {
            sb.append("   ");
            sb.append(data.getStudentAddress());
        }
        TextViewUtils.setTextSafely(tvAddress, sb.toString());
    }

    /**
     * Dispatches the clickable rows by view id. The head row may start a permission request
     * instead of the picker; in that case the permission callback opens the picker later.
     */
    @OnClick({2131231000, 2131231146, 2131231170, 2131231161, 2131231157, 2131231119, 2131231083})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                if (ensurePermission()) {
                    openImagePicker();
                }
                break;
            case R.id.ll_realName:
                // When the profile has not loaded yet, an empty name is passed rather than
                // blocking the editor.
                ModifyNameActivity.start(this, userInfo == null ? "" : userInfo.getStudentRealName());
                break;
            case R.id.ll_phone:
                BindPhoneActivity.startForResult(this, BindPhoneActivity.FROM_MODIFY_PHONE);
                break;
            case R.id.ll_address:
                // The address editor is given all four address parts from the cache, so nothing
                // opens until the profile has loaded.
                if (userInfo == null) {
                    return;
                }
                EditAddressActivity.start(this, 2, userInfo.getStudentProvinceName(), userInfo.getStudentCityName(), userInfo.getStudentCountyName(), userInfo.getStudentAddress());
                break;
            case R.id.llModifyPwd://修改密码
                ModifyPwdActivity.start(this);
                break;
        }
    }


    /**
     * Returns true only when permission is already held. Otherwise it starts the asynchronous
     * request and returns false, and the request callback opens the picker instead of the caller.
     */
    private boolean ensurePermission() {
        if (!hasStoragePermission()) {
            requestPermissions();
            return false;
        }
        return true;
    }

    private void requestPermissions() {
        // If the user grants only part of the set or denies it, a toast is shown and the app's
        // permission settings page is opened.
        XXPermissions.with(this).constantRequest()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean isAll) {
                        if (isAll) {
                            openImagePicker();
                        } else {
                            ToastUtils.show("您必须打开相机权限，才能使用该功能。");
                            XXPermissions.gotoPermissionSettings(MyInfomationActivity.this);
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        ToastUtils.show("您必须打开相机权限，才能使用该功能。");
                        XXPermissions.gotoPermissionSettings(MyInfomationActivity.this);
                    }
                });
    }

    public boolean hasStoragePermission() {
        // PermissionHelper can settle the check early; otherwise both read-storage and camera
        // permission must already be held.
        boolean grantedByDefault = PermissionHelper.isGrantedByDefault();
        if (grantedByDefault) {
            return true;
        }
        return XXPermissions.isHasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Request code that routes the picker's result to the pick branch of onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 831;

    private void openImagePicker() {
        // Picks exactly one still image and offers a camera option whose captured file is shared
        // through the given FileProvider authority. The size filter's third argument is 5 * K * K,
        // which with Matisse's K of 1024 is 5,242,880.
        Matisse.from(this)
                .choose(MimeType.ofNormalImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.example.administrator.livezhengren.fileProvider"))
                .maxSelectable(1)
                .addFilter(new ImageSizeFilter2(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Request code for the cropper, whose result carries the cropped image's Uri as its intent
     * data.
     */
    private static final int REQUEST_CODE_CLIP_IMAGE = 102;

    //直接调用截取头像
    public void startClip(Uri uri) {
        // A null Uri is dropped silently, with no toast.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // The cropper gets the type extra 1 and the source Uri as the intent data.
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE_CLIP_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both its request code and its matching result code plus non-null data.
        // This one copies a returned real name into the cache only when it is non-empty, but sets
        // the view with whatever string came back.
        if (requestCode == 1534 && resultCode == 1535 && data != null) {
            String transString = data.getStringExtra("TRANSMIT_STRING");
            if (userInfo != null && !TextUtils.isEmpty(transString)) {
                userInfo.setStudentRealName(transString);
            }
            TextViewUtils.setTextSafely(tvRealName, transString);
        } else if (requestCode == 2142 && resultCode == 2143 && data != null) {
            String transString = data.getStringExtra("TRANSMIT_STRING");
            if (userInfo != null && !TextUtils.isEmpty(transString)) {
                userInfo.setStudentPhone(transString);
            }
            TextViewUtils.setTextSafely(tvPhone, transString);
        } else if (requestCode == 1001 && resultCode == 1002 && data != null) {
            String transString = data.getStringExtra("TRANSMIT_STRING");
            // The address is rebuilt only when a non-empty string returns and the cached profile
            // exists, because province, city and county come from that cache. The format matches
            // showUserInfo, with the new address always appended.
            if (tvAddress != null && !TextUtils.isEmpty(transString) && userInfo != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(userInfo.getStudentProvinceName());
                sb.append("-");
                sb.append(userInfo.getStudentCityName());
                if (!TextUtils.isEmpty(userInfo.getStudentCountyName())) {
                    sb.append(userInfo.getStudentCountyName());
                    sb.append("-");
                }
                if (userInfo != null) {
                    userInfo.setStudentAddress(transString);
                }
                sb.append("   ");
                sb.append(transString);
                tvAddress.setText(sb.toString());
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                // Only the first path is used, since the picker allows one selection; it is
                // wrapped as a file Uri for the cropper.
                List<String> pathList = Matisse.obtainPathResult(data);
                if (pathList != null && pathList.size() > 0) {
                    startClip(Uri.fromFile(new File(pathList.get(0))));
                } else {
                    ToastUtils.show("出现未知错误。");
                }
            } else {
                ToastUtils.show("出现未知错误。");
            }
        } else if (requestCode == REQUEST_CODE_CLIP_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // The cropped Uri is turned into a file path and previewed at once, then
                // compressed and uploaded. The preview does not wait for the upload to succeed.
                String path = LocalFileChecker.getPath(getApplicationContext(), uri);
                if (ivHead != null) {
                    Glide.with(MyInfomationActivity.this).load(path).into(ivHead);
                }
                compressAndUpload(path);
            }
        }
    }

    //压缩并上传
    private void compressAndUpload(String path) {
        List<String> rawImageList = new ArrayList<>();
        rawImageList.add(path);
        // Storing the Disposable lets onDestroy stop the chain. observeOn moves the map onto the
        // io scheduler, so compression and the blocking OSS put run off the main thread.
        uploadDisposable = Observable.just(rawImageList)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> apply(@NonNull List<String> strings) throws Exception {
                        ArrayList<String> finalImageList = new ArrayList<>();
                        // Luban's get call compresses synchronously and returns the resulting
                        // files for the given paths.
                        List<File> files = Luban.with(MyInfomationActivity.this)
                                .load(strings)
                                .get();
                        for (int i = 0; i < files.size(); i++) {
                            File file = files.get(i);
                            // The object key is images/, then today's date as yyyy-MM-dd, then
                            // android/, then the compressed file's name, joined with no other
                            // separator.
                            StringBuffer sb = new StringBuffer();
                            sb.append("images/");
                            sb.append(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
                            sb.append("android/");
                            sb.append(file.getName());
                            PutObjectRequest put = new PutObjectRequest("example-bucket", sb.toString(), file.getPath());
                            try {
                                OssClientHolder.getInstance().getOssClient().putObject(put);
                                // Only keys whose put succeeded are returned. A failed put shows a
                                // toast on the UI thread, and the loop moves on to the next file.
                                finalImageList.add(sb.toString());
                            } catch (ClientException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("网络异常,请检查网络");
                                    }
                                });
                            } catch (ServiceException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("操作失败");
                                    }
                                });
                            }
                        }
                        return finalImageList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<String>>() {
                    @Override
                    public void accept(@NonNull ArrayList<String> strings) throws Exception {
                        // An empty list means every upload failed and was already reported, so no
                        // profile update is sent.
                        if (strings.size() == 0) {
                            return;
                        }
                        updateHeadPic(strings.get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any exception from compression or the chain itself, rather than the OSS
                        // errors caught inside the loop, lands here.
                        throwable.printStackTrace();
                        ToastUtils.show("操作失败");
                    }
                });
    }

    /**
     * Sends the uploaded object key, not the local path, as the new head picture. The preview was
     * already set from the local file, so success only shows a toast and the cached userInfo is
     * left unchanged.
     */
    private void updateHeadPic(String path) {
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        RequestModifyUserInfoEntity requestModifyUserInfoEntity = new RequestModifyUserInfoEntity(userId);
        requestModifyUserInfoEntity.setStudentHeadPic(path);
        HttpHelper.postWithTag(requestModifyUserInfoEntity, TAG, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                ResponseCodeAndMsgEntity responseCodeAndMsgEntity = MingToolGsonHelper.toBean(result, ResponseCodeAndMsgEntity.class);
                if (responseCodeAndMsgEntity != null) {
                    if (responseCodeAndMsgEntity.getStatusCode() == 200) {
                        ToastUtils.show("上传图片成功");
                    } else {
                        // A non-200 status shows the server's own message.
                        ToastUtils.show(responseCodeAndMsgEntity.getMessage());
                    }
                } else {
                    ToastUtils.show("操作失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    Disposable uploadDisposable;

    @Override
    protected void onDestroy() {
        // Disposing the chain keeps a pending upload from calling updateHeadPic after the screen
        // is gone. The tagged HTTP requests are then cancelled through HttpHelper.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Launches this screen with no extras; initData fetches the profile fresh each time.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyInfomationActivity.class);
        context.startActivity(intent);
    }
}
