/*
 * Shows one note as a web page. start passes the note as a serializable extra, and initView reads
 * it back, shows the read count and loads the note's URL into the X5 WebView. The toolbar opens a
 * settings dialog, a share dialog filled from the note, and a print dialog keyed by the note id.
 * onDestroy releases the WebView before the base class's teardown.
 */
package com.example.administrator.livezhengren.project.note.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.base.MyShareActivity;
import com.example.administrator.livezhengren.dialog.PrintDialog;
import com.example.administrator.livezhengren.dialog.SettingDialog;
import com.example.administrator.livezhengren.model.response.ResponseExamNoteDetailEntity;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.view.X5WebView;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NoteContentActivity extends MyShareActivity {

    @BindView(R.id.tv_readNum)
    TextView tvReadNum;
    @BindView(R.id.webView)
    X5WebView webView;
    @BindView(R.id.empty_view_loading)
    LottieAnimationView emptyViewLoading;


    public static void start(Context context,ResponseExamNoteDetailEntity.DataBean.ExamNoteBean entity) {
        Intent intent = new Intent(context, NoteContentActivity.class);
        intent.putExtra("TRANSMIT_ENTITY",entity);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_content;
    }

    @Override
    protected void initView() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // The cast expects the extra to be an ExamNoteBean; when no extra is present, note is null
        // and neither the text nor the page is loaded.
        note = (ResponseExamNoteDetailEntity.DataBean.ExamNoteBean)getIntent().getSerializableExtra("TRANSMIT_ENTITY");
        if (note != null) {
            // Java evaluates left to right, so the first + joins the two getter values before the
            // "人阅读" suffix is appended.
            TextViewUtils.setTextSafely(tvReadNum, note.getBasicNum() + note.getTotalCount() + "人阅读");
            webView.loadUrl(note.getUrl());
            // The page callbacks only log the URL at the start and end of loading; nothing on
            // screen is changed from them.
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    MingToolLogHelper.i("===============onPageStarted==============" + s + "====" + bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    MingToolLogHelper.i("===============onPageFinished==============" + s);
                }
            });
        }
    }


    ResponseExamNoteDetailEntity.DataBean.ExamNoteBean note;


    @OnClick({R.id.iv_back, R.id.iv_setting, R.id.iv_share, R.id.tv_print})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                new SettingDialog(this).build().show();
                break;
            case R.id.iv_share:
                // The share fields are filled only when a note exists, but the share dialog opens
                // either way with whatever the base class already holds.
                if(note != null){
                    setShareTitle(note.getTitle());
                    setShareDescription(note.getIntroductions());
                    setShareUrl(note.getShareUrl());
                    setShareImage(R.drawable.icon_share_note);
                }
                showShareDialog();
                break;
            case R.id.tv_print:
                // Printing needs the note id, so without a note the click is ignored.
                if(note == null){
                    return;
                }
                PrintDialog printDialog = new PrintDialog(this);
                printDialog.setNoteId(note.getId()).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy runs the base class's teardown.
        ViewUtils.destroyX5WebView(webView);
        super.onDestroy();
    }
}
