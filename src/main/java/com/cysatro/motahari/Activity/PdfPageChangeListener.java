package com.cysatro.motahari.Activity;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

class PdfPageChangeListener implements OnPageChangeListener {
    final PdfReaderActivity activity;

    PdfPageChangeListener(PdfReaderActivity paramPdfReaderActivity) {
        this.activity = paramPdfReaderActivity;
    }

    public void onPageChanged(int paramInt1, int paramInt2) {
        this.activity.lastPage = paramInt1;
    }
}
