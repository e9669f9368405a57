/*
 * Shows the PDF handout for the section picked in the course catalog. Each `SectionItem` arrives
 * over EventBus on the main thread and is held for one second in `handler`, so only the last pick
 * in a quick series is loaded. `loadHandout` then opens a cached file named after the section id,
 * or downloads it with Kalle and opens it when the download finishes. `currentFilePath` and
 * `currentPage` keep the reading position while the same file is reopened. `downloadTag` and
 * `handoutMessageWhat` let a new request, and `onDestroy`, drop the pending load and the running
 * download. `rlWarning` is the overlay that shows loading or an error, and it is hidden once a PDF
 * is shown.
 */
package com.example.administrator.livezhengren.project.video.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.utils.download.AssetDatabase;
import com.example.administrator.livezhengren.base.MyNormalFragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.ralvalor.mingui.util.code.MingToolFileHelper;
import com.ralvalor.mingui.util.mine.MingToolLogHelper;
import com.ralvalor.mingui.widget.qumui.MingUILoadingView;
import com.shockwave.pdfium.PdfDocument;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoHandoutFragment extends MyNormalFragment {

    public static VideoHandoutFragment newInstance() {
        return new VideoHandoutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_handout;
    }

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.rlWarning)
    RelativeLayout rlWarning;
    @BindView(R.id.loadingView)
    MingUILoadingView loadingView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Updated by the page-change listener and passed as the default page on the next load, so
     * reopening the same file returns to the last page viewed.
     */
    int currentPage = 0;

    /**
     * Path of the handout last opened; currentPage is kept only while the same file is reopened.
     */
    private String currentFilePath;

    /**
     * Every handout download carries this tag, so one cancel call stops whichever download is
     * running before a new one starts and when the fragment is destroyed.
     */
    private String downloadTag = "handoutDownTag";
    /**
     * Identifies the delayed load message, so `removeMessages` with this code drops a load that is
     * still waiting.
     */
    private int handoutMessageWhat = 1221;

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Each valid event removes the waiting message and schedules a new one 1000 ms later. Taps at
     * 0 ms and 400 ms load only the second section, at 1400 ms. A null item or an empty `docUrl`
     * shows the no-handout text at once instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandout(ClassDetailCatalogFragment.SectionItem sectionItem){
        if (sectionItem != null && !TextUtils.isEmpty(sectionItem.docUrl)) {
            if (handler != null) {
                handler.removeMessages(handoutMessageWhat);
                Message msg = new Message();
                msg.what = handoutMessageWhat;
                msg.obj = sectionItem;
                handler.sendMessageDelayed(msg, 1000);
            }
        } else {
            showError("该课程暂时没有讲义信息");
        }
    }

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment. Messages with another code, or without a `SectionItem` object, are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MingToolLogHelper.i("==================handleMessage========================");
            if (msg.what == handoutMessageWhat) {
                if (msg.obj != null && msg.obj instanceof ClassDetailCatalogFragment.SectionItem) {
                    ClassDetailCatalogFragment.SectionItem sectionItem = (ClassDetailCatalogFragment.SectionItem) msg.obj;
                    loadHandout(sectionItem);
                }
            }
        }
    };

    /**
     * The cache name comes from the section id: sectionId 42 gives "42.pdf" in the download
     * directory. The download is saved under the same name, so the next pick of that section opens
     * the file without any network use.
     */
    public void loadHandout(ClassDetailCatalogFragment.SectionItem item) {
        String fileName = item.sectionId + ".pdf";
        File file = new File(getDownloadDir().getPath(), fileName);
        if (MingToolFileHelper.isFileExists(file)) {
            showPdf(file.getPath());
        } else {
            downloadHandout(item.docUrl, fileName);
        }
    }

    private void downloadHandout(String url, String fileName) {
        // Cancels any download still running under the shared tag before starting this one.
        com.yanzhenjie.kalle.Kalle.Download.cancel(downloadTag);
        com.yanzhenjie.kalle.Kalle.Download.get(url).tag(downloadTag)
                .directory(getDownloadDir().getPath())
                .fileName(fileName)
                .onProgress(new Download.ProgressBar() {
                    @Override
                    public void onProgress(int progress, long byteCount, long speed) {
                        // The view may already be unbound while progress is still arriving. The
                        // speed is shown as Kalle reports it, followed by "kb/s".
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        TextViewUtils.setTextSafely(tvEmpty, speed + "kb/s");
                    }
                })
                .perform(new Callback() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onFinish(String path) {
                        // The saved file's path goes to `showPdf`, which checks again that the
                        // file exists before loading it.
                        showPdf(path);
                    }

                    @Override
                    public void onException(Exception e) {
                        showError("加载讲义失败");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * A missing file, a page render error or any exception during setup all end in the same
     * failure text. On success the warning overlay is hidden before loading starts.
     */
    private void showPdf(String filePath) {
        if (!MingToolFileHelper.isFileExists(filePath)) {
            showError("加载讲义失败");
            return;
        }
        ViewUtils.setViewVisibility(rlWarning, View.GONE);
        // Reading a file to page 5 and then reopening the same path starts at page 5. A different
        // path starts at page 0 and becomes the new `currentFilePath`.
        if (!filePath.equals(currentFilePath)) {
            currentPage = 0;
            currentFilePath = filePath;
        }
        try {
            // Frees the previously loaded document first. The new one is loaded only if the view
            // then reports itself recycled.
            pdfView.recycle();
            if (pdfView.isRecycled()) {
                pdfView.fromFile(new File(filePath))
                        .defaultPage(currentPage)
                        .onPageChange(new com.github.barteksc.pdfviewer.listener.OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                currentPage = page;
                            }
                        })
                        .enableAnnotationRendering(true)
                        .onLoad(new com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                //加载完成回调
                                pdfView.getDocumentMeta();
                                // Once loading completes, the table of contents is read and walked
                                // by `addBookmarks`, starting at a depth marker of one dash.
                                List<PdfDocument.Bookmark> bookmarksList = pdfView.getTableOfContents();
                                addBookmarks(bookmarksList, "-");
                            }
                        })
                        .scrollHandle(new DefaultScrollHandle(getContext()))
                        .spacing(10)
                        .onPageError(new com.github.barteksc.pdfviewer.listener.OnPageErrorListener() {
                            @Override
                            public void onPageError(int page, Throwable t) {
                                showError("加载讲义失败");
                            }
                        })
                        .load();
            }
        } catch (Exception e) {
            showError("加载讲义失败");
        }
    }


    /**
     * The overlay stays visible with only the message text; the spinner and the progress bar are
     * hidden.
     */
    private void showError(String error) {
        ViewUtils.setViewVisibility(rlWarning, View.VISIBLE);
        ViewUtils.setViewVisibility(loadingView, View.GONE);
        ViewUtils.setViewVisibility(progressBar, View.GONE);
        ViewUtils.setViewVisibility(tvEmpty, View.VISIBLE);
        TextViewUtils.setTextSafely(tvEmpty, error);
    }

    /**
     * `tvEmpty` stays visible so the download progress callback can write the current speed into
     * it.
     */
    private void showLoading() {
        ViewUtils.setViewVisibility(rlWarning, View.VISIBLE);
        ViewUtils.setViewVisibility(loadingView, View.VISIBLE);
        ViewUtils.setViewVisibility(progressBar, View.VISIBLE);
        ViewUtils.setViewVisibility(tvEmpty, View.VISIBLE);
    }

    /**
     * 递归遍历，获取书签
     */
    public void addBookmarks(List<PdfDocument.Bookmark> tree, String filter) {
        // Depth-first walk: `filter` gains one dash per level ("-", "--", and so on). Only
        // bookmarks with children are descended into, and nothing is collected.
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                addBookmarks(b.getChildren(), filter + "-");
            }
        }
    }

    /**
     * Drops a waiting debounced load so it cannot reach the destroyed views. Then cancels the
     * download, all before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (pdfView != null) {
            pdfView.recycle();
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeMessages(handoutMessageWhat);
        }
        com.yanzhenjie.kalle.Kalle.Download.cancel(downloadTag);
        super.onDestroy();
    }

    /**
     * Uses a "pdf" folder under the asset database directory, creating it if it is missing. If
     * that directory is null or not a directory, it falls back to the app's internal files
     * directory.
     */
    private File getDownloadDir() {
        File file = AssetDatabase.getDirectory();
        File dir;
        if (file == null || !file.isDirectory()) {
            dir = getContext().getFilesDir();
        } else {
            dir = new File(file, "pdf");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }
}
