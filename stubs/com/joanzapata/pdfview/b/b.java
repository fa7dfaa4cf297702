// Stand-in for the PDF view library (its renderer can't be had here): the load listener, told the
// page count once the document is read.
package com.joanzapata.pdfview.b;

public interface b {

    void a(int pageCount);
}
