// Small stand-in for AndroidPdfViewer (barteksc): only what this app calls; pages drawn by pdfbox (org.apache.pdfbox).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PDF file's pages one below the other at the view's width. Only the pages near the
 * visible part hold a bitmap; the page at the middle of the view is the current page.
 */
public class PDFView extends RelativeLayout {
    private boolean recycled = true;
    private PDDocument document;
    private PDFRenderer renderer;
    private LinearLayout pagesLayout;
    private Configurator configurator;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** Closes the document and drops the pages. */
    public void recycle() {
        removeAllViews();
        if (pagesLayout != null) {
            for (int i = 0; i < pagesLayout.getChildCount(); i++) {
                clearPage(i);
            }
            pagesLayout = null;
        }
        try {
            if (document != null) {
                document.close();
            }
        } catch (Exception e) {
            // already closed
        }
        renderer = null;
        document = null;
        currentPage = -1;
        configurator = null;
        recycled = true;
    }

    /** The app reads nothing of the document information, so the Meta is empty. */
    public PdfDocument.Meta getDocumentMeta() {
        return new PdfDocument.Meta();
    }

    /** The app only walks the outline, so there are no bookmarks. */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    private void open(final Configurator config) {
        recycled = false;
        configurator = config;
        try {
            document = Loader.loadPDF(config.file);
            renderer = new PDFRenderer(document);
        } catch (Throwable t) {
            // A file that fails to open is reported here as a page error on page 0.
            // AndroidPdfViewer sends load failures to a separate onError listener instead.
            if (config.onPageErrorListener != null) {
                config.onPageErrorListener.onPageError(0, t);
            }
            return;
        }
        final ScrollView scrollView = new ScrollView(getContext()) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                showVisiblePages(this);
            }
        };
        pagesLayout = new LinearLayout(getContext());
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesLayout);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (config.scrollHandle != null) {
            config.scrollHandle.setupLayout(this);
        }
        // the page heights follow from the view's width, known once it is laid out
        post(new Runnable() {
            @Override
            public void run() {
                if (renderer == null || configurator != config) {
                    return; // recycled, or another load came after this one
                }
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                int spacing = Math.round(config.spacing * getResources().getDisplayMetrics().density);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    PDRectangle page = document.getPage(i).getCropBox();
                    // Every page is laid out at the full view width, with its height scaled from
                    // the crop box. For example, a 600 by 800 point page in a 1080 px wide view
                    // gets 1440 px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Math.round(width * page.getHeight() / page.getWidth()));
                    params.topMargin = i == 0 ? 0 : spacing;
                    ImageView pageView = new ImageView(getContext());
                    pageView.setBackgroundColor(Color.WHITE);
                    pagesLayout.addView(pageView, params);
                }
                if (config.onLoadCompleteListener != null) {
                    config.onLoadCompleteListener.loadComplete(document.getNumberOfPages());
                }
                // runs after the pages are laid out
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (configurator != config || pagesLayout == null) {
                            return;
                        }
                        if (config.defaultPage < pagesLayout.getChildCount()) {
                            scrollView.scrollTo(0, pagesLayout.getChildAt(config.defaultPage).getTop());
                        }
                        showVisiblePages(scrollView);
                    }
                });
            }
        });
    }

    private void showVisiblePages(ScrollView scrollView) {
        if (pagesLayout == null || renderer == null) {
            return;
        }
        int height = scrollView.getHeight() > 0 ? scrollView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        int from = scrollView.getScrollY() - height;
        int to = scrollView.getScrollY() + 2 * height;
        int middle = scrollView.getScrollY() + height / 2;
        int page = 0;
        for (int i = 0; i < pagesLayout.getChildCount(); i++) {
            ImageView pageView = (ImageView) pagesLayout.getChildAt(i);
            if (pageView.getBottom() >= from && pageView.getTop() <= to) {
                if (pageView.getDrawable() == null) {
                    renderPage(i, pageView);
                }
            } else {
                clearPage(i);
            }
            if (pageView.getTop() <= middle) {
                page = i;
            }
        }
        if (page != currentPage) {
            currentPage = page;
            if (configurator.scrollHandle != null) {
                configurator.scrollHandle.setPageNum(page + 1);
            }
            if (configurator.onPageChangeListener != null) {
                configurator.onPageChangeListener.onPageChanged(page, pagesLayout.getChildCount());
            }
        }
    }

    private void renderPage(int index, ImageView pageView) {
        try {
            // Pages are rendered with pdfbox on the UI thread, inside scroll callbacks.
            // AndroidPdfViewer renders pages with pdfium on a background thread.
            BufferedImage image = renderer.renderImage(index, pageView.getLayoutParams().width / document.getPage(index).getCropBox().getWidth());
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            pageView.setImageBitmap(Bitmap.createBitmap(pixels, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
        } catch (Throwable t) {
            if (configurator.onPageErrorListener != null) {
                configurator.onPageErrorListener.onPageError(index, t);
            }
        }
    }

    private void clearPage(int index) {
        ImageView pageView = (ImageView) pagesLayout.getChildAt(index);
        if (pageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) pageView.getDrawable()).getBitmap();
            pageView.setImageDrawable(null);
            bitmap.recycle();
        }
    }

    /** The settings of one load; pdfbox always draws annotations. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;
        private ScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /**
         * The flag is ignored. AndroidPdfViewer leaves annotations undrawn unless this is set to
         * true, but pdfbox draws them anyway.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public void load() {
            open(this);
        }
    }
}
