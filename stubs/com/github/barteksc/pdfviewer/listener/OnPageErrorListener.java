// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) on android.graphics.pdf.PdfRenderer: only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
