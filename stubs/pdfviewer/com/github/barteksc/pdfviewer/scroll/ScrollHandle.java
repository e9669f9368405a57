// Small stand-in for AndroidPdfViewer (barteksc): only what this app calls; pages drawn by pdfbox (org.apache.pdfbox).
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/** A view on the PDFView showing where the reader is. */
public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void setPageNum(int pageNum);
}
