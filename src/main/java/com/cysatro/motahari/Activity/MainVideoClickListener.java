/*
 * Click handler for the video entry on the main screen. It opens VideoActivity when bookStore
 * already returns videos. Otherwise it fetches content if the network is available, or shows the
 * get_data string as a toast.
 */
package com.cysatro.motahari.Activity;

import android.content.Intent;
import android.view.View;

import com.cysatro.motahari.R;
import com.cysatro.motahari.task.FetchContentTask;
import com.cysatro.motahari.util.NetworkUtils;
import com.cysatro.motahari.util.ToastHelper;

class MainVideoClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainVideoClickListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    public void onClick(View paramView) {
        // The stored videos decide the path: any entries open the screen directly, and an empty
        // list leads to the network branch.
        if (this.activity.bookStore.getVideos().size() != 0) {
            this.activity.startActivity(new Intent(this.activity, VideoActivity.class));
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            // This is the same fetch the other main-screen buttons start, with the activity, 20
            // and the device id. Only the progress message is shown; VideoActivity is not opened.
            new FetchContentTask(this.activity, 20, this.activity, this.activity.deviceId).startRequest();
            this.activity.showProgress(this.activity.getResources().getString(R.string.Load_Data));
            return;
        }
        ToastHelper.showToast(this.activity, this.activity.getResources().getString(R.string.get_data));
    }
}
