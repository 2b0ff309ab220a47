// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) on android.graphics.pdf.PdfRenderer: only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

/** Pages rendered one under another, scrolled vertically. A file that can't be opened goes to onPageError. */
public class PDFView extends FrameLayout {
    private final ScrollView scroll;
    private final LinearLayout pages;
    private Configurator config;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updatePage());
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * All pages are rendered here, on the calling thread and with no zoom, into bitmaps as wide as
     * the view, before loadComplete runs. AndroidPdfViewer decodes the document in a background
     * task, calls loadComplete when that ends, and renders only the parts in view.
     */
    private void load(Configurator c) {
        config = c;
        pages.removeAllViews();
        currentPage = -1;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(c.file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setBackgroundColor(Color.WHITE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = i > 0 ? c.spacing : 0;
                pages.addView(image, lp);
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    image.setImageBitmap(bitmap);
                } catch (Exception e) {
                    if (c.pageErrorListener != null) c.pageErrorListener.onPageError(i, e);
                }
            }
        } catch (Exception | LinkageError e) {
            pageCount = 0;
            // AndroidPdfViewer reports a document that fails to open through onError, not
            // onPageError.
            if (c.pageErrorListener != null) c.pageErrorListener.onPageError(c.defaultPage, e);
            return;
        }
        if (c.scrollHandle != null) c.scrollHandle.setupLayout(this);
        if (c.loadListener != null) c.loadListener.loadComplete(pageCount);
        post(() -> {
            int page = Math.max(0, Math.min(c.defaultPage, pageCount - 1));
            if (pageCount > 0) scroll.scrollTo(0, pages.getChildAt(page).getTop());
            updatePage();
        });
    }

    private void updatePage() {
        if (config == null || pageCount == 0) return;
        int y = scroll.getScrollY();
        int page = 0;
        while (page < pageCount - 1 && pages.getChildAt(page).getBottom() <= y) page++;
        if (page == currentPage) return;
        currentPage = page;
        if (config.scrollHandle != null) config.scrollHandle.setPageNum(page + 1);
        if (config.pageChangeListener != null) config.pageChangeListener.onPageChanged(page, pageCount);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private ScrollHandle scrollHandle;
        private OnPageChangeListener pageChangeListener;
        private OnLoadCompleteListener loadListener;
        private OnPageErrorListener pageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        /** Has no effect: PdfRenderer draws what the page shows for display. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = Math.round(spacing * getResources().getDisplayMetrics().density);
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            pageErrorListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
