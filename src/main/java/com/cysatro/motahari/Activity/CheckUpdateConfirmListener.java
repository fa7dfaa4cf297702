/*
 * Click handler for a confirm button in a CheckUpDateActivity dialog. It dismisses the dialog
 * first and then calls cancelUpdate, so the dialog is closed before the activity cancels the
 * update.
 */
package com.cysatro.motahari.Activity;

import android.app.Dialog;
import android.view.View;

class CheckUpdateConfirmListener implements View.OnClickListener {
    final CheckUpDateActivity activity;
    final Dialog dialog;

    CheckUpdateConfirmListener(CheckUpDateActivity paramCheckUpDateActivity, Dialog paramDialog) {
        this.activity = paramCheckUpDateActivity;
        this.dialog = paramDialog;
    }

    public void onClick(View paramView) {
        this.dialog.dismiss();
        this.activity.cancelUpdate();
    }
}
