/*
 * Lets the user write a circle post, choose one of four categories and attach images, then submits
 * it to the server. Submitting checks the text, disables the launch button and shows loading. It
 * then either posts directly or first compresses the images and uploads them to OSS on an IO
 * thread, handing the uploaded object keys to postToServer. The selected category is kept in
 * selectedCategoryIndex and categoryItems, which selectCategory keeps in step with the highlighted
 * views. Adding images first checks the camera permission and then opens Matisse, and the chosen
 * paths come back through onActivityResult into the picker view.
 */
package com.example.administrator.livezhengren.project.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.example.administrator.livezhengren.OssClientHolder;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.DateUtils;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.PermissionHelper;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.model.request.RequestLaunchBBSEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.project.CircleFragment;
import com.example.administrator.livezhengren.project.exam.activity.ExamImageShowActivity;
import com.example.administrator.livezhengren.project.exam.convert.GlideImageEngine;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageItemWrapper;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageShowPickerView;
import com.example.administrator.livezhengren.view.imageshowpicker.ImageSizeFilter;
import com.example.administrator.livezhengren.view.imageshowpicker.PickerImageLoader;
import com.example.administrator.livezhengren.view.imageshowpicker.PickerItem;
import com.example.administrator.livezhengren.view.imageshowpicker.PickerListener;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.ralvalor.mingui.widget.mine.MingUIFocuseImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LaunchBBSActivity extends MyActivity {

    /**
     * Passed to forResult in openImagePicker and matched again in onActivityResult, so both places
     * depend on this one constant.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x033F;
    /**
     * Also used as the HTTP request tag, which is what lets onDestroy cancel a pending post with
     * HttpHelper.cancel.
     */
    public static final String TAG = "LaunchBBSActivity";

    @BindView(R.id.ivLaunch)
    ImageView ivLaunch;
    @BindView(R.id.imageShowPicker)
    ImageShowPickerView imageShowPicker;
    @BindView(R.id.ivCategory1)
    MingUIFocuseImageView ivCategory1;
    @BindView(R.id.tvCategory1)
    TextView tvCategory1;
    @BindView(R.id.llCategory1)
    LinearLayout llCategory1;
    @BindView(R.id.ivCategory2)
    MingUIFocuseImageView ivCategory2;
    @BindView(R.id.tvCategory2)
    TextView tvCategory2;
    @BindView(R.id.llCategory2)
    LinearLayout llCategory2;
    @BindView(R.id.ivCategory3)
    MingUIFocuseImageView ivCategory3;
    @BindView(R.id.tvCategory3)
    TextView tvCategory3;
    @BindView(R.id.llCategory3)
    LinearLayout llCategory3;
    @BindView(R.id.ivCategory4)
    MingUIFocuseImageView ivCategory4;
    @BindView(R.id.tvCategory4)
    TextView tvCategory4;
    @BindView(R.id.llCategory4)
    LinearLayout llCategory4;
    @BindView(R.id.etContent)
    EditText etContent;
    /**
     * Position i holds the category for llCategory(i+1), matching the indexes that onViewClicked
     * passes to selectCategory.
     */
    ArrayList<CategoryItem> categoryItems;
    /**
     * An index into categoryItems, not a category id; postToServer turns it into an id.
     */
    int selectedCategoryIndex = 0;//默认选择的专业为第一个
    /**
     * Time in milliseconds of the last submit that got past the one-second guard. It starts at 0,
     * so the first click always passes.
     */
    long lastClickTime;
    /**
     * Kept so onDestroy can dispose a running compress-and-upload chain. It stays null until a
     * post with images is submitted.
     */
    Disposable uploadDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch_bbs;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        categoryItems = new ArrayList<>();
        //注意添加的顺序问题
        categoryItems.add(new CategoryItem(CircleFragment.circleIds.get(0), ivCategory1, tvCategory1, Color.parseColor("#343CA9")));
        categoryItems.add(new CategoryItem(CircleFragment.circleIds.get(1), ivCategory2, tvCategory2, Color.parseColor("#0DA357")));
        categoryItems.add(new CategoryItem(CircleFragment.circleIds.get(2), ivCategory3, tvCategory3, Color.parseColor("#A55A2C")));
        categoryItems.add(new CategoryItem(CircleFragment.circleIds.get(3), ivCategory4, tvCategory4, Color.parseColor("#424242")));
        initImagePicker();
        // The filter acts while the user types; submitPost still checks the trimmed length against
        // 1800 on its own.
        etContent.setFilters(new InputFilter[]{InputFilterHelper.CONTENT_FILTER});
    }

    /**
     * Sets the loader, animation and listener before calling init(), so the view is configured
     * when it sets itself up.
     */
    private void initImagePicker() {
        imageShowPicker.setImageLoaderInterface(new PickerImageLoader());
        imageShowPicker.setShowAnim(true);
        imageShowPicker.setPickerListener(new PickerListener() {
            @Override
            public void onAddClick(int count) {
                // The count argument is not used here; openImagePicker works out the remaining
                // slots from the picker's current data list.
                onAddImageClicked();
            }

            @Override
            public void onImageSelected(List<PickerItem> dataList, int position, int count) {
                if (dataList == null) {
                    return;
                }
                // Only non-empty paths go to the preview activity, along with the tapped position.
                ArrayList<String> imgArray = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    if (!TextUtils.isEmpty(dataList.get(i).getPath()))
                        imgArray.add(dataList.get(i).getPath());
                }
                ExamImageShowActivity.start(LaunchBBSActivity.this, position, imgArray);
            }

            @Override
            public void onImageChanged(int count, int total) {

            }
        });
        imageShowPicker.init();

    }

    /**
     * Butter Knife routes these six view ids here; the four category rows map to indexes 0 to 3.
     */
    @OnClick({R.id.llCategory1, R.id.llCategory2, R.id.llCategory3, R.id.llCategory4, R.id.ivLaunch, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llCategory1:
                selectCategory(0);
                break;
            case R.id.llCategory2:
                selectCategory(1);
                break;
            case R.id.llCategory3:
                selectCategory(2);
                break;
            case R.id.llCategory4:
                selectCategory(3);
                break;
            case R.id.ivLaunch:
                submitPost();
                break;
            case R.id.iv_back:
                finishActivity();
                break;
            default:
                break;
        }
    }

    private void submitPost() {
        final long currentClickTime = System.currentTimeMillis();
        // Debounce example: with clicks at 5000 and 5600 ms, the second is only 600 ms later and
        // is dropped without updating lastClickTime. A click at 6100 ms is 1100 ms after the last
        // accepted click and goes through.
        if (currentClickTime - lastClickTime < 1000) {
            return;
        }
        //记录最后一次点击的时间
        lastClickTime = currentClickTime;
        // Trimming makes text that is only whitespace count as empty, and the 1800 limit counts
        // Java chars of the trimmed text.
        final String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("帖子内容不能为空");
            return;
        }
        if (content.length() > 1800) {
            ToastUtils.show("帖子内容不能超过1800个字符");
            return;
        }
        // The launch button stays disabled until postToServer's onFinish re-enables it, so both
        // branches below must end up in postToServer, or re-enable it on an upload error.
        ViewUtils.setViewEnabledAndClickable(ivLaunch, false);
        showLoading();
        //有图片时先压缩并上传图片，再发布帖子
        if (imageShowPicker.getDataList().size() > 0)
            uploadImagesAndPost(content);
        else
            postToServer(content, null);
    }

    private void uploadImagesAndPost(final String content) {
        final ArrayList<String> originList = new ArrayList<>();
        List<PickerItem> list = imageShowPicker.getDataList();
        for (int i = 0; i < list.size(); i++) {
            originList.add(list.get(i).getPath());
        }
        // just emits the path list once. The first observeOn moves the map step to an IO thread so
        // compression and the blocking uploads stay off the main thread. The second observeOn
        // brings the result back to the main thread for UI work.
        uploadDisposable = Observable.just(originList).observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<List<String>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(@io.reactivex.annotations.NonNull List<String> originList) {
                ArrayList<String> compressList = new ArrayList<>();
                try {
                    // Luban's get() compresses synchronously on this IO thread and returns the
                    // output files that the loop uploads.
                    List<File> fileList = top.zibin.luban.Luban.with(LaunchBBSActivity.this).load(originList).get();
                    for (int i = 0; i < fileList.size(); i++) {
                        File file = fileList.get(i);
                        // The object key is "images/", then today's date as yyyy-MM-dd, then
                        // "android/" and the compressed file's name. The same string is uploaded
                        // to and sent to the server.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("images/");
                        buffer.append(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
                        buffer.append("android/");
                        buffer.append(file.getName());
                        PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket",
                                buffer.toString(), file.getPath());
                        try {
                            // putObject blocks until the upload ends. On success the key is
                            // recorded. On a ClientException the stack trace is printed, that
                            // file's key is left out and the loop moves on. A ServiceException is
                            // rethrown and ends the whole chain.
                            OssClientHolder.getInstance().getOssClient().putObject(putObjectRequest);
                            compressList.add(buffer.toString());
                        } catch (ClientException e) {
                            e.printStackTrace();
                        } catch (ServiceException serviceException) {
                            throw new RuntimeException(serviceException);
                        }
                    }
                } catch (Exception e) {
                    // Wrapping in RuntimeException lets RxJava pass the failure to the error
                    // consumer below rather than returning a partial list.
                    throw new RuntimeException(e);
                }
                // This list can be shorter than the selection when some uploads hit
                // ClientException, or even empty; postToServer then joins whatever keys are left.
                return compressList;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<String>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull ArrayList<String> compressList) {
                postToServer(content, compressList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                // On this path postToServer never runs, so its onFinish can't re-enable the
                // button; this consumer does that cleanup itself.
                ViewUtils.setViewEnabledAndClickable(ivLaunch, true);
                hideLoading();
                ToastUtils.show("图片上传失败,请稍后重试");
            }
        });
    }

    private void postToServer(String content, ArrayList<String> images) {
        // User and course ids are read from two shared-preference stores.
        int userId = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
        int courseId = MingToolSPHelper.getInstance("SP_NAME_APP").getInt("SP_SELECTMAJOR_COURSEID");
        // Falls back to id 0 only if the index is out of range for categoryItems.
        int categoryId = 0;
        if (selectedCategoryIndex < categoryItems.size())
            categoryId = categoryItems.get(selectedCategoryIndex).categoryId;
        // Joins the keys with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and null
        // or an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        if (images != null)
            for (int i = 0; i < images.size(); i++) {
                buffer.append(images.get(i));
                if (i != (images.size() - 1)) {
                    buffer.append(",");
                }
            }
        RequestLaunchBBSEntity requestLaunchBBSEntity = new RequestLaunchBBSEntity(userId, courseId, categoryId, content, buffer.toString());
        HttpHelper.postWithTag(requestLaunchBBSEntity, TAG, new Callback() {
            @Override
            public void onSuccess(String s) {
                ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(s, ResponseCodeAndMsgEntity.class);
                // The activity closes only when the reply parses and its status code is 200.
                // Otherwise it stays open with the text kept, so the user can try again.
                if (entity != null && entity.getStatusCode() == 200) {
                    ToastUtils.show("发布成功");
                    finish();
                } else {
                    ToastUtils.show("发布失败,请稍后重试");
                }
            }

            @Override
            public void onFailure(java.lang.Exception e) {
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onFinish() {
                ViewUtils.setViewEnabledAndClickable(ivLaunch, true);
                hideLoading();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Disposing stops the upload chain, so its consumers won't call postToServer or touch
        // views after the activity is gone.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Holds a category id together with the icon, label and highlight colour that selectCategory
     * changes.
     */
    class CategoryItem {
        int categoryId;
        MingUIFocuseImageView iconView;
        TextView labelView;
        int selectedColor;

        public CategoryItem(int categoryId, MingUIFocuseImageView iconView, TextView labelView, int selectedColor) {
            this.categoryId = categoryId;
            this.iconView = iconView;
            this.labelView = labelView;
            this.selectedColor = selectedColor;
        }
    }

    private void onAddImageClicked() {
        // When the permission is missing, hasCameraPermission starts a request whose granted
        // callback opens the picker itself, so nothing more is needed here.
        boolean hasCameraPermission = hasCameraPermission();
        if (hasCameraPermission) {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        //开启相机，和选择文件
        Matisse.from(LaunchBBSActivity.this)
                .choose(MimeType.ofNormalImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.example.administrator.livezhengren.fileProvider"))
                .maxSelectable(9 - imageShowPicker.getDataList().size())
                .addFilter(new ImageSizeFilter())
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    private void selectCategory(int i) {
        // Tapping the category that is already selected does nothing. Otherwise exactly one icon
        // is focused with its own colour, and every other label is reset to the shared grey.
        if (i == selectedCategoryIndex) return;
        CategoryItem categoryItem;
        for (int j = 0; j < categoryItems.size(); j++) {
            categoryItem = categoryItems.get(j);
            if (i == j) {
                categoryItem.iconView.setFocused(true);
                categoryItem.labelView.setTextColor(categoryItem.selectedColor);
            } else {
                categoryItem.iconView.setFocused(false);
                categoryItem.labelView.setTextColor(Color.parseColor("#424242"));
            }
        }
        selectedCategoryIndex = i;
    }

    private boolean hasCameraPermission() {
        // Returns false after starting the request; the picker is then opened from the request
        // callback, not by the caller.
        if (!checkCameraPermissionOrRequest()) {
            requestCameraPermission();
            return false;
        }
        return true;
    }

    private void requestCameraPermission() {
        com.hjq.permissions.XXPermissions.with(LaunchBBSActivity.this)
                .constantRequest()
                .permission("android.permission.CAMERA")
                .request(new com.hjq.permissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // Opens the picker only when every requested permission was granted.
                        if (all)
                            openImagePicker();
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        // On denial it shows a toast and sends the user to the system permission
                        // settings.
                        ToastUtils.show("您必须打开相机权限，才能使用该功能。");
                        com.hjq.permissions.XXPermissions.gotoPermissionSettings(LaunchBBSActivity.this);
                    }
                });

    }

    /**
     * 检查是否已有相机权限
     */
    public boolean checkCameraPermissionOrRequest() {
        // When PermissionHelper says to skip the check, camera access is treated as granted
        // without asking.
        if (PermissionHelper.skipPermissionCheck()) {
            return true;
        }
        return com.hjq.permissions.XXPermissions.isHasPermission(this, new String[]{"android.permission.CAMERA"});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests, cancelled picks and missing data.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths.size() != 0) {
                List<ImageItemWrapper> list = new ArrayList<>();
                for (String path : paths) {
                    list.add(new ImageItemWrapper(path));
                }
                // The new paths are added after the images already in the picker, not in place of
                // them.
                imageShowPicker.addData(list);
            } else {
                ToastUtils.show("出现未知错误。");
            }
        }
    }

    /**
     * Launches this screen from any Context with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LaunchBBSActivity.class));
    }
}
