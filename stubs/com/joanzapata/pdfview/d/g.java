// Stand-in for the PDF view library (its renderer can't be had here): the double-tap listener of
// the touch listener d.
package com.joanzapata.pdfview.d;

public interface g {

    // double tap at x, y
    void d(float x, float y);
}
