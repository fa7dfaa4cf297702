// Stand-in for the PDF view library (its renderer can't be had here): the touch listener's state.
package com.joanzapata.pdfview.util;

enum State {
    NONE, DRAG, ZOOM
}
