/*
 * Click handler that starts the update download by calling CheckUpDateActivity.startDownload; it
 * ignores which view was clicked.
 */
package com.cysatro.motahari.Activity;

import android.view.View;

class CheckUpdateStartListener implements View.OnClickListener {
    final CheckUpDateActivity activity;

    CheckUpdateStartListener(CheckUpDateActivity paramCheckUpDateActivity) {
        this.activity = paramCheckUpDateActivity;
    }

    public void onClick(View paramView) {
        this.activity.startDownload();
    }
}
