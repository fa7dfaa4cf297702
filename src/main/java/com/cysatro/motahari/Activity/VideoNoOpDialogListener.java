/*
 * Dialog click listener that takes no action; it holds VideoActivity but its onClick body is
 * empty.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;

class VideoNoOpDialogListener implements DialogInterface.OnClickListener {
    final VideoActivity activity;

    VideoNoOpDialogListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
