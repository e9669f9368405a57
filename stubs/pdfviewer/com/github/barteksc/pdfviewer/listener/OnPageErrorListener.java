// Small stand-in for AndroidPdfViewer (barteksc): only what this app calls; pages drawn by pdfbox (org.apache.pdfbox).
package com.github.barteksc.pdfviewer.listener;

/** Told a page (or, as page 0, the document) could not be drawn. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
