// Stand-in for the PDF view library (its renderer can't be had here): the drag listener of the
// touch listener d.
package com.joanzapata.pdfview.d;

public interface h {

    // touch down at x, y
    void a(float x, float y);

    // moved by dx, dy since the last call
    void b(float dx, float dy);

    // released at x, y
    void c(float x, float y);
}
