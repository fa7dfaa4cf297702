/*
 * Stores the page number from each page-change event in PdfReaderActivity.lastPage; the total page
 * count is ignored.
 */
package com.cysatro.motahari.Activity;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

class PdfPageChangeListener implements OnPageChangeListener {
    final PdfReaderActivity activity;

    PdfPageChangeListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    public void onPageChanged(int page, int pageCount) {
        this.activity.lastPage = page;
    }
}
