/*
 * Passes a list click to the instance method VideoActivity.selectDrawerItem with the clicked
 * position; the view and row id are not used.
 */
package com.cysatro.motahari.Activity;

import android.view.View;
import android.widget.AdapterView;

class VideoItemSelectListener implements AdapterView.OnItemClickListener {
    final VideoActivity activity;

    VideoItemSelectListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectDrawerItem(position);
    }
}
