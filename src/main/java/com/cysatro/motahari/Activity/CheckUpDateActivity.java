/*
 * Downloads an application update as soon as the screen opens, showing percentage progress, and
 * hands the finished APK to the system installer. The transfer runs in DownloadUpdateTask;
 * updateProgress draws the percentage and installApk launches the installer and closes the screen.
 * The downloading flag decides whether back asks for confirmation, and cancelUpdate clears it,
 * deletes the partial file from the external-storage folder and finishes.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysatro.motahari.Controler.MyApplication;
import com.cysatro.motahari.R;
import com.cysatro.motahari.model.PrefKeys;
import com.cysatro.motahari.util.ApiUrls;

import java.io.File;

public class CheckUpDateActivity extends Activity
{
    View.OnClickListener cancelClickListener = new CheckUpdateRetryListener(this);
    /**
     * File name inside getDownloadDirectory, taken from PrefKeys.versionName; deleteApkFile joins
     * the two.
     */
    String apkFileName;
    String apkUrl;
    /**
     * Decides whether back asks to confirm cancelling or simply closes.
     */
    boolean downloading = false;
    View.OnClickListener okClickListener = new CheckUpdateStartListener(this);
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView headerText;
    private TextView subtitleText;
    private TextView footerText;

    /**
     * Each call runs a new DownloadUpdateTask, since an AsyncTask instance can execute only once;
     * exceptions are printed.
     */
    void startDownload()
    {
        try {
            new DownloadUpdateTask(this).execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * progress is drawn as a whole-number percentage, so 42 becomes "42 %"; update errors are
     * ignored.
     */
    void updateProgress(long progress, long bytesReadSoFar, long totalBytes) {
        try
        {
            this.progressBar.setProgress((int)progress);
            this.progressText.setText((int)progress + " %");
        }
        catch (Exception e) {
        }
    }

    void installApk(String apkFilePath) {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
            startActivityForResult(intent, 1);
            finish();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Untitled dialog on a transparent background; both button listeners receive the dialog so
     * they can act on it.
     */
    void showCancelDialog() {
        try
        {
            Dialog cancelDialog = new Dialog(this);
            cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelDialog.setContentView(R.layout.dialog_cancel_download);
            ((Button)cancelDialog.findViewById(R.id.buttonCancelDialog)).setOnClickListener(new CheckUpdateDismissListener(this, cancelDialog));
            ((Button)cancelDialog.findViewById(R.id.buttonOkDialog)).setOnClickListener(new CheckUpdateConfirmListener(this, cancelDialog));
            cancelDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the flag first means back no longer prompts; then the partial APK is removed and
     * the screen closes.
     */
    void cancelUpdate() {
        this.downloading = false;
        deleteApkFile();
        finish();
    }

    void deleteApkFile() {
        try
        {
            File file = new File(getDownloadDirectory() + this.apkFileName);
            file.delete();
        } catch (Exception e) {
        }
    }


    /**
     * Ends with a slash so apkFileName can be appended directly.
     */
    String getDownloadDirectory() {
        return Environment.getExternalStorageDirectory() + "/Sampleco/EmamSampleco/";
    }

    @Override
    public void onBackPressed() {
        if (this.downloading) {
            try {
                showCancelDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.check_update);

        try {
            MyApplication.setCurrentActivity(this);

            // The APK address is ApiUrls.appsUrl followed by PrefKeys.appId and ".apk/".
            this.apkUrl = (ApiUrls.appsUrl + PrefKeys.appId + ".apk/");
            this.apkFileName = PrefKeys.versionName;
            this.progressText = ((TextView)findViewById(R.id.textProgressBarDownloaded));
            this.headerText = ((TextView)findViewById(R.id.textViewtitleheader));
            this.subtitleText = ((TextView)findViewById(R.id.textViewtitleheader1));
            this.footerText = ((TextView)findViewById(R.id.textViewtitleheader2));
            this.progressBar = ((ProgressBar)findViewById(R.id.progressBar1));
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Mj_Smooth_Light.ttf");
            this.headerText.setTypeface(typeface);
            this.subtitleText.setTypeface(typeface);
            this.footerText.setTypeface(typeface);
            this.progressText.setTypeface(typeface);
            this.subtitleText.setText(getString(R.string.shakibaei));
            this.footerText.setText(getString(R.string.automatic));

            // Starts right after setup; an error earlier in setup skips the download and is only
            // printed.
            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
