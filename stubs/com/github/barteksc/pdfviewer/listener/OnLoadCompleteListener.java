// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) on android.graphics.pdf.PdfRenderer: only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
