// Stand-in for the PDF view library (its renderer can't be had here): told each page the view
// shows.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    // page is 1-based
    void onPageChanged(int page, int pageCount);
}
