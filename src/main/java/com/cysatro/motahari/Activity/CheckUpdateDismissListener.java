/*
 * Click handler that closes the given dialog without calling into CheckUpDateActivity, so any
 * update state is left as it was.
 */
package com.cysatro.motahari.Activity;

import android.app.Dialog;
import android.view.View;

class CheckUpdateDismissListener implements View.OnClickListener {
    final CheckUpDateActivity activity;
    final Dialog dialog;

    CheckUpdateDismissListener(CheckUpDateActivity paramCheckUpDateActivity, Dialog paramDialog) {
        this.activity = paramCheckUpDateActivity;
        this.dialog = paramDialog;
    }

    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
