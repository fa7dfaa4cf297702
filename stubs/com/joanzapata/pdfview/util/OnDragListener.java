// Stand-in for the PDF view library (its renderer can't be had here): the drag listener of the
// touch listener DragPinchListener.
package com.joanzapata.pdfview.util;

public interface OnDragListener {

    // touch down at x, y
    void startDrag(float x, float y);

    // moved by dx, dy since the last call
    void onDrag(float dx, float dy);

    // released at x, y
    void endDrag(float x, float y);
}
