// Small stand-in for AndroidPdfViewer (barteksc): only what this app calls; pages drawn by pdfbox (org.apache.pdfbox).
package com.github.barteksc.pdfviewer.listener;

/** Told the page count once the document is open. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
