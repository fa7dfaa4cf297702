/*
 * Drawer toggle for CategoryActivity that passes each open and close to the base class for its own
 * handling, then invalidates the activity's options menu.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class CategoryDrawerToggle extends ActionBarDrawerToggle {
    final CategoryActivity activity;

    CategoryDrawerToggle(CategoryActivity categoryActivity, Activity host, DrawerLayout drawerLayout, int drawerImageRes, int openRes, int closeRes) {
        super(host, drawerLayout, drawerImageRes, openRes, closeRes);
        this.activity = categoryActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The base call comes first; invalidating then makes the framework rebuild the menu so it
        // matches the drawer state.
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        this.activity.invalidateOptionsMenu();
    }
}
