/*
 * Drawer toggle for the AboutEmam screen. After the base class handles each drawer open or close,
 * it calls invalidateOptionsMenu on the AboutEmam activity, so the options menu is rebuilt for the
 * new drawer state.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class EmamDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    final AboutEmam emam;

    EmamDrawerToggle(AboutEmam activity, Activity activity1, DrawerLayout drawerlayout, int i, int j, int k) {
        super(activity1, drawerlayout, i, j, k);
        emam = activity;
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        emam.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        emam.invalidateOptionsMenu();
    }
}
