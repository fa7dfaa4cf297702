package com.joanzapata.pdfview;

import android.graphics.PointF;

import com.joanzapata.pdfview.d.d;

/**
 * Turns drag, pinch and double-tap gestures into PDFView moves, zooms and page changes.
 */
class h implements com.joanzapata.pdfview.d.g, com.joanzapata.pdfview.d.h, com.joanzapata.pdfview.d.i {

    // swipe pages vertically instead of horizontally
    private boolean g;

    /**
     * Always set, in the constructor.
     */
    private PDFView a;
    private d b;
    // page swipe enabled
    private boolean f;

    public h(PDFView pdfView) {
        this.a = pdfView;
        this.f = false;
        // Starts from the view's setting; c(boolean) can change it later.
        this.g = pdfView.f();

        b = new d();
        b.a((com.joanzapata.pdfview.d.h) this);
        b.a((com.joanzapata.pdfview.d.i) this);
        b.a((com.joanzapata.pdfview.d.g) this);
        pdfView.setOnTouchListener(b);
    }

    // time and position of the last touch down
    private long c;
    private float d, e;

    @Override public void a(float x, float y) {
        c = System.currentTimeMillis();
        d = x;
        e = y;
    }

    // true once the drag went past half of the page width
    private boolean a(float offset) {
        return Math.abs(offset) >
                Math.abs(a.b(a.getOptimalPageWidth()) / 2);
    }

    // true for a short, quick swipe
    private boolean a(float offset, long time) {
        return Math.abs(offset) >= 50 && time <= 250;
    }

    @Override public void c(float x, float y) {
        // While a() holds, a release only calls a.b() and never changes the page.
        if (a()) {
            a.b();
        } else if (f) {
            // Movement along the swipe axis since touch down. A positive value means the finger
            // moved right or down, which goes back one page.
            float offset = g ? y - e : x - d;
            long time = System.currentTimeMillis() - c;
            int direction = offset > 0 ? -1 : 1;
            // Either a quick swipe (at least 50 px within 250 ms) or a drag past half a page turns
            // the page. Anything shorter snaps back to the current page.
            if (a(offset, time) || a(offset)) {
                a.b(a.getCurrentPage() + direction);
            } else {
                a.b(a.getCurrentPage());
            }
        }
    }

    @Override public void b(float dx, float dy) {
        // A drag moves the view only while a() holds or page swipe is on.
        if (a() || f) a.b(dx, dy);
    }

    // keeps the zoom between 1x and 10x
    @Override public void a(float scale, PointF pivot) {
        float newScale = a.getZoom() * scale;
        // Clamps the factor so the result lands on the limit. Example: at zoom 2, a scale of 0.4
        // would give 0.8, so the scale becomes 0.5, which gives exactly 1x.
        if (newScale < 1) scale = 1 / a.getZoom();
        else if (newScale > 10) scale = 10 / a.getZoom();
        a.b(scale, pivot);
    }

    @Override public void d(float x, float y) {
        if (a()) a.e();
    }

    public boolean a() {
        return a.c();
    }

    public void b(boolean pageSwipeEnabled) {
        this.f = pageSwipeEnabled;
    }

    public void a(boolean doubleTapEnabled) {
        // With null, d runs the single-tap action at once instead of waiting for a second tap.
        if (doubleTapEnabled) b.a((com.joanzapata.pdfview.d.g) this);
        else b.a((com.joanzapata.pdfview.d.g) null);
    }

    public void c(boolean vertical) {
        this.g = vertical;
    }
}
