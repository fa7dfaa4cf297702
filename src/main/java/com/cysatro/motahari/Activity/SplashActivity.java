/*
 * Entry screen that, depending on network availability, either fetches remote settings or waits on
 * a timer before opening MainActivity. Online, it reads the installed version code and the device
 * id, then runs SplashConfigTask with this activity. Offline, it starts a Timer that runs
 * SplashTimerTask at once and every 4 seconds. proceedToMain opens MainActivity only on its second
 * call, then cancels the timer and finishes. Update dialogs and a notification point the user to
 * an update, with the button actions in listener classes that receive this activity.
 */
package com.cysatro.motahari.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cysatro.motahari.R;
import com.cysatro.motahari.util.NetworkUtils;

import java.util.Timer;

public class SplashActivity extends Activity{
    Timer splashTimer;
    /**
     * stepCount counts proceedToMain calls; timerState makes sure the timer is created only once.
     */
    int stepCount = 0,timerState=0;
    int versionCode=0;
    String appInfo,isAds,isActive,link;
    String text,image,latestVersion,versionName,appId;
    ProgressDialog progressDialog ;
    TelephonyManager telephonyManager;
    Boolean hasNetwork=false;
    String deviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        hasNetwork=NetworkUtils.isNetworkAvailable(SplashActivity.this);
        if (hasNetwork){
            //Get current version
            try {
                // versionCode stays 0 if the package lookup fails.
                versionCode=getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An exception from getDeviceId leaves deviceId null; the config task starts anyway.
            try{
                //Get Device Id
                telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                deviceId=telephonyManager.getDeviceId();
            }catch (Exception e){
                e.printStackTrace();
            }
            //Get Configs
            SplashConfigTask configTask=new SplashConfigTask(this);
            configTask.execute(new Void[0]);
        }else{
            //No Internet, start the timer
            if (timerState==0){
                timerState=1;
                splashTimer=new Timer();
                // No initial delay, then a 4000 ms period; the tasks run on the Timer's own
                // thread.
                splashTimer.schedule(new SplashTimerTask(this), 0, 4000);
            }
        }
    }

    /**
     * Work coming from a timer or background thread has to go through runOnUiThread before it
     * touches views.
     */
    final void postUiUpdate(){
        runOnUiThread(updateRunnable);
    }

//Show Notification about the new APK
    @Deprecated
    final void showUpdateNotification(){
    try{
        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification=new Notification();
        Intent intent=new Intent(this,CheckUpDateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 and replaces
        // its extras.
        PendingIntent pi=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
            notification.sound= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.vibrate=new long[]{0,100,200,200,200,200};
        }else{
            notification=new Notification.Builder(this).setContentIntent(pi).setSmallIcon(R.drawable.cysatro)
                    .setContentTitle(getResources().getString(R.string.update_apk))
                    .setContentText(getResources().getString( R.string.download_newapk)).
                            setTicker(getResources().getString(R.string.update_apk)).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
                            setVibrate(new long[]{0,100, 200, 200, 200,200}).build();
        }
        // A fixed id means repeated calls replace one notification instead of stacking several.
        notificationManager.notify(2187,notification);
    }catch(Exception e){}
}

    /**
     * Built when the activity is constructed, so postUiUpdate always runs the same SplashRunnable.
     */
    private Runnable updateRunnable = new SplashRunnable(this);

    public void proceedToMain() {
        // The first call only raises stepCount from 0 to 1; the second opens MainActivity.
        if (stepCount < 1)
            stepCount++;
        else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Cancelling the timer stops further ticks from calling into a finished activity.
            splashTimer.cancel();
            finish();
        }
    }
    //Show Update Application Dialog
    public void showUpdateDialog(Context context, String title, String msg, Boolean ignoreButton) {

        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        if (ignoreButton) {
        }
        alertDialog.setIcon(R.drawable.cysatro);
        // setButton and setButton2 set the positive and negative buttons: open the update, or try
        // again through SplashRetryListener.
        alertDialog.setButton(getResources().getString( R.string.update_apk),new SplashOpenUpdateListener(this));
        alertDialog.setButton2(getResources().getString(R.string.Next_download), new SplashRetryListener(this));
        alertDialog.show();

    }
    //Show Force Update Dialog
    public void showForceUpdateDialog(Context context, String title, String msg, Boolean ignoreButton) {

        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        if (ignoreButton) {
        }
        alertDialog.setIcon(R.drawable.cysatro);
        alertDialog.setButton(getResources().getString( R.string.update_apk),new SplashOpenUpdateSilentListener(this));
        // In the forced dialog the negative button runs SplashFinishListener instead of offering a
        // retry.
        alertDialog.setButton2("خروج", new SplashFinishListener(this));
        alertDialog.show();

    }
    @Override
    public void onBackPressed() {

    }
}
