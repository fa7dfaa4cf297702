/*
 * Downloads an update APK in the background and hands it to the activity for installation.
 * downloadFile streams activity.apkUrl into the activity's download directory, publishing the
 * percent done, the bytes done and the total size, and returns a string code. handleResult runs on
 * the UI thread and installs the file on "1"; for any other code it deletes the file, and on "3"
 * it also shows the not_internert toast. The activity's downloading flag is shared state: it is
 * set true at the start, checked after each chunk so the activity can stop the loop, and reset to
 * false when the task ends.
 */
package com.cysatro.motahari.Activity;

import android.os.AsyncTask;
import android.util.Log;

import com.cysatro.motahari.R;
import com.cysatro.motahari.util.ToastHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadUpdateTask extends AsyncTask<String, Long, String> {
    final CheckUpDateActivity activity;

    DownloadUpdateTask(CheckUpDateActivity activity) {
        this.activity = activity;
    }

    // Result codes: "1" finished or already present, "2" cancelled, "3" failed.
    protected String downloadFile(String... params) {
        // Both streams are declared outside the try so the finally block can close whichever ones
        // were opened, even when an exception is thrown midway.
        InputStream input = null;
        OutputStream output = null;
        try {
            this.activity.downloading = true;
            URL url = new URL(this.activity.apkUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the size is unknown. The value is also passed
            // through unchanged as the third progress value.
            int length = connection.getContentLength();
            input = new BufferedInputStream(url.openStream(), 8192);
            new File(this.activity.getDownloadDirectory()).mkdirs();
            // A file with the same name is not downloaded again. Control falls through to the
            // final return of "1", so handleResult installs the file already on disk.
            if (!new File(this.activity.getDownloadDirectory() + this.activity.apkFileName).exists()) {
                output = new FileOutputStream(this.activity.getDownloadDirectory() + this.activity.apkFileName);
                long total = 0L;
                byte[] buffer = new byte[1024];
                while (true) {
                    int count = input.read(buffer);
                    if (count == -1)
                        break;
                    long newTotal = total + count;
                    Log.e("total", "" + newTotal + count);
                    // Progress is sent as (percent, bytes so far, total). For example, 262144 of
                    // 1048576 bytes gives 100 * 0.25 = 25.
                    publishProgress(new Long[]{Long.valueOf((long) (100.0F * (float) newTotal / (float) length)), Long.valueOf(newTotal), Long.valueOf(length)});
                    output.write(buffer, 0, count);
                    total = newTotal;
                    // The flag is checked after the write, so a chunk that was already read is
                    // saved before a stop from the activity takes effect.
                    if (!this.activity.downloading)
                        break;
                }
                output.flush();
                output.close();
                input.close();
                // If the flag is still true, the loop ended at end of stream rather than being
                // stopped.
                if (this.activity.downloading) {
                    return "1";
                } else {
                    return "2";
                }

            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a lost connection or a write error, is reported as
            // code "3".
            Log.e("Exception:", e.getMessage());
            return "3";
        } finally {
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (Exception e) {
            }
        }

        return "1";

    }

    protected void handleResult(String result) {
        // The flag is reset first so the activity sees no download in progress, whatever the
        // outcome.
        this.activity.downloading = false;
        if (result.equals("1"))
            try {
                this.activity.installApk(this.activity.getDownloadDirectory() + this.activity.apkFileName);
                return;
            } catch (Exception e) {
                return;
            }
        // This is reached for codes "2" and "3". Removing the partial file keeps the existence
        // check in downloadFile from later treating it as a finished download.
        this.activity.deleteApkFile();
        if (result.equals("3"))
            try {
                ToastHelper.showToast(this.activity,  this.activity.getResources().getString(R.string.not_internert));
                return;
            } catch (Exception e) {
                return;
            }
    }

    protected void updateProgress(Long... progress) {
        try {
            // Exceptions from the activity's update are swallowed so a progress callback cannot
            // crash the UI thread.
            this.activity.updateProgress(progress[0].longValue(), progress[1].longValue(), progress[2].longValue());
            return;
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        updateProgress(progress);
    }
}
