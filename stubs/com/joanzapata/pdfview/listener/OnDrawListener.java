// Stand-in for the PDF view library (its renderer can't be had here): the draw listener. The app
// never sets one, so it has no methods.
package com.joanzapata.pdfview.listener;

public interface OnDrawListener {
}
