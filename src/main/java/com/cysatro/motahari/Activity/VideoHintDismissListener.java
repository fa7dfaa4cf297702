/*
 * A click hides VideoActivity's titleView and sets its searchActive flag to true; further clicks
 * leave that state unchanged.
 */
package com.cysatro.motahari.Activity;

import android.view.View;

class VideoHintDismissListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoHintDismissListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.titleView.setVisibility(View.GONE);
        activity.searchActive = true;
    }
}
