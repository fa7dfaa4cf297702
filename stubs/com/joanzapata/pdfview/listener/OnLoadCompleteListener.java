// Stand-in for the PDF view library (its renderer can't be had here): the load listener, told the
// page count once the document is read.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int pageCount);
}
