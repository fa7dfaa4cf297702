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

    DownloadUpdateTask(CheckUpDateActivity paramCheckUpDateActivity) {
        this.activity = paramCheckUpDateActivity;
    }

    // Result codes: "1" finished or already present, "2" cancelled, "3" failed.
    protected String downloadFile(String... paramVarArgs) {
        InputStream localInputStream = null;
        OutputStream localOutputStream = null;
        try {
            this.activity.downloading = true;
            URL url = new URL(this.activity.baseUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            int i = connection.getContentLength();
            localInputStream = new BufferedInputStream(url.openStream(), 8192);
            new File(this.activity.getDownloadDirectory()).mkdirs();
            if (!new File(this.activity.getDownloadDirectory() + this.activity.apkFileName).exists()) {
                localOutputStream = new FileOutputStream(this.activity.getDownloadDirectory() + this.activity.apkFileName);
                long l1 = 0L;
                byte[] arrayOfByte = new byte[1024];
                while (true) {
                    int j = localInputStream.read(arrayOfByte);
                    if (j == -1)
                        break;
                    long l2 = l1 + j;
                    Log.e("total", "" + l2 + j);
                    publishProgress(new Long[]{Long.valueOf((long) (100.0F * (float) l2 / (float) i)), Long.valueOf(l2), Long.valueOf(i)});
                    localOutputStream.write(arrayOfByte, 0, j);
                    l1 = l2;
                    if (!this.activity.downloading)
                        break;
                }
                localOutputStream.flush();
                localOutputStream.close();
                localInputStream.close();
                if (this.activity.downloading) {
                    return "1";
                } else {
                    return "2";
                }

            }
        } catch (Exception localException) {
            Log.e("Exception:", localException.getMessage());
            return "3";
        } finally {
            try {
                if (localOutputStream != null) localOutputStream.close();
                if (localInputStream != null) localInputStream.close();
            } catch (Exception e) {
            }
        }

        return "1";

    }

    protected void handleResult(String paramString) {
        this.activity.downloading = false;
        if (paramString.equals("1"))
            try {
                this.activity.installApk(this.activity.getDownloadDirectory() + this.activity.apkFileName);
                return;
            } catch (Exception localException) {
                return;
            }
        this.activity.deleteApkFile();
        if (paramString.equals("3"))
            try {
                ToastHelper.showToast(this.activity,  this.activity.getResources().getString(R.string.not_internert));
                return;
            } catch (Exception localException) {
                return;
            }
    }

    protected void updateProgress(Long... paramVarArgs) {
        try {
            this.activity.updateProgress(paramVarArgs[0].longValue(), paramVarArgs[1].longValue(), paramVarArgs[2].longValue());
            return;
        } catch (Exception e) {
        }
    }

    @Override
    protected String doInBackground(String... paramVarArgs) {
        return downloadFile(paramVarArgs);
    }

    @Override
    protected void onPostExecute(String paramString) {
        handleResult(paramString);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Long... paramVarArgs) {
        updateProgress(paramVarArgs);
    }
}
