// Stand-in for the PDF view library: its renderer can't be had here. The view counts the pages
// with PDFBox, keeps the page, zoom and offset that the DragPinchManager moves, tells the
// listeners, and draws each page as a plain white sheet with its number.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    // gesture handler; the Configurator sets its swipe direction
    DragPinchManager d;
    // minimap paint, set by the Configurator
    Paint C;

    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawListener drawListener;
    private OnPageChangeListener pageChangeListener;
    private boolean swipeVertical;
    private boolean minimap;
    // 1-based, 0 means the first page
    private int defaultPage;
    // 0-based document pages to show in this order, or null for all
    private int[] pages;
    private int pageCount;
    // 0-based
    private int currentPage;
    // page height / width, from the first page
    private float pageRatio = 1.414f;
    private float zoom = 1;
    // top-left corner of the page in the view
    private float offsetX;
    private float offsetY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        d = new DragPinchManager(this);
    }

    public Configurator fromFile(File file) {
        return new Configurator(this, Uri.fromFile(file));
    }

    // forgets the last document
    void recycle() {
        pages = null;
        pageCount = 0;
        currentPage = 0;
        zoom = 1;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    void load(Uri uri, OnLoadCompleteListener onLoadListener) {
        load(uri, onLoadListener, null);
    }

    // Reads the document and shows the default page. A file PDFBox can't read throws.
    void load(Uri uri, OnLoadCompleteListener onLoadListener, int[] pageOrder) {
        int count;
        try (PDDocument document = PDDocument.load(new File(uri.getPath()))) {
            count = document.getNumberOfPages();
            if (count > 0) {
                PDRectangle box = document.getPage(0).getMediaBox();
                if (box.getWidth() > 0) pageRatio = box.getHeight() / box.getWidth();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + uri, e);
        }
        if (pageOrder != null) {
            for (int page : pageOrder) {
                if (page < 0 || page >= count) throw new IllegalArgumentException("No page " + page);
            }
        }
        pages = pageOrder;
        pageCount = pageOrder != null ? pageOrder.length : count;
        if (onLoadListener != null) onLoadListener.loadComplete(pageCount);
        showPage(defaultPage > 0 ? defaultPage - 1 : 0);
    }

    // swipe turns pages
    void enableSwipe(boolean pageSwipeEnabled) {
        d.setSwipeEnabled(pageSwipeEnabled);
    }

    // double tap resets the zoom
    void enableDoubletap(boolean doubleTapEnabled) {
        d.enableDoubletap(doubleTapEnabled);
    }

    void setDefaultPage(int page) {
        defaultPage = page;
    }

    void setUserWantsMinimap(boolean wanted) {
        minimap = wanted;
    }

    void setSwipeVertical(boolean vertical) {
        swipeVertical = vertical;
    }

    boolean isSwipeVertical() {
        return swipeVertical;
    }

    void setOnDrawListener(OnDrawListener listener) {
        drawListener = listener;
    }

    void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    // jumps to a 1-based page
    public void jumpTo(int page) {
        showPage(page - 1);
    }

    // shows a 0-based page, kept within the document
    void showPage(int page) {
        if (pageCount == 0) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        loadPages();
        if (pageChangeListener != null) pageChangeListener.onPageChanged(currentPage + 1, pageCount);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public float getZoom() {
        return zoom;
    }

    // true while zoomed in
    boolean isZooming() {
        return zoom != 1;
    }

    // a length on the page at the current zoom
    float toCurrentScale(float size) {
        return size * zoom;
    }

    // widest page width that fits the view at zoom 1
    public float getOptimalPageWidth() {
        float width = getWidth();
        float height = getHeight();
        if (height > 0 && width * pageRatio > height) return height / pageRatio;
        return width;
    }

    public float getOptimalPageHeight() {
        return getOptimalPageWidth() * pageRatio;
    }

    // moves the page by dx, dy
    void moveRelativeTo(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        invalidate();
    }

    // zooms by scale keeping the pivot in place
    void zoomCenteredRelativeTo(float scale, PointF pivot) {
        zoom *= scale;
        // the limits divide by the zoom, which leaves it a hair off 1
        if (Math.abs(zoom - 1) < 1e-4f) zoom = 1;
        offsetX = pivot.x - (pivot.x - offsetX) * scale;
        offsetY = pivot.y - (pivot.y - offsetY) * scale;
        invalidate();
    }

    void resetZoomWithAnimation() {
        zoom = 1;
        loadPages();
    }

    // Brings the page back into view: centred where it is smaller than the view, else with no
    // gap at its edges.
    void loadPages() {
        offsetX = keepInView(offsetX, toCurrentScale(getOptimalPageWidth()), getWidth());
        offsetY = keepInView(offsetY, toCurrentScale(getOptimalPageHeight()), getHeight());
        invalidate();
    }

    private static float keepInView(float offset, float size, float viewSize) {
        if (size <= viewSize) return (viewSize - size) / 2;
        return Math.max(viewSize - size, Math.min(offset, 0));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        loadPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) return;
        float width = toCurrentScale(getOptimalPageWidth());
        float height = toCurrentScale(getOptimalPageHeight());
        canvas.drawRect(offsetX, offsetY, offsetX + width, offsetY + height, pagePaint);
        int number = (pages != null ? pages[currentPage] : currentPage) + 1;
        textPaint.setTextSize(Math.max(12, width / 10));
        canvas.drawText(String.valueOf(number), offsetX + width / 2, offsetY + height / 2, textPaint);
        if (minimap && isZooming() && C != null && width > 0) {
            // the part of the page in view, on a copy of the page a fifth of the view wide
            float scale = getWidth() / 5f / width;
            float left = getWidth() - width * scale - 10;
            float top = 10;
            canvas.drawRect(left - offsetX * scale, top - offsetY * scale,
                    left + (getWidth() - offsetX) * scale, top + (getHeight() - offsetY) * scale, C);
        }
    }
}
