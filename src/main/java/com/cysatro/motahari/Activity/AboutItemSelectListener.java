/*
 * Sends a list item click to the static AboutEmam.selectDrawerItem with the held activity and the
 * clicked position, ignoring the view and row id.
 */
package com.cysatro.motahari.Activity;

import android.view.View;
import android.widget.AdapterView;

class AboutItemSelectListener implements AdapterView.OnItemClickListener {
    final AboutEmam activity;

    AboutItemSelectListener(AboutEmam activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AboutEmam.selectDrawerItem(this.activity, position);
    }
}
