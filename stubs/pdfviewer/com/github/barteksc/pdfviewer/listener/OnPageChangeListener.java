// Small stand-in for AndroidPdfViewer (barteksc): only what this app calls; pages drawn by pdfbox (org.apache.pdfbox).
package com.github.barteksc.pdfviewer.listener;

/** Told the page now shown (from 0) and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
