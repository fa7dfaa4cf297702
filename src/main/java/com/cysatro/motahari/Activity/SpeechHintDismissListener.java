/*
 * A click hides SpeechActivity's titleView and sets its searching flag to true; a second click
 * changes nothing further.
 */
package com.cysatro.motahari.Activity;

import android.view.View;

class SpeechHintDismissListener implements View.OnClickListener {
    final SpeechActivity activity;

    SpeechHintDismissListener(SpeechActivity speechActivity) {
        activity = speechActivity;
    }

    @Override
    public void onClick(View view) {
        activity.titleView.setVisibility(View.GONE);
        activity.searching = true;
    }
}
