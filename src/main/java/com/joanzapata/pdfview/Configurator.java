/*
 * Holds the options for loading one Uri into a PDFView. The setters here return the same instance,
 * so calls can be chained. load() pushes every option onto the view in a fixed order, after
 * recycle() has cleared the view, and then starts the load. The load takes the page array as well
 * only when that array is set.
 */
package com.joanzapata.pdfview;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

/**
 * Collects load settings. Nothing reaches the view until load() runs.
 */
public class Configurator {

    final PDFView a;
    private int[] c;

    private boolean d;
    private boolean e;
    private OnLoadCompleteListener g;
    private OnDrawListener f;
    private OnPageChangeListener h;
    private int i;
    private boolean j;
    private boolean k;
    private int m;
    private int l;
    private final Uri b;

    Configurator(PDFView pdfView, Uri uri) {
        this.a = pdfView;
        this.c = null;
        this.d = true;
        this.e = true;
        // Default page is 1 unless defaultPage(int) changes it.
        this.i = 1;
        this.j = false;
        this.k = false;
        this.l = Color.BLACK;
        // An alpha of 20 out of 255 makes the paint nearly transparent.
        this.m = 20;
        this.b = uri;
    }

    public Configurator defaultPage(int defaultPage) {
        this.i = defaultPage;
        return this;
    }

    public Configurator onLoad(OnLoadCompleteListener onLoadListener) {
        this.g = onLoadListener;
        return this;
    }

    public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
        this.h = onPageChangeListener;
        return this;
    }

    public void load() {
        // The view is recycled before any option is set, so earlier state cannot mix with the new
        // settings.
        a.recycle();
        a.setOnDrawListener(f);
        a.setOnPageChangeListener(h);
        a.enableSwipe(d);
        a.enableDoubletap(e);
        a.setDefaultPage(i);
        a.setUserWantsMinimap(j);
        a.setSwipeVertical(k);
        a.d.setSwipeVertical(k);

        a.C = new Paint();
        // setAlpha must follow setColor, because setColor replaces the alpha too. With the two
        // calls swapped, BLACK's full alpha would win.
        a.C.setColor(l);
        a.C.setAlpha(m);

        if (c != null) {
            a.load(b, g, c);
        } else {
            a.load(b, g);
        }
    }
}
