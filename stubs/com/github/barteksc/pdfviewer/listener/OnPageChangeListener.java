// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) on android.graphics.pdf.PdfRenderer: only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
