/*
 * Sends a list item click to the static About_Us.selectDrawerItem with the held activity and the
 * clicked position; the view and row id go unused.
 */
package com.cysatro.motahari.Activity;

import android.view.View;
import android.widget.AdapterView;

class AboutItemClickListener implements AdapterView.OnItemClickListener {
    final About_Us activity;

    AboutItemClickListener(About_Us activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        About_Us.selectDrawerItem(activity, position);
    }
}
