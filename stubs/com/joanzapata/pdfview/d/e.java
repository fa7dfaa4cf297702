// Stand-in for the PDF view library (its renderer can't be had here): the single tap that the
// touch listener d runs, a click on the view it last touched.
package com.joanzapata.pdfview.d;

class e implements Runnable {

    private final d a;

    e(d touchListener) {
        this.a = touchListener;
    }

    @Override
    public void run() {
        if (a.b != null) a.b.performClick();
    }
}
