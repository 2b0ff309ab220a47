// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) on android.graphics.pdf.PdfRenderer: only the members the app calls.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

/** A page-number label at the top right of the PDFView. */
public class DefaultScrollHandle extends TextView implements ScrollHandle {
    /**
     * A fixed label: unlike the library's handle, it can't be dragged to scroll and never hides.
     */
    public DefaultScrollHandle(Context context) {
        super(context);
        int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        if (getParent() == null) {
            pdfView.addView(this, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    @Override
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
