/*
 * Click handler that asks CheckUpDateActivity to show its cancel dialog through showCancelDialog;
 * the clicked view is not used.
 */
package com.cysatro.motahari.Activity;

import android.view.View;

class CheckUpdateRetryListener implements View.OnClickListener {
    final CheckUpDateActivity activity;

    CheckUpdateRetryListener(CheckUpDateActivity paramCheckUpDateActivity) {
        this.activity = paramCheckUpDateActivity;
    }

    public void onClick(View paramView) {
        this.activity.showCancelDialog();
    }
}
