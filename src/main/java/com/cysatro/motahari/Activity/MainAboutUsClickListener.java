/*
 * Click handler that opens the About_Us screen from MainActivity with an explicit intent; no
 * extras are passed.
 */
package com.cysatro.motahari.Activity;

import android.content.Intent;
import android.view.View;

class MainAboutUsClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainAboutUsClickListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    public void onClick(View paramView) {
        this.activity.startActivity(new Intent(this.activity, About_Us.class));
    }
}
