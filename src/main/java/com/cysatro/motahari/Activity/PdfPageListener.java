package com.cysatro.motahari.Activity;

/**
 * Stores each page number it receives in the reader's readPage field.
 */
class PdfPageListener implements com.joanzapata.pdfview.b.b {

    final PdfReaderActivity activity;

    PdfPageListener(PdfReaderActivity activity1) {
        activity = activity1;
    }

    @Override
    public void a(int i) {
        activity.readPage = i;
    }
}
