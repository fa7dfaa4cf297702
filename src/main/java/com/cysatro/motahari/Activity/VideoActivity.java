/*
 * Shows the stored videos from DatabaseHelper in a grid, filters them by title, and downloads or
 * plays the video the user taps. A tap plays a complete local file. Otherwise it starts a
 * DownloadVideoTask with the saved link while that link's expiry is later than the activity's
 * start time. Failing that, it asks FetchNewUrlTask for a fresh link, whose answer comes back to
 * onSuccess under request code 2. The videos field is the list the grid shows and selectedIndex
 * points into it. setCurrentVideo copies the chosen item into fields so it survives a later
 * search, and a non-null downloadTask marks a running download and blocks new taps.
 */
package com.cysatro.motahari.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.cysatro.motahari.R;
import com.cysatro.motahari.Controler.BaseActivity;
import com.cysatro.motahari.adapter.DrawerAdapter;
import com.cysatro.motahari.adapter.VideoAdapter;
import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.LabeledValue;
import com.cysatro.motahari.model.NewsItem;
import com.cysatro.motahari.task.DownloadVideoTask;
import com.cysatro.motahari.task.FetchNewUrlTask;
import com.cysatro.motahari.util.NetworkUtils;
import com.cysatro.motahari.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        ResultCallback {
    ProgressBar progressBar;
    ImageView cancelButton;
    TextView bodyView;
    TextView percentView;
    View downloadLayout;
    GridView videoGrid;
    DatabaseHelper database;
    TextView titleView;
    ImageView backButton;
    Typeface typeface;
    ImageView navigationButton;
    private DrawerLayout drawerLayout;
    private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
    DrawerAdapter drawerAdapter;
    List drawerItems;
    private ListView drawerList;
    private SearchView searchView;
    private CharSequence originalTitle;
    private CharSequence drawerTitle;
    JSONObject response;
    DownloadVideoTask downloadTask;
    /**
     * The list the grid is showing; grid positions index into it, so it is replaced every time the
     * grid's adapter is.
     */
    List videos;
    int videoId;
    String videoTitle, videoUrl, localPath;
    /**
     * Last search result; stays null until the first non-empty query.
     */
    List filteredVideos;
    /**
     * Set by every query change and cleared when onBackPressed collapses the search.
     */
    boolean searchActive = false;
    int selectedIndex;
    /**
     * Milliseconds at onCreate; a stored expiry is compared with this value to decide whether the
     * saved link can still be used.
     */
    long startTime;
    String downloadedFlag;
    /**
     * Set when the user navigates away during a download, so a later onSuccess with code 1 does
     * not open the player from a finished screen.
     */
    boolean leaving = false;
    /**
     * Set when the search is collapsed during a download but the filtered list is kept; the next
     * back press restores the full list.
     */
    boolean showingFiltered = false;

    /**
     * Positions follow the order of drawerItems built in onCreate. 0 behaves like back; 1, 2, 3
     * and 5 open another screen and finish this one. 4, which is this video screen, and any other
     * value only close the drawer.
     */
    void selectDrawerItem(int position) {
        switch (position) {
            case 0:
                onBackPressed();
                break;
            case 1:
                // A running download keeps going after this screen finishes, so the flag stops
                // onSuccess from launching the player afterwards.
                if (downloadTask != null)
                    leaving = true;
                openActivity(this, AboutEmam.class);
                finish();
                break;
            case 2:
                if (downloadTask != null)
                    leaving = true;
                openActivity(this, SpeechActivity.class);
                finish();
                break;
            case 3:
                if (downloadTask != null)
                    leaving = true;
                openActivity(this, CategoryActivity.class);
                finish();
                break;
            case 5:
                if (downloadTask != null)
                    leaving = true;
                openActivity(this, About_Us.class);
                finish();
                break;
            default:
                break;
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Each call scans the full database list, not the current grid list. For example, a query
     * matching 2 of 10 titles leaves both the grid and videos holding those 2, while a query
     * matching none shows all 10 again, so a search never empties the grid.
     */
    private void filterVideos(String query){
        filteredVideos = new ArrayList();
        String title;
        // match Persian and Arabic forms of yeh and kaf alike
        query = query.replace("ی","ي").replace("ک","ك");
        for (NewsItem video : (List<NewsItem>) database.getVideos()) {
            title = video.getTitle();
            title = title.replace("ی","ي").replace("ک","ك");
            if (title.contains(query)) {
                filteredVideos.add(video);
            }
        }
        if (filteredVideos.size() != 0) {
            videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, filteredVideos));
            videos = filteredVideos;
        }
        else{
            videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, database.getVideos()));
            videos = database.getVideos();
        }
    }
    /**
     * With no download running, the file is named after the item at selectedIndex in the shown
     * list. During a download it uses videoTitle saved by setCurrentVideo, because a search may
     * have replaced videos since the download began. Errors are printed and ignored.
     */
    void deleteVideoFile() {
        try {
            File file = downloadTask == null ? new File(Environment.getExternalStorageDirectory() + "/EMAM/VIDEO", ((NewsItem) videos.get(selectedIndex)).getTitle() + ".mp4")
                    : new File(Environment.getExternalStorageDirectory() + "/EMAM/VIDEO", videoTitle + ".mp4");
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * A failed request hides the spinner and the download panel and removes the partial file.
     * Clearing downloadTask lets the next tap start a new request.
     */
    @Override
    public void onFailure(int requestCode, int errorCode) {
        hideProgress();
        deleteVideoFile();
        downloadLayout.setVisibility(View.GONE);
        // Error code 20 shows the no-internet message; every other code shows the server-error
        // message.
        if (errorCode == 20) {
            ToastHelper.showToast(VideoActivity.this, getResources().getString(R.string.not_internert));
        } else {
            ToastHelper.showToast(VideoActivity.this, getResources().getString(R.string.server_error));
        }
        downloadTask = null;
    }

    @Override
    public void onSuccess(int requestCode, Object result, int position) throws JSONException {
        hideProgress();
        // Code 3 is handled like a lost connection: the partial file is deleted and downloadTask
        // cleared so another tap can retry.
        if (requestCode == 3) {
            ToastHelper.showToast(this, getResources().getString(R.string.not_internert));
            downloadLayout.setVisibility(View.GONE);
            deleteVideoFile();
            downloadTask = null;
        } else if (requestCode == 1) {
            if (!leaving) {
                downloadLayout.setVisibility(View.GONE);
                // Passes the fields saved by setCurrentVideo rather than reading videos, which a
                // search may have changed while the download ran.
                Intent myIntent = new Intent(this, VideoViewActivity.class);
                myIntent.putExtra("key_titile", videoTitle);
                myIntent.putExtra("key_videourl", videoUrl);
                myIntent.putExtra("key_checkdownloaded", downloadedFlag);
                startActivity(myIntent);
                finish();
            }
        } else if (requestCode == 2) {
            hideProgress();
            response = (JSONObject) result;
            // On status "true", the entry at position in "data" supplies url, stored through
            // setVideoUrl, and expires_in, stored through setExpiresIn. onItemClick reads these same
            // fields as the download link and its expiry, and updateVideo keeps them for later
            // launches.
            if (response.getString("status").equals("true")) {
                ((NewsItem) videos.get(selectedIndex)).setVideoUrl(response.getJSONArray("data").getJSONObject(position).getString("url"));
                ((NewsItem) videos.get(selectedIndex)).setExpiresIn(response.getJSONArray("data").getJSONObject(position).getString("expires_in"));
                database.updateVideo(((NewsItem) videos.get(selectedIndex)));
                // With the new link saved, the download starts exactly as in onItemClick: the
                // panel is shown, the percentage reset to 0%, and the task run on the item's link.
                downloadLayout.setVisibility(View.VISIBLE);
                bodyView.setTypeface(typeface);
                bodyView.setText(((NewsItem) videos.get(selectedIndex)).getTitle());
                percentView.setText("0%");
                downloadTask = new DownloadVideoTask(VideoActivity.this, VideoActivity.this, progressBar, percentView, ((NewsItem) videos.get(selectedIndex)), selectedIndex);
                // Copies the item into fields before the task starts, so they are in place
                // whenever its result arrives.
                setCurrentVideo(videos);
                downloadTask.execute(new String[]{((NewsItem) videos.get(selectedIndex)).getVideoUrl()});

            } else {
                // Any status other than "true" counts as a server error, and the leftover file is
                // removed.
                ToastHelper.showToast(this, getResources().getString(R.string.server_error));
                deleteVideoFile();
            }
        }
    }

    /**
     * Copies the selected item's title, link, downloaded flag and id into fields.
     * The values then stay fixed if a search later replaces videos.
     */
    public void setCurrentVideo(List list) {
        localPath = Environment.getExternalStorageDirectory() + "/EMAM/VIDEO/" + ((NewsItem) videos.get(selectedIndex)).getTitle() + ".mp4";
        videoTitle = ((NewsItem) list.get(selectedIndex)).getTitle();
        videoUrl = ((NewsItem) list.get(selectedIndex)).getVideoUrl();
        downloadedFlag = ((NewsItem) list.get(selectedIndex)).getCheckDownloaded();
        videoId = ((NewsItem) list.get(selectedIndex)).getId();

    }

    /**
     * Yes is handled by VideoCancelDownloadListener and No by VideoNoOpDialogListener, each given
     * this activity.
     */
    public void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.continuedownloading))
                .setPositiveButton(getResources().getString(R.string.yes), new VideoCancelDownloadListener(this))
                .setNegativeButton(getResources().getString(R.string.no), new VideoNoOpDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // While a download runs, back never leaves the screen. It asks about the download, and if
        // a search is open it collapses it but keeps the matching items in the grid, marking
        // showingFiltered.
        if (downloadTask != null) {
            showCancelDialog();
            if (searchActive){
                // The call is made twice: the first clears any query text and the second collapses
                // the field.
                searchView.setIconified(true);
                searchView.setIconified(true);
                if (filteredVideos != null) {
                    if (filteredVideos.size() != 0) {
                        videos = filteredVideos;
                        videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, filteredVideos));
                        showingFiltered = true;
                    }

                }
                searchActive = false;
            }
        } else {
            // With no download, each back press undoes one layer: first an open search, restoring
            // the full list if the filter had matches; then a kept filtered list; and only then
            // the normal back.
            if (searchActive) {
                searchView.setIconified(true);
                searchView.setIconified(true);
                searchActive = false;
                if (filteredVideos != null) {
                    if (filteredVideos.size() != 0) {
                        videos = database.getVideos();
                        videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, videos));
                    }

                }
            }
            else if (showingFiltered){
                videos = database.getVideos();
                videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, videos));
                showingFiltered = false;
                searchView.setIconified(true);
                searchView.setIconified(true);
            }
            else
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel icon asks about the running download, the back icon acts like a back press,
        // and the navigation icon toggles the drawer. Other views registered here, such as the
        // search view, do nothing.
        if (v.getId() == R.id.imagecancel_layoutdownload) {

            showCancelDialog();
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        } else if ((v.getId() == R.id.image_navigation)) {
            if (!drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.openDrawer(Gravity.START);
            else drawerLayout.closeDrawer(Gravity.START);
        }
    }
    @Override
    public boolean onClose() {
        titleView.setVisibility(View.VISIBLE);
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video);
        // Recorded once, so every expiry check made on this screen compares against the time the
        // screen opened.
        startTime = System.currentTimeMillis();
        database = new DatabaseHelper(this);
        typeface = Typeface.createFromAsset(getAssets(), "Mj_Smooth_Light.ttf");
        videos = new ArrayList();
        videos = database.getVideos();
        downloadLayout = findViewById(R.id.layout_download);
        bodyView = (TextView) findViewById(R.id.body_layoutdownload);
        navigationButton = (ImageView) findViewById(R.id.image_navigation);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_layoutdownload);
        cancelButton = (ImageView) findViewById(R.id.imagecancel_layoutdownload);
        cancelButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        titleView.setTypeface(typeface);
        backButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);

        drawerItems = new ArrayList();

        // Both titles start as the activity title.
        originalTitle = drawerTitle = getTitle();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // The order of these six entries fixes the positions handled in selectDrawerItem.
        drawerItems.add(new LabeledValue(getResources().getString(R.string.home), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.about_emam), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.Speeches), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.Books), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.video), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.about_us), R.drawable.ic_drawer));
        drawerAdapter = new DrawerAdapter(VideoActivity.this, R.layout.custom_drawer_item, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new VideoItemSelectListener(this));
        // The same string resource is passed for the open and close descriptions.
        drawerToggle = new VideoDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        percentView = (TextView) findViewById(R.id.darsad_layoutdownload);
        videoGrid = (GridView) findViewById(R.id.gridView_activityvideo);
        // An empty database leaves the grid without an adapter and shows a no-items toast.
        if (database.getVideos().size() != 0)
            videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, database.getVideos()));
        else
            ToastHelper.showToast(VideoActivity.this, getResources().getString(R.string.no_item));
        videoGrid.setOnItemClickListener(this);

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnSearchClickListener(new VideoHintDismissListener(VideoActivity.this));

        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnClickListener(this);
        // Looks up the platform SearchView's inner text field, plate and search button by resource
        // name to restyle them with the app font, white colours and the app's search icon.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTypeface(typeface);
        textView.setHintTextColor(Color.WHITE);
        textView.setHint("جستجو");
        int searchplateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchplate = searchView.findViewById(searchplateId);
        searchplate.setBackgroundColor(Color.WHITE);
        int searchButtonId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchButtonImage = (ImageView) searchView.findViewById(searchButtonId);
        searchButtonImage.setImageResource(R.drawable.search);

    }

    /**
     * selectedIndex is set before any branch so that deleteVideoFile, setCurrentVideo and the
     * fetch callback all act on the tapped item.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EMAM/VIDEO/" + ((NewsItem) videos.get(position)).getTitle() + ".mp4";
        File file = new File(mPath);
        selectedIndex = position;
        // Only one download may run; further taps just show a downloading toast.
        if (downloadTask != null) {
            ToastHelper.showToast(this, getResources().getString(R.string.Downloading));
        } else if (file.exists()) {
            // a file of the expected size is fully downloaded
            if (file.length() == Long.parseLong(((NewsItem) videos.get(selectedIndex)).getSize())) {
                Intent myIntent = new Intent(this, VideoViewActivity.class);
                myIntent.putExtra("key_titile", ((NewsItem) videos.get(position)).getTitle());
                myIntent.putExtra("key_videourl", ((NewsItem) videos.get(position)).getVideoUrl());
                myIntent.putExtra("key_checkdownloaded", ((NewsItem) videos.get(position)).getCheckDownloaded());
                startActivity(myIntent);
                finish();
            } else {
                // A size mismatch means a partial file; it is removed and the video is fetched
                // again.
                deleteVideoFile();
                // Long.valueOf throws NumberFormatException if the stored expiry is not numeric.
                // For example, with startTime 5000, an expiry of "6000" reuses the saved link,
                // while "4000" asks the server for a new one.
                if (Long.valueOf(((NewsItem) videos.get(selectedIndex)).getExpiresIn()) > startTime) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    bodyView.setTypeface(typeface);
                    bodyView.setText(((NewsItem) videos.get(selectedIndex)).getTitle());
                    downloadTask = new DownloadVideoTask(VideoActivity.this, VideoActivity.this, progressBar, percentView, ((NewsItem) videos.get(selectedIndex)), selectedIndex);
                    setCurrentVideo(videos);
                    downloadTask.execute(new String[]{((NewsItem) videos.get(selectedIndex)).getVideoUrl()});
                } else {
                    // setCurrentVideo runs before the request, so the saved fields already
                    // describe this item when onSuccess handles code 2.
                    showProgress(getResources().getString(R.string.preparing));
                    setCurrentVideo(videos);
                    new FetchNewUrlTask(this, 2, this, String.valueOf(((NewsItem) videos.get(selectedIndex)).getId()), "videos").startRequest();
                }
            }
        } else {
            // No file exists in this branch, so the video is downloaded fresh once the network is
            // available.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The first tap on an item flips its checkDownloaded field from "false" to "true" and saves
                // it. This value is passed to the player as key_checkdownloaded.
                if (!file.exists() && ((NewsItem) videos.get(position)).getCheckDownloaded().equals("false")) {
                    ((NewsItem) videos.get(position)).setCheckDownloaded("true");
                    database.updateVideo((NewsItem) videos.get(position));
                    VideoAdapter adapter = new VideoAdapter(VideoActivity.this, percentView, progressBar, videos);
                    adapter.notifyDataSetChanged();
                }
                // Same expiry rule as for a partial file: a saved link whose expiry is later than
                // startTime is used directly, otherwise a new one is fetched.
                if (Long.valueOf(((NewsItem) videos.get(selectedIndex)).getExpiresIn()) > startTime) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    bodyView.setTypeface(typeface);
                    bodyView.setText(((NewsItem) videos.get(selectedIndex)).getTitle());
                    downloadTask = new DownloadVideoTask(VideoActivity.this, VideoActivity.this, progressBar, percentView, ((NewsItem) videos.get(selectedIndex)), selectedIndex);
                    setCurrentVideo(videos);
                    downloadTask.execute(new String[]{((NewsItem) videos.get(selectedIndex)).getVideoUrl()});
                } else {
                    showProgress("درحال آماده سازی");
                    setCurrentVideo(videos);
                    new FetchNewUrlTask(this, 2, this, String.valueOf(((NewsItem) videos.get(selectedIndex)).getId()), "videos").startRequest();
                }
            } else {
                // Offline, nothing is started, but the first-tap flag is still flipped and saved
                // below.
                ToastHelper.showToast(VideoActivity.this, getResources().getString(R.string.not_internert));
                downloadTask = null;
                if (!file.exists() && ((NewsItem) videos.get(position)).getCheckDownloaded().equals("false")) {
                    ((NewsItem) videos.get(position)).setCheckDownloaded("true");
                    database.updateVideo((NewsItem) videos.get(position));

                }
            }
        }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * filterVideos searches the full database list, so a shorter query widens the grid again. An
     * empty query restores the full database list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Marks the search as open, so the next back press collapses it before doing anything
        // else.
        searchActive = true;
        if (!newText.isEmpty()){
            filterVideos(newText);
        }
        else{
            videos = database.getVideos();
            videoGrid.setAdapter(new VideoAdapter(VideoActivity.this, percentView, progressBar, videos));
        }

        return false;
    }

}
