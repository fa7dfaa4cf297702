package com.cysatro.motahari.Activity;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

/**
 * Stores the page count of the loaded book in the reader's pageCount field.
 */
class PdfPageListener implements OnLoadCompleteListener {

    final PdfReaderActivity activity;

    PdfPageListener(PdfReaderActivity activity1) {
        activity = activity1;
    }

    @Override
    public void loadComplete(int pageCount) {
        activity.pageCount = pageCount;
    }
}
