package com.joanzapata.pdfview;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.joanzapata.pdfview.b.a;
import com.joanzapata.pdfview.b.b;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

/**
 * Collects load settings. Nothing reaches the view until a() runs.
 */
public class k {

    final PDFView a;
    private int[] c;

    private boolean d;
    private boolean e;
    private b g;
    private a f;
    private OnPageChangeListener h;
    private int i;
    private boolean j;
    private boolean k;
    private int m;
    private int l;
    private final Uri b;

    k(PDFView pdfView, Uri uri) {
        this.a = pdfView;
        this.c = null;
        this.d = true;
        this.e = true;
        // Default page is 1 unless a(int) changes it.
        this.i = 1;
        this.j = false;
        this.k = false;
        this.l = Color.BLACK;
        this.m = 20;
        this.b = uri;
    }

    public k a(int defaultPage) {
        this.i = defaultPage;
        return this;
    }

    public k a(b onLoadListener) {
        this.g = onLoadListener;
        return this;
    }

    public k a(OnPageChangeListener onPageChangeListener) {
        this.h = onPageChangeListener;
        return this;
    }

    public void a() {
        // Runs before any setting below is applied.
        a.a();
        a.setOnDrawListener(f);
        a.setOnPageChangeListener(h);
        a.a(d);
        a.b(e);
        a.setDefaultPage(i);
        a.setUserWantsMinimap(j);
        a.setSwipeVertical(k);
        // The orientation is also handed to a.d, not only to the view.
        a.d.c(k);

        a.C = new Paint();
        a.C.setColor(l);
        // Alpha 20 out of 255.
        a.C.setAlpha(m);

        if (c != null) {
            a.a(b, g, c);
        } else {
            a.a(b, g);
        }
    }
}
