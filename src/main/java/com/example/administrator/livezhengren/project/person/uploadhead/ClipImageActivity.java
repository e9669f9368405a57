package com.example.administrator.livezhengren.project.person.uploadhead;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.project.person.uploadhead.util.LocalFileChecker;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crops the picked avatar (intent data) to the square in the middle of the image; "确定" saves it
 * as a JPEG in the cache and returns RESULT_OK with the file's Uri as data.
 */
public class ClipImageActivity extends MyActivity {

    /** Longest side the picture is decoded at; an avatar needs no more. */
    private static final int MAX_SIDE = 1080;

    @BindView(R.id.ivClip)
    ImageView ivClip;
    Bitmap clipped;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        Uri uri = getIntent().getData();
        String path = uri == null ? null : LocalFileChecker.getPath(getApplicationContext(), uri);
        Bitmap source = path == null ? null : decode(path);
        if (source == null) {
            ToastUtils.show("图片读取失败");
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        clipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ivClip.setImageBitmap(clipped);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @OnClick({R.id.iv_back, R.id.tvSave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvSave:
                save();
                break;
        }
    }

    private void save() {
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            ToastUtils.show("图片保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
