/*
 * Drives the speech list, the video grid and both video players end to end against the test
 * backend, then checks the stored files under external storage, widget state and the media
 * shadows. Most tests begin with `open`, which gives each backend video a cover, builds the main
 * menu, waits for both speeches to reach the database and then sets up the activity the tapped
 * button started. `drawer` moves between list screens in the same way. Tests that play a file
 * first register its duration with ShadowMediaPlayer for the stored path. Backend settings such as
 * link_validity_ms are switched between steps so that synced links are expired but renewed links
 * are valid.
 */
package com.cysatro.motahari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cysatro.motahari.Activity.MainActivity;
import com.cysatro.motahari.Activity.SpeechActivity;
import com.cysatro.motahari.Activity.VideoActivity;
import com.cysatro.motahari.Activity.VideoStreamActivity;
import com.cysatro.motahari.Activity.VideoViewActivity;
import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.NewsItem;
import com.cysatro.motahari.model.SpeechItem;
import com.cysatro.motahari.task.FetchNewUrlTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Speeches, videos and the two video players, from the main menu on the backend's catalogue. */
public class MediaTest extends AppTest {
    /**
     * Stored copy of the first speech; tests compare its bytes with the backend's speeches/1.mp3
     * and register its path with ShadowMediaPlayer before playing it.
     */
    private final File mp3 = stored("SPEECH/1.mp3");
    /**
     * Stored copy of the first video, named by its title and not by its id; its bytes are compared
     * with the backend's videos/1.mp4.
     */
    private final File mp4 = stored("VIDEO/فیلم.mp4");

