/*
 * Lists speeches from the database, filters them by a search query, downloads a chosen speech's
 * mp3 to external storage and plays it with a seek bar and a time label. List clicks go to
 * SpeechItemClickListener. Results return through ResultCallback: type 2 carries a JSON reply
 * whose audio link, when the status is true, starts a DownloadSpeechTask; type 1 reports a
 * finished download and prepares the player; type 3 reports no connection. currentList is always
 * the list behind the adapter and selectedIndex points into it, so searching, closing the search
 * and back presses change currentList and the adapter together. downloadTask is non-null while a
 * download runs. leavingScreen lets a download that finishes after navigation skip the screen
 * update.
 */
package com.cysatro.motahari.Activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysatro.motahari.Controler.BaseActivity;
import com.cysatro.motahari.R;
import com.cysatro.motahari.adapter.DrawerAdapter;
import com.cysatro.motahari.adapter.SpeechAdapter;
import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.LabeledValue;
import com.cysatro.motahari.model.SpeechItem;
import com.cysatro.motahari.task.DownloadSpeechTask;
import com.cysatro.motahari.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, SearchView.OnCloseListener,
        SeekBar.OnSeekBarChangeListener, ResultCallback {
    private DrawerLayout drawerLayout;
    private ListView drawerList, speechList;
    ImageView navigationButton, playButton, cancelButton, backButton;
    SeekBar playerSeekBar;
    View downloadLayout, playerLayout;
    TextView timeText, downloadBodyText, percentText,titleView;
    JSONObject response;
    ProgressBar downloadProgressBar;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence originalTitle;
    private CharSequence currentTitle;
    Typeface appTypeface;
    private SearchView searchView;
    DrawerAdapter drawerAdapter;
    List<LabeledValue> drawerItems;
    /**
     * filteredList holds the last search result and stays null until the first search; it is
     * checked to tell whether a search ever ran.
     */
    List<SpeechItem> currentList,filteredList;
    SpeechAdapter speechAdapter;
    long startTime;
    int selectedIndex,listCount;
    DatabaseHelper database;
    String itemTitle, itemUrl, expiresIn,pdfPath;
    /**
     * Set by setCurrentItem when a download starts, so the completion and failure handlers name
     * the downloaded file even if the selection changes meanwhile.
     */
    int itemId;
    MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, refreshed by updateProgress and by a play-button click.
     */
    private double playbackPosition = 0;
    /**
     * Read from the player only on a play-button click; the seek and progress math both divide or
     * scale by it.
     */
    private int duration;
    /**
     * Carries the 200 ms progress refresh; onDestroy removes every callback it still holds.
     */
    private final Handler handler = new Handler();
    DownloadSpeechTask downloadTask;
    boolean searching=false;
    /**
     * Records which item was playing when the play button was last pressed.
     */
    int playingIndex=-1;
    /**
     * Once set, a later type 1 success skips the list, player and downloadTask updates.
     */
    boolean leavingScreen=false;
    /**
     * Last value the seek bar reported; it is applied to the player only when the drag ends.
     */
    int seekProgress =0;
    /**
     * True while a search result kept during a download stands in for the full list; the next back
     * press clears it.
     */
    boolean filterActive=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speech);
        startTime = System.currentTimeMillis();
        appTypeface = Typeface.createFromAsset(getAssets(), "Mj_Smooth_Light.ttf");
        downloadProgressBar = (ProgressBar) findViewById(R.id.progressBar_layoutdownload);
        percentText = (TextView) findViewById(R.id.darsad_layoutdownload);
        speechList = (ListView) findViewById(R.id.listview);
        timeText = (TextView) findViewById(R.id.time);
        titleView= (TextView) findViewById(R.id.title);
        downloadBodyText = (TextView) findViewById(R.id.body_layoutdownload);
        database=new DatabaseHelper(this);
        currentList=database.getSpeeches();
        downloadLayout = findViewById(R.id.include_download);
        playerLayout = findViewById(R.id.include_player);
        cancelButton = (ImageView) findViewById(R.id.imagecancel_layoutdownload);
        backButton = (ImageView) findViewById(R.id.back);
        navigationButton = (ImageView) findViewById(R.id.image_navigation);
        mediaPlayer = new MediaPlayer();
        playerSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
        titleView.setTypeface(appTypeface);
        backButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
