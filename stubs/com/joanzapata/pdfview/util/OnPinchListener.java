// Stand-in for the PDF view library (its renderer can't be had here): the pinch listener of the
// touch listener DragPinchListener.
package com.joanzapata.pdfview.util;

import android.graphics.PointF;

public interface OnPinchListener {

    // zoom by scale (relative to the last call) around pivot
    void onPinch(float scale, PointF pivot);
}
