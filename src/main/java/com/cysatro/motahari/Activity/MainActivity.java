/*
 * Home screen that styles its title and menu buttons, registers the device for GCM push messages
 * and, when a network is available, refetches all books, videos and speeches from the server. The
 * activity passes itself to FetchContentTask as a ResultCallback; onSuccess treats the result as a
 * JSON object whose Data arrays are inserted into DatabaseHelper entry by entry, while onFailure
 * only warns about the connection. The message receiver and GCM state set up in onCreate are
 * released in onDestroy, which also cancels a pending registration task.
 */
package com.cysatro.motahari.Activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.cysatro.motahari.Controler.BaseActivity;
import com.cysatro.motahari.R;
import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.ContentItem;
import com.cysatro.motahari.model.NewsItem;
import com.cysatro.motahari.model.SpeechItem;
import com.cysatro.motahari.task.FetchContentTask;
import com.cysatro.motahari.util.NetworkUtils;
import com.cysatro.motahari.util.TelephonyHelper;
import com.cysatro.motahari.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ResultCallback {
    public static String apiVersion = "1";
    public static String pushProvider = "gcm";
    /**
     * Registered in onCreate for the display-message action and unregistered in onDestroy.
     */
    private final BroadcastReceiver messageReceiver = new MessageReceiver(this);
    EmptyHolder activityHelper = new EmptyHolder();
    Typeface typeface;
    DatabaseHelper bookStore;
    /**
     * Latest server response, parsed in place by onSuccess.
     */
    JSONObject response;
    /**
     * Telephony device id sent with the content request.
     */
    String deviceId;
    /**
     * Only created when a GCM id exists but the server does not know it yet; cancelled in
     * onDestroy.
     */
    AsyncTask registrationTask;
    ContextHolder dataHelper;
    TextView libraryTitleView;
    TextView emamTitleView;
    Typeface headerTypeface;

    /**
     * Any failed request is reported as missing internet.
     */
    @Override
    public void onFailure(int requestCode, int statusCode) {
        this.hideProgress();
        ToastHelper.showToast(this, this.getResources().getString(R.string.not_internert));
    }

    /**
     * Only a resultCode of "0" is stored. Each book is inserted inside its own try, so a malformed
     * book is skipped and the loop goes on; a bad video or speech throws JSONException out of this
     * method and stops the remaining inserts.
     */
    @Override
    public void onSuccess(int requestCode, Object result, int itemId) throws JSONException {
        this.hideProgress();
        this.response = (JSONObject) result;

        if (this.response.getString("resultCode").equals("0")) {
            for (int index = 0; index < this.response.getJSONObject("Data").getJSONArray("books").length(); ++index) {
                try {
                    // Book fields come from id, title, imageUrl, dlUrl, categoryName, categoryId
                    // and size; the fifth argument is always "true" and two numeric arguments
                    // start at 0.
                    this.bookStore.insertBook(new ContentItem(this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getInt("id"), this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getString("title"), this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getString("imageUrl"), this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getString("dlUrl"), "true", 0, 0, this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getString("categoryName"), this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getInt("categoryId"), this.response.getJSONObject("Data").getJSONArray("books").getJSONObject(index).getString("size")));
                } catch (Exception e) {
                    e.toString();
                }
            }

            for (int index = 0; index < this.response.getJSONObject("Data").getJSONArray("videos").length(); ++index) {
                // Videos read id, title, imageUrl, dlUrl, expires_in and size, with "true" as the
                // fifth argument.
                this.bookStore.insertVideo(new NewsItem(this.response.getJSONObject("Data").getJSONArray("videos").getJSONObject(index).getInt("id"), this.response.getJSONObject("Data").getJSONArray("videos").getJSONObject(index).getString("title"), this.response.getJSONObject("Data").getJSONArray("videos").getJSONObject(index).getString("imageUrl"), this.response.getJSONObject("Data").getJSONArray("videos").getJSONObject(index).getString("dlUrl"), "true", this.response.getJSONObject("Data").getJSONArray("videos").getJSONObject(index).getString("expires_in"), this.response.getJSONObject("Data").getJSONArray("videos").getJSONObject(index).getString("size")));
            }

            for (int index = 0; index < this.response.getJSONObject("Data").getJSONArray("speeches").length(); ++index) {
                // Speeches read id, title, dlUrl, expires_in and size, with "true" as the fourth
                // argument.
                this.bookStore.insertSpeech(new SpeechItem(this.response.getJSONObject("Data").getJSONArray("speeches").getJSONObject(index).getInt("id"), this.response.getJSONObject("Data").getJSONArray("speeches").getJSONObject(index).getString("title"), this.response.getJSONObject("Data").getJSONArray("speeches").getJSONObject(index).getString("dlUrl"), "true", this.response.getJSONObject("Data").getJSONArray("speeches").getJSONObject(index).getString("expires_in"), this.response.getJSONObject("Data").getJSONArray("speeches").getJSONObject(index).getString("size")));
            }
        }
    }

    /**
     * Sets fonts, enables automatic sync, handles GCM registration, refreshes content when online
     * and wires the five menu buttons.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ContentResolver.setMasterSyncAutomatically(true);
        this.libraryTitleView = (TextView) this.findViewById(R.id.library_titile);
        this.emamTitleView = (TextView) this.findViewById(R.id.emam_titile);
        this.headerTypeface = Typeface.createFromAsset(this.getAssets(), "Mj_Smooth_Light.ttf");
        this.libraryTitleView.setTypeface(this.headerTypeface);
        this.emamTitleView.setTypeface(this.headerTypeface);

        ContentResolver.setMasterSyncAutomatically(true);
        dataHelper = new ContextHolder(this.getApplicationContext());
        this.getIntent();
        // checkDevice throws when the device cannot use GCM; errors from checkManifest are
        // ignored.
        GCMRegistrar.checkDevice(this);

        try {
            GCMRegistrar.checkManifest(this);
        } catch (Exception e) {
            e.toString();
        }
        this.registerReceiver(this.messageReceiver, new IntentFilter(" com.cysatro.motahari.Activity.DISPLAY_MESSAGE"));
        // Three cases: no id yet registers with GCM; an id the server already has is only logged;
        // an id the server lacks is sent by BackgroundSyncTask.
        String registrationId = GCMRegistrar.getRegistrationId(this);
        if (registrationId.equals("")) {
            GCMRegistrar.register(this, new String[]{"YOUR_GCM_SENDER_ID"});
        } else if (GCMRegistrar.isRegisteredOnServer(this)) {
            Log.i("EMAM", "Already registered with GCM");
        } else {
            this.registrationTask = new BackgroundSyncTask(this, this, registrationId);
            this.registrationTask.execute(new Void[]{null, null, null});
        }
        this.bookStore = new DatabaseHelper(this);
        this.typeface = Typeface.createFromAsset(this.getAssets(), "Mj_Smooth_Light.ttf");
        // getDeviceId needs the phone-state permission.
        this.deviceId = TelephonyHelper.getTelephonyManager(this).getDeviceId();

        // When online, the stored database of that name is dropped and request 20 fetches
        // everything again; offline, a toast appears only if books, videos and speeches are all
        // empty. For example, offline with three stored speeches the screen opens silently.
        if (NetworkUtils.isNetworkAvailable(this)) {
            this.deleteDatabase("MotahariManager25");
            (new FetchContentTask(this, 20, this, this.deviceId)).startRequest();
            this.showProgress(this.getResources().getString(R.string.Load_Data));
        } else if (!NetworkUtils.isNetworkAvailable(this) && this.bookStore.getSpeeches().size() == 0 && this.bookStore.getVideos().size() == 0 && this.bookStore.getBooksByCategory(0).size() == 0) {
            ToastHelper.showToast(this, this.getResources().getString(R.string.get_data));
        }

        Button aboutButton = (Button) this.findViewById(R.id.about);
        aboutButton.setTypeface(this.typeface);
        aboutButton.setOnClickListener(new MainAboutClickListener(this));
        Button speechButton = (Button) this.findViewById(R.id.speeches);
        speechButton.setTypeface(this.typeface);
        speechButton.setOnClickListener(new MainSpeechClickListener(this));
        Button booksButton = (Button) this.findViewById(R.id.books);
        booksButton.setTypeface(this.typeface);
        booksButton.setOnClickListener(new MainCategoryClickListener(this));
        Button videoButton = (Button) this.findViewById(R.id.video);
        videoButton.setTypeface(this.typeface);
        videoButton.setOnClickListener(new MainVideoClickListener(this));
        Button aboutUsButton = (Button) this.findViewById(R.id.about_us);
        aboutUsButton.setTypeface(this.typeface);
        aboutUsButton.setOnClickListener(new MainAboutUsClickListener(this));
    }

    /**
     * The pending registration is cancelled first; errors from unregistering and GCM cleanup, such
     * as a receiver that is no longer registered, are logged instead of thrown.
     */
    @Override
    protected void onDestroy() {
        if (this.registrationTask != null) {
            this.registrationTask.cancel(true);
        }

        try {
            this.unregisterReceiver(this.messageReceiver);
            GCMRegistrar.onDestroy(this);
        } catch (Exception e) {
            Log.e("Exeception", e.getMessage());
        }

        super.onDestroy();
    }


}
