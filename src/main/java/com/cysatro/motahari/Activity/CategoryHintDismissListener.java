/*
 * Any click hides CategoryActivity's titleView and sets its searchActive flag to true; repeated
 * clicks leave that same state.
 */
package com.cysatro.motahari.Activity;

import android.view.View;

class CategoryHintDismissListener implements View.OnClickListener {
    final CategoryActivity activity;

    CategoryHintDismissListener(CategoryActivity categoryActivity) {
        this.activity = categoryActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.titleView.setVisibility(View.GONE);
        this.activity.searchActive = true;
    }
}
