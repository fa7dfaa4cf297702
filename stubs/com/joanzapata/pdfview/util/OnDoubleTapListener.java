// Stand-in for the PDF view library (its renderer can't be had here): the double-tap listener of
// the touch listener DragPinchListener.
package com.joanzapata.pdfview.util;

public interface OnDoubleTapListener {

    // double tap at x, y
    void onDoubleTap(float x, float y);
}
