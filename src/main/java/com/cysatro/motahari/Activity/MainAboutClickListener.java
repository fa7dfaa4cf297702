/*
 * Click handler that opens the AboutEmam screen from MainActivity with an explicit intent; no
 * extras are passed.
 */
package com.cysatro.motahari.Activity;

import android.content.Intent;
import android.view.View;

class MainAboutClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainAboutClickListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    public void onClick(View paramView) {
        this.activity.startActivity(new Intent(this.activity, AboutEmam.class));
    }
}
