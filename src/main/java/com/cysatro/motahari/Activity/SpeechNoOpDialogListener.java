/*
 * Dialog click listener that takes no action; it holds SpeechActivity but its onClick body is
 * empty.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;

class SpeechNoOpDialogListener implements DialogInterface.OnClickListener {
    final SpeechActivity activity;

    SpeechNoOpDialogListener(SpeechActivity speechActivity) {
        this.activity = speechActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
