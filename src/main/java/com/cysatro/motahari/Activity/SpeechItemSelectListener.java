/*
 * Passes a click in its list to SpeechActivity.handleNavigation with the clicked position; the
 * clicked view and row id are not used.
 */
package com.cysatro.motahari.Activity;

import android.view.View;
import android.widget.AdapterView;

class SpeechItemSelectListener implements AdapterView.OnItemClickListener {
    final SpeechActivity activity;

    SpeechItemSelectListener(SpeechActivity speechActivity) {
        this.activity = speechActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.handleNavigation(position);
    }
}