    /** Syncs the catalogue (videos with covers), then taps the main menu's button. */
    private Activity open(int button) throws Exception {
        // Copies one shared PNG beside each backend video as its cover, so videos/1.mp4 gets
        // videos/1.png; REPLACE_EXISTING keeps the copy from failing when the cover already
        // exists, which includes a listed PNG that the replace leaves unnamed-changed.
        for (File video : backend.file("videos").listFiles()) {
            Files.copy(new File("stubs/data/videos/1.png").toPath(), backend.file("videos/" + video.getName().replace("mp4", "png")).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sync counts as done once the database holds two speeches; without this wait the list
        // screen could open with no rows.
        await(() -> new DatabaseHelper(app).getSpeeches().size() == 2);
        main.findViewById(button).performClick();
        // The click only records the intent in the shadow application, so Launcher.startActivity
        // has to build and set up the activity it names.
        return Launcher.startActivity(shadowOf(app).getNextStartedActivity());
    }

    /** Picks a screen in the drawer of a list screen. */
    private static Activity drawer(Activity screen, int item) throws Exception {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // The listener gets a null view and is told the position twice; position 4 is the one the
        // tests below use to reach the video grid.
        drawer.performItemClick(null, item, item);
        return Launcher.startActivity(shadowOf(screen.getApplication()).getNextStartedActivity());
    }

    private static File stored(String path) {
        return new File(Environment.getExternalStorageDirectory(), "EMAM/" + path);
    }

    private static void tap(AdapterView<?> list, int position) {
        // Passes the row's own child view so the list's listener sees the view it would on a real
        // tap; the id is set to the position.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        // Returns the resource id the drawable was inflated from, so a status icon can be compared
        // with an R.drawable constant.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps a row, cancels the download it starts and answers yes. The test holds the app's message
     * queue meanwhile, so the download waits at its first progress report, past creating the file.
     */
    private static void cancelMidway(AdapterView<?> list, File file, View cancel) throws Exception {
        synchronized (getMainLooper().getQueue()) {
            tap(list, 0);
            // Polls every millisecond for at most 15 seconds until the download has created its
            // file, and fails the test past that limit.
            for (long end = System.currentTimeMillis() + 15000; !file.exists(); Thread.sleep(1)) {
                assertTrue(System.currentTimeMillis() < end);
            }
            cancel.performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // The cancel button must raise the continuedownloading question, and its positive
            // button confirms the cancel.
            assertEquals(cancel.getContext().getString(R.string.continuedownloading), shadowOf(ask).getMessage());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Once the lock is released the download thread can post its work, and idling runs it;
        // only after that must the file be gone and the panel hidden.
        shadowOf(getMainLooper()).idle();
        assertFalse(file.exists());
        assertFalse(cancel.isShown());
    }

    private static void drag(SeekBar bar, float fraction) {
        // On a right-to-left bar the track starts at the right edge, so the fraction is mirrored:
        // 0.2 becomes 0.8.
        if (bar.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            fraction = 1 - fraction;
        }
        // Maps the fraction onto the track between the paddings; for example width 200, paddings
        // 10 and fraction 0.5 give x = 10 + 0.5 × 180 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap that moves the thumb straight to x.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void aSpeechDownloadsThenPlays() throws Exception {
        Activity screen = open(R.id.speeches);
        // Registers a 125-second medium for the stored path before the tap, so the player prepared
        // after the download reports that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ListView list = screen.findViewById(R.id.listview);
        tap(list, 0);
        assertTrue(screen.findViewById(R.id.include_download).isShown());
        assertEquals("سخن یکم", text(screen, R.id.body_layoutdownload));
        await(screen.findViewById(R.id.include_player)::isShown);
        assertArrayEquals(Files.readAllBytes(backend.file("speeches/1.mp3").toPath()), Files.readAllBytes(mp3.toPath()));
        assertEquals("100%", text(screen, R.id.darsad_layoutdownload));
        // A finished download switches the row's icon to statuslistened.
        assertEquals(R.drawable.statuslistened, image(list.getChildAt(0).findViewById(R.id.list_group_image)));

        View play = screen.findViewById(R.id.player_imageview);
        play.performClick();
        assertEquals(R.drawable.stop, image(play));
        // Playing for 30.5 of the 125 seconds is 24.4 percent of the medium, which shows as 0:30
        // on the clock and as progress 24 on the bar.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30500));
        SeekBar bar = screen.findViewById(R.id.player_seekbar);
        assertEquals("0:30", text(screen, R.id.time));
        assertEquals(24, bar.getProgress());
        // A drag to 80/99 of the track is about 101 seconds of the 125; the accepted range of 95
        // to 110 seconds allows for touch rounding and the 200 ms of playback that follow.
        drag(bar, 80 / 99f);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        String[] time = text(screen, R.id.time).split(":");
        int seconds = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
        assertTrue(seconds + " s", seconds >= 95 && seconds <= 110);
        // A second click on the same button stops playback and restores the play icon.
        play.performClick();
        assertEquals(R.drawable.play_sokhanrani, image(play));
    }

    @Test
    public void anExpiredSpeechLinkIsRenewedThenDownloaded() throws Exception {
        // A negative validity makes every link synced with the catalogue already expired; validity
        // is set back to one hour before the tap, so the renewed link is usable.
        backend.settings("link_validity_ms=-1000");
        Activity screen = open(R.id.speeches);
        backend.settings("link_validity_ms=3600000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        tap(screen.findViewById(R.id.listview), 0);
        // The tap shows a preparing dialog while the link is renewed, and the dialog has to close
        // once the player appears.
        Dialog preparing = ShadowDialog.getLatestDialog();
        assertTrue(preparing.isShowing());
        assertEquals(app.getString(R.string.preparing), shadowOf((AlertDialog) preparing).getMessage().toString());
        await(screen.findViewById(R.id.include_player)::isShown);
        assertFalse(preparing.isShowing());
        // 4000 bytes is the full size of the backend's first speech, as the failed-download test
        // also relies on.
        assertEquals(4000, mp3.length());
        String link = ((SpeechItem) new DatabaseHelper(app).getSpeeches().get(0)).getAudioUrl();
        // The greedy pattern strips everything up to the last "expires=", and the millisecond
        // timestamp left over must lie in the future.
        assertTrue(Long.parseLong(link.replaceFirst(".*expires=", "")) > System.currentTimeMillis());
    }

    @Test
    public void aRefusedSpeechLinkShowsTheServerError() throws Exception {
        backend.settings("link_validity_ms=-1000");
        Activity screen = open(R.id.speeches);
        // The validity stays negative here, so renewing the second speech's link also fails; the
        // app must show server_error, create no file and keep the download panel hidden.
        tap(screen.findViewById(R.id.listview), 1);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.server_error), toast());
        assertFalse(stored("SPEECH/2.mp3").exists());
        assertFalse(screen.findViewById(R.id.include_download).isShown());
    }

    @Test
    public void aFailedDownloadDeletesItsOwnFileNotTheLastTappedOne() throws Exception {
        stored("SPEECH").mkdirs();
        // Puts a full copy of the first speech on disk and then deletes the second speech on the
        // backend, so only the second download can fail.
        Files.copy(backend.file("speeches/1.mp3").toPath(), mp3.toPath());
        Activity screen = open(R.id.speeches);
        backend.file("speeches/2.mp3").delete();
        ListView list = screen.findViewById(R.id.listview);
        tap(list, 1);
        // The tap on row 0 comes while row 1 is still downloading, so it only gets the Downloading
        // toast.
        tap(list, 0);
        assertEquals(app.getString(R.string.Downloading), toast());
        await(() -> !screen.findViewById(R.id.include_download).isShown());
        assertEquals(app.getString(R.string.server_error), toast());
        // After the failure the first speech's file must still hold all 4000 bytes, which shows
        // the failing download removed only its own file.
        assertEquals(4000, mp3.length());
    }

    @Test
    public void aDownloadEndingUnderAKeptFilterKeepsEachRowOnItsSpeech() throws Exception {
        Activity screen = open(R.id.speeches);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ListView list = screen.findViewById(R.id.listview);
        tap(list, 0);
        SearchView search = screen.findViewById(R.id.searchView);
        search.setIconified(false);
        search.setQuery("دوم", false);
        screen.onBackPressed(); // the download goes on, the filtered list is kept
        // The negative button of the dialog that back raises is the answer that lets the download
        // go on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(screen.findViewById(R.id.include_player)::isShown);
        screen.onBackPressed(); // closes the player
        tap(list, 0);
        // With the filter kept, row 0 is the second speech, so its index must map into the
        // filtered list and not into the full one.
        assertEquals("درس دوم", text(screen, R.id.body_layoutdownload));
    }

    @Test
    public void anEmptySpeechListOpensAndClosesItsSearch() throws Exception {
        // Built directly, with no sync first, the list has no rows; opening and closing its search
        // on that empty list must leave the adapter empty.
        Activity screen = Robolectric.buildActivity(SpeechActivity.class).setup().get(); // as a drawer opens it
        SearchView search = screen.findViewById(R.id.searchView);
        search.setIconified(false);
        search.setIconified(true);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void linksRenewedTogetherEachComeBackForTheirOwnSpeech() throws Exception {
        List<String> wrong = new ArrayList<>();
        int[] answered = {0};
        // Starts 80 renewals before any answer arrives, with ids alternating between 1 and 2 by i
        // % 2, all under request code 2.
        for (int i = 0; i < 80; i++) {
            String id = String.valueOf(1 + i % 2);
            new FetchNewUrlTask(app, 2, new ResultCallback() {
                public void onSuccess(int requestCode, Object answer, int position) throws JSONException {
                    answered[0]++;
                    String url = ((JSONObject) answer).getJSONArray("data").getJSONObject(0).getString("url");
                    // Each callback checks the link against the id it was created with, so an
                    // answer handed to the wrong request lands in `wrong`.
                    if (!url.contains("/" + id + ".mp3")) wrong.add(id + ": " + url);
                }

                public void onFailure(int requestCode, int status) {
                    answered[0]++;
                    wrong.add(id + ": failed " + status);
                }
            }, id, "speeches").startRequest();
        }
        // The one-element array lets the anonymous callbacks count answers; all 80 must arrive and
        // none may be wrong or failed.
        await(() -> answered[0] == 80);
        assertEquals(List.of(), wrong);
    }

    @Test
    public void cancellingADownloadAsksThenStopsAndDeletesIt() throws Exception {
        Activity speeches = open(R.id.speeches);
        cancelMidway(speeches.findViewById(R.id.listview), mp3, speeches.findViewById(R.id.imagecancel_layoutdownload));
        stored("VIDEO").mkdirs();
        Files.write(mp4.toPath(), new byte[10]); // a partial file is downloaded anew
        // Position 4 of the drawer opens the video grid, where the same cancel flow has to work on
        // the existing 10-byte file.
        Activity videos = drawer(speeches, 4);
        cancelMidway(videos.findViewById(R.id.gridView_activityvideo), mp4, videos.findViewById(R.id.imagecancel_layoutdownload));
        // A cancelled video download must not go on to start the player.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVideoWithAnExpiredLinkIsRenewedDownloadedThenPlayed() throws Exception {
        backend.settings("link_validity_ms=-1000");
        Activity screen = open(R.id.video);
        backend.settings("link_validity_ms=3600000");
        AdapterView<?> grid = screen.findViewById(R.id.gridView_activityvideo);
        // Waits until the first cover has replaced the placeholder, since the cover comes from the
        // PNG copied in `open`.
        await(() -> image(grid.getChildAt(0).findViewById(R.id.customgridviewvideo_imageViewBig)) != R.drawable.placeholder);
        tap(grid, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent next = started();
        assertEquals("فیلم", text(screen, R.id.body_layoutdownload));
        assertEquals("100%", text(screen, R.id.darsad_layoutdownload));
        String link = ((NewsItem) new DatabaseHelper(app).getVideos().get(0)).getVideoUrl();
        assertTrue(Long.parseLong(link.replaceFirst(".*expires=", "")) > System.currentTimeMillis());
        // The player's intent must carry the renewed link stored in the database, and the grid
        // screen finishes behind it.
        assertEquals(link, next.getStringExtra("key_videourl"));
        assertArrayEquals(Files.readAllBytes(backend.file("videos/1.mp4").toPath()), Files.readAllBytes(mp4.toPath()));
        assertTrue(screen.isFinishing());
        Activity player = Launcher.startActivity(next);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.myVideo));
        // Given a stored file, the player plays the local path and not the link, and it starts at
        // once.
        assertEquals(mp4.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("فیلم", text(player, R.id.titile));
    }

    @Test
    public void theVideoPlayerStreamsTheLinkWithoutAFileAndBackReturnsToTheGrid() throws Exception {
        // A link that expires one minute from now; with no stored file behind it, the player has
        // to stream the URI.
        String link = "http://media.example/files/videos/1.mp4?expires=" + (System.currentTimeMillis() + 60000);
        Activity player = Launcher.startActivity(new Intent(app, VideoViewActivity.class).putExtra("key_titile", "فیلم")
                .putExtra("key_videourl", link).putExtra("key_checkdownloaded", "true"));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.myVideo));
        assertEquals(link, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.onBackPressed();
        // Back stops the video and reopens the grid screen while the player finishes.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(VideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theStreamPlayerFitsTheVideoAndReleasesItOnPauseAndAtTheEnd() throws Exception {
        String location = folder.newFile("stream.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Registers a 640×360, 5-second video for an empty temporary file, so only the metadata
        // shadow supplies its size and length.
        ShadowMediaMetadataRetriever.addMetadata(location, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Intent intent = new Intent(app, VideoStreamActivity.class)
                .putExtra("com.compdigitec.libvlcandroidsample.VideoActivity.location", location);
        ActivityController<VideoStreamActivity> controller = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(location, ShadowToast.getTextOfLatestToast());
        View surface = controller.get().findViewById(R.id.surface);
        int width = controller.get().getWindow().getDecorView().getWidth();
        assertEquals(width, surface.getLayoutParams().width);
        // The surface takes the full window width and keeps the video's ratio; a 480-pixel width
        // gives 480 × 360 / 640 = 270.
        assertEquals(width * 360 / 640, surface.getLayoutParams().height);
        // Reads the private mediaPlayer field by reflection to see when the player is released and
        // when it is recreated.
        java.lang.reflect.Field player = VideoStreamActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        controller.pause();
        assertNull(player.get(controller.get()));
        controller.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(player.get(controller.get()));
        assertEquals(location, ShadowToast.getTextOfLatestToast());
        // Idling past the 5000 ms duration reaches the end of playback, and the player must be
        // released again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(player.get(controller.get()));
    }

    @Test
    public void fullyDownloadedFilesAreMarkedAndAVideoOpensAtOnce() throws Exception {
        stored("SPEECH").mkdirs();
        stored("VIDEO").mkdirs();
        // A 10-byte first speech counts as partial and a full second speech as complete, which the
        // two row icons below must show.
        Files.write(mp3.toPath(), new byte[10]);
        Files.copy(backend.file("speeches/2.mp3").toPath(), stored("SPEECH/2.mp3").toPath());
        Files.copy(backend.file("videos/1.mp4").toPath(), mp4.toPath());
        Activity speeches = open(R.id.speeches);
        ListView list = speeches.findViewById(R.id.listview);
        assertEquals(R.drawable.statusdownload, image(list.getChildAt(0).findViewById(R.id.list_group_image)));
        assertEquals(R.drawable.statuslistened, image(list.getChildAt(1).findViewById(R.id.list_group_image)));
        Activity videos = drawer(speeches, 4);
        AdapterView<?> grid = videos.findViewById(R.id.gridView_activityvideo);
        // A fully stored video shows the play icon, and tapping it starts the player directly with
        // no download.
        assertEquals(R.drawable.play, image(grid.getChildAt(0).findViewById(R.id.customgridviewvideo_imageViewSmall)));
        tap(grid, 0);
        assertEquals(VideoViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchMatchesPersianAndArabicYehAndKaf() throws Exception {
        // Adds a second video so the grid holds two entries for the search to narrow.
        backend.write("videos/2.mp4", "w".repeat(10));
        Activity speeches = open(R.id.speeches);
        SearchView search = speeches.findViewById(R.id.searchView);
        search.setIconified(false);
        // The query is typed with Arabic yeh and kaf and must still match the Persian letters in
        // the speech title.
        search.setQuery("يكم", false);
        ListView list = speeches.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // The count is checked at once, but the row view is read only after idling has laid out
        // the filtered list.
        shadowOf(getMainLooper()).idle();
        assertEquals("سخن یکم", ((TextView) list.getChildAt(0).findViewById(R.id.list_group_textview)).getText().toString());
        Activity videos = drawer(speeches, 4);
        search = videos.findViewById(R.id.searchView);
        search.setIconified(false);
        search.setQuery("فيلم دوم", false);
        assertEquals(1, ((AdapterView<?>) videos.findViewById(R.id.gridView_activityvideo)).getAdapter().getCount());
        search.setQuery("فيلم", false); // a shorter query widens the grid again
        assertEquals(2, ((AdapterView<?>) videos.findViewById(R.id.gridView_activityvideo)).getAdapter().getCount());
    }
}