//Setup Drawer Layout
        drawerItems = new ArrayList<>();
        originalTitle = getTitle();
        currentTitle = originalTitle;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerItems.add(new LabeledValue(getResources().getString(
                R.string.home), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(
                R.string.about_emam), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(
                R.string.Speeches), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources()
                .getString(R.string.Books), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(
                R.string.video), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(
                R.string.about_us), R.drawable.ic_drawer));
        drawerAdapter = new DrawerAdapter(this,
                R.layout.custom_drawer_item, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new SpeechItemSelectListener(this));
        drawerToggle = new SpeechDrawerToggle(this, this,
                drawerLayout, R.drawable.ic_drawer,R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        //Set Speech List
        if (currentList.size() != 0) {
            speechAdapter = new SpeechAdapter(this,currentList);
            speechList.setAdapter(speechAdapter);
        }else {
            ToastHelper.showToast(this, getResources().getString(R.string.no_item));
        }
        // Three equal colors give a solid one-pixel divider drawn as a gradient.
        int[] colors = {getResources().getColor(R.color.divider),getResources().getColor(R.color.divider),getResources().getColor(R.color.divider)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        speechList.setDivider(gradientDrawable);
        speechList.setDividerHeight(1);
        speechList.setOnItemClickListener(new SpeechItemClickListener(this));
        //Setting Sarch
        searchView=(SearchView)findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSearchClickListener(new SpeechHintDismissListener(this));
        // The SearchView's inner text field, plate and button are found by framework id names at
        // run time, so the font, colors and icon can be changed.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTypeface(appTypeface);
        textView.setHintTextColor(Color.WHITE);
        textView.setHint("جستجو");
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        searchPlate.setBackgroundColor(Color.WHITE);
        int searchButtonId = getResources().getIdentifier(
                "android:id/search_button", null, null);
        ImageView searchImage = (ImageView) searchView
                .findViewById(searchButtonId);
        searchImage.setImageResource(R.drawable.search);
    }

    /**
     * Takes the drawer position: 0 goes back, and 1, 3, 4 and 5 open other screens. Any other
     * position, such as 2, only closes the drawer. Each screen change stops playback and sets
     * leavingScreen if a download is running, then finishes this activity.
     */
    void handleNavigation(int i) {
        switch (i) {
            case 0:
                // Goes through this screen's own back handling, so the player, download and search
                // states are unwound in the same order as with the back button.
                this.onBackPressed();
                break;
            case 1:
                if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                if (downloadTask!=null){
                    leavingScreen=true;
                }

                openActivity(this, AboutEmam.class);
                finish();
                break;
            case 3:
                if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                if (downloadTask!=null){
                    leavingScreen=true;
                }
                openActivity(this, CategoryActivity.class);
                finish();
                break;
            case 4:
                if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                if (downloadTask!=null){
                    leavingScreen=true;
                }
                openActivity(this, VideoActivity.class);
                finish();
                break;
            case 5:
                if (mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                if (downloadTask!=null){
                    leavingScreen=true;
                }
                openActivity(this, About_Us.class);
                finish();
                break;

        }
        drawerLayout.closeDrawers();
    }
    //Filtering Speeches based on Query Text
    private void filterSpeeches (String query){
        // Persian yeh (U+06CC) and keheh (U+06A9) are mapped to Arabic yeh (U+064A) and kaf
        // (U+0643) in both the query and each title, so either spelling matches the other.
        query=query.replace("\u06cc", "\u064a");
        query=query.replace("\u06a9", "\u0643");
        String itemTitle;
        filteredList=new ArrayList<>();
        // Each keystroke searches the full database list again, not the previous result, so
        // deleting characters widens the match.
        List<SpeechItem> itemList=database.getSpeeches();
        for (int i=0;i<itemList.size();i++){
            itemTitle=itemList.get(i).getTitle();
            itemTitle=itemTitle.replace("\u06cc", "\u064a");
            itemTitle=itemTitle.replace("\u06a9", "\u0643");
            if (itemTitle.contains(query)){
                filteredList.add(itemList.get(i));
            }
        }
        // With no match, the previous adapter and currentList stay as they were, so the last
        // non-empty result remains on screen and clickable.
        if (filteredList.size()==0){
            speechList.setAdapter(speechAdapter);
        }else{
            speechAdapter=new SpeechAdapter(this,filteredList);
            speechList.setAdapter(speechAdapter);
            // Clicks after this index the filtered list, so selectedIndex points at the item the
            // user sees.
            currentList=filteredList;
        }
    }

    final void updateProgress() {
        // Position as a percent of duration: at 30000 of 120000 ms the bar shows 25.
        playerSeekBar.setProgress((int) ((mediaPlayer.getCurrentPosition() / (float) duration) * 100));
        playbackPosition = mediaPlayer.getCurrentPosition();
        // Minutes and leftover seconds without zero padding: 65000 ms shows "1:5".
        timeText.setText(String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes((long) playbackPosition),
                TimeUnit.MILLISECONDS.toSeconds((long) playbackPosition) -
                        TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) playbackPosition))));
        // The refresh posts itself again only while playing, so a pause or stop ends the loop.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new SpeechPostRunnable(this);
            handler.postDelayed(notification,200);
        }
    }
    /**
     * Builds the path from the id of the selected item in the list shown now.
     */
    final String getMp3Path(){
        return Environment.getExternalStorageDirectory()+"/EMAM/SPEECH/"+currentList.get(selectedIndex).getId()+".mp3";
    }
    public void deleteMp3(){
        try{
            // The item whose download ran, captured in setCurrentItem, even if the list or the
            // selection changed since.
            File file=new File(Environment.getExternalStorageDirectory()+"/EMAM/SPEECH/"+itemId+".mp3");
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onFailure(int type, int errorMessage) {
        // On failure downloadTask is cleared, so back no longer asks about continuing, and the
        // partial file is removed.
        hideProgress();
        downloadTask=null;
        deleteMp3();
        downloadLayout.setVisibility(View.GONE);
        ToastHelper.showToast(this, getResources().getString(R.string.server_error));
    }
    @Override
    public void onSuccess(int type, Object object, int currentDownloadPosition) throws JSONException {
        hideProgress();
        // Type 3 reports no connection: the download panel is hidden and the partial file removed.
        if (type==3){
            ToastHelper.showToast(this, getResources().getString(R.string.not_internert));
            downloadLayout.setVisibility(View.GONE);
            deleteMp3();
            downloadTask=null;
        }
        // Type 1 is a finished download; it is handled only while the user is still on this
        // screen.
        if (type == 1&&!leavingScreen) {
            speechAdapter = new SpeechAdapter(this, currentList);
            speechAdapter.notifyDataSetChanged();
            speechList.setAdapter(speechAdapter);
            speechList.setSelection(selectedIndex);
            downloadLayout.setVisibility(View.GONE);
            playerSeekBar.setProgress(0);
            // Preparing the new file only when nothing plays keeps a running speech from being cut
            // off. reset is needed before a new data source can be set on a used player.
            if (!mediaPlayer.isPlaying()){
                try {
                    mediaPlayer.reset();
                    String path=Environment.getExternalStorageDirectory()+ "/EMAM/SPEECH/"+itemId+".mp3";
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    // The player panel appears only after prepare succeeds; on an exception it
                    // stays hidden and a message is shown.
                    playerLayout.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastHelper.showToast(this, getResources().getString(R.string.not_completre_download_file));
                }
            }
            // The full list comes back only outside a search, after a filter has run and when no
            // kept filter is on screen, so the list stays the one the adapter shows.
            if (!searching&&!filterActive&&filteredList!=null){
                currentList=database.getSpeeches();
            }
            downloadTask=null;
        }else if (type==2){
            hideProgress();
            response=(JSONObject)object;
            if(response.getString("status").equals("true")){
                // The link and its expiry are stored on the item and in the database before the
                // download begins.
                currentList.get(selectedIndex).setAudioUrl(response.getJSONArray("data").getJSONObject(currentDownloadPosition).getString("url"));
                currentList.get(selectedIndex).setExpiresIn(response.getJSONArray("data").getJSONObject(currentDownloadPosition).getString("expires_in"));
                database.updateSpeech(currentList.get(selectedIndex));
                downloadLayout.setVisibility(View.VISIBLE);
                downloadBodyText.setTypeface(appTypeface);
                downloadBodyText.setText(currentList.get(selectedIndex).getTitle());
                percentText.setText("0%");
                downloadTask=new DownloadSpeechTask(this,this,downloadProgressBar,percentText,currentList.get(selectedIndex),selectedIndex);
                // setCurrentItem must run before execute, so itemId already names the file that
                // the completion and failure handlers open or delete.
                setCurrentItem(currentList);
                downloadTask.execute(new String[]{currentList.get(selectedIndex).getAudioUrl()});
            }else{
                ToastHelper.showToast(this,getResources().getString(R.string.server_error));
            }
        }
    }

    public void setCurrentItem(List list){
        // Snapshots the selected item; pdfPath is built from its title, not its id.
        pdfPath=Environment.getExternalStorageDirectory()+"/EMAM/PDF/"+((SpeechItem) list.get(selectedIndex)).getTitle()+".pdf";
        itemTitle= ((SpeechItem) list.get(selectedIndex)).getTitle();
        itemUrl=((SpeechItem) list.get(selectedIndex)).getAudioUrl();
        expiresIn=((SpeechItem) list.get(selectedIndex)).getExpiresIn();
        itemId=((SpeechItem) list.get(selectedIndex)).getId();

    }
    /**
     * Yes goes to SpeechCancelDownloadListener and no to SpeechNoOpDialogListener, both given this
     * activity.
     */
    public void showContinueDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.continuedownloading));
        builder.setPositiveButton(getResources().getString(R.string.yes), new SpeechCancelDownloadListener(this));
        builder.setNegativeButton(getResources().getString(R.string.no), new SpeechNoOpDialogListener(this));
        builder.create().show();
    }
    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press: the player panel, then a running download (the dialog
        // is shown and any search closed), then an open search, then a kept filter, and only then
        // the screen.
        if (playerLayout.isShown()){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            playerLayout.setVisibility(View.GONE);
        }else if (downloadTask!=null){
            showContinueDialog();
            if (searching){
                // SearchView clears a non-empty query on the first setIconified(true) and
                // collapses only on the second, so two calls are needed.
                searchView.setIconified(true);
                searchView.setIconified(true);
                searching=false;
                // During a download the filtered result stays as currentList, so selectedIndex
                // still points at the downloading item; filterActive lets a later back press
                // restore the full list.
                if (filteredList!=null && filteredList.size()!=0){
                    currentList=filteredList;
                    speechAdapter=new SpeechAdapter(this,currentList);
                    speechList.setAdapter(speechAdapter);
                    filterActive =true;
                }

            }
        }else if (searching){
            searchView.setIconified(true);
            searchView.setIconified(true);
            // Leaving a search reloads the full list, so selectedIndex again indexes the whole
            // database list.
            currentList=database.getSpeeches();
            speechAdapter=new SpeechAdapter(this,currentList);
            speechList.setAdapter(speechAdapter);
            searching=false;
        }else if (filterActive){
            currentList=database.getSpeeches();
            speechAdapter=new SpeechAdapter(this,currentList);
            speechList.setAdapter(speechAdapter);
            filterActive=false;
            searchView.setIconified(true);
            searchView.setIconified(true);
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The secondary bar shows how much of the stream is buffered, as a percent.
        playerSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.player_imageview) {
            playingIndex=selectedIndex;
            // At the very start the bar is reset, so no progress from an earlier speech stays
            // visible.
            if (mediaPlayer.getCurrentPosition()==0){playerSeekBar.setProgress(0);}
            playbackPosition = mediaPlayer.getCurrentPosition();
            duration = mediaPlayer.getDuration();
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.stop);
            } else {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.play_sokhanrani);
            }
            // This label format is replaced at once by the "m:s" text that updateProgress sets
            // next.
            timeText.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) playbackPosition),
                    TimeUnit.MILLISECONDS.toSeconds((long) playbackPosition) -
                            TimeUnit.MINUTES
                                    .toSeconds(TimeUnit.MILLISECONDS
                                            .toMinutes((long) playbackPosition))));
            // Starts the 200 ms refresh loop when playback has just begun.
            updateProgress();
        }else if (view.getId()==R.id.imagecancel_layoutdownload){
            showContinueDialog();
        }else if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.image_navigation) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }
    @Override
    public boolean onClose() {
        // The adapter is rebuilt over currentList, which is the filtered list if the search
        // matched. Returning false lets the SearchView collapse as usual.
        titleView.setVisibility(View.VISIBLE);
        speechAdapter=new SpeechAdapter(this,currentList);
        speechList.setAdapter(speechAdapter);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending refreshes are removed before the player is released, so none can read a released
        // player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // An empty query puts back the current adapter without changing currentList.
        if (!query.isEmpty()){
            filterSpeeches(query);
        }else{
            speechList.setAdapter(speechAdapter);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        seekProgress =i;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer.isPlaying()){
            // Integer division happens first: for 125000 ms each step is 1250, so progress 40
            // seeks to 50000 ms. A drag while paused is ignored.
            int currentPosition=(duration/100)*seekProgress;
            mediaPlayer.seekTo(currentPosition);
        }
    }
}
