/*
 * Dialog button handler for CategoryActivity whose onClick does nothing, so the button takes no
 * action beyond the dialog's own handling.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;

class CategoryNoopDialogListener implements DialogInterface.OnClickListener {
    final CategoryActivity activity;

    CategoryNoopDialogListener(CategoryActivity paramCategoryActivity) {
        this.activity = paramCategoryActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
