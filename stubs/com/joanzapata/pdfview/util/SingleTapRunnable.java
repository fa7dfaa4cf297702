// Stand-in for the PDF view library (its renderer can't be had here): the single tap that the
// touch listener DragPinchListener runs, a click on the view it last touched.
package com.joanzapata.pdfview.util;

class SingleTapRunnable implements Runnable {

    private final DragPinchListener touchListener;

    SingleTapRunnable(DragPinchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        if (touchListener.b != null) touchListener.b.performClick();
    }
}
