package com.joanzapata.pdfview;

import android.graphics.PointF;

import com.joanzapata.pdfview.util.DragPinchListener;
import com.joanzapata.pdfview.util.OnDoubleTapListener;
import com.joanzapata.pdfview.util.OnDragListener;
import com.joanzapata.pdfview.util.OnPinchListener;

/**
 * Turns drag, pinch and double-tap gestures into PDFView moves, zooms and page changes.
 */
class DragPinchManager implements OnDoubleTapListener, OnDragListener, OnPinchListener {

    // swipe pages vertically instead of horizontally
    private boolean g;

    /**
     * Always set, in the constructor.
     */
    private PDFView a;
    private DragPinchListener b;
    // page swipe enabled
    private boolean f;

    public DragPinchManager(PDFView pdfView) {
        this.a = pdfView;
        this.f = false;
        // Starts from the view's setting; setSwipeVertical(boolean) can change it later.
        this.g = pdfView.isSwipeVertical();

        b = new DragPinchListener();
        b.setOnDragListener(this);
        b.setOnPinchListener(this);
        b.setOnDoubleTapListener(this);
        pdfView.setOnTouchListener(b);
    }

    // time and position of the last touch down
    private long c;
    private float d, e;

    @Override public void startDrag(float x, float y) {
        c = System.currentTimeMillis();
        d = x;
        e = y;
    }

    // true once the drag went past half of the page width
    private boolean a(float offset) {
        return Math.abs(offset) >
                Math.abs(a.toCurrentScale(a.getOptimalPageWidth()) / 2);
    }

    // true for a short, quick swipe
    private boolean a(float offset, long time) {
        return Math.abs(offset) >= 50 && time <= 250;
    }

    @Override public void endDrag(float x, float y) {
        // While zoomed, a release only calls a.loadPages() and never changes the page.
        if (isZooming()) {
            a.loadPages();
        } else if (f) {
            // Movement along the swipe axis since touch down. A positive value means the finger
            // moved right or down, which goes back one page.
            float offset = g ? y - e : x - d;
            long time = System.currentTimeMillis() - c;
            int direction = offset > 0 ? -1 : 1;
            // Either a quick swipe (at least 50 px within 250 ms) or a drag past half a page turns
            // the page. Anything shorter snaps back to the current page.
            if (a(offset, time) || a(offset)) {
                a.showPage(a.getCurrentPage() + direction);
            } else {
                a.showPage(a.getCurrentPage());
            }
        }
    }

    @Override public void onDrag(float dx, float dy) {
        // A drag moves the view only while zoomed or with page swipe on.
        if (isZooming() || f) a.moveRelativeTo(dx, dy);
    }

    // keeps the zoom between 1x and 10x
    @Override public void onPinch(float scale, PointF pivot) {
        float newScale = a.getZoom() * scale;
        // Clamps the factor so the result lands on the limit. Example: at zoom 2, a scale of 0.4
        // would give 0.8, so the scale becomes 0.5, which gives exactly 1x.
        if (newScale < 1) scale = 1 / a.getZoom();
        else if (newScale > 10) scale = 10 / a.getZoom();
        a.zoomCenteredRelativeTo(scale, pivot);
    }

    @Override public void onDoubleTap(float x, float y) {
        if (isZooming()) a.resetZoomWithAnimation();
    }

    public boolean isZooming() {
        return a.isZooming();
    }

    public void setSwipeEnabled(boolean pageSwipeEnabled) {
        this.f = pageSwipeEnabled;
    }

    public void enableDoubletap(boolean doubleTapEnabled) {
        // With null, DragPinchListener runs the single-tap action at once instead of waiting for a second tap.
        if (doubleTapEnabled) b.setOnDoubleTapListener(this);
        else b.setOnDoubleTapListener(null);
    }

    public void setSwipeVertical(boolean vertical) {
        this.g = vertical;
    }
}
