// Stand-in for the PDF view library (its renderer can't be had here): the touch listener's state.
package com.joanzapata.pdfview.d;

enum j {
    NONE, DRAG, ZOOM
}
