// Stand-in for the PDF view library (its renderer can't be had here): the pinch listener of the
// touch listener d.
package com.joanzapata.pdfview.d;

import android.graphics.PointF;

public interface i {

    // zoom by scale (relative to the last call) around pivot
    void a(float scale, PointF pivot);
}
