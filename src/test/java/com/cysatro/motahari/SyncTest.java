/*
 * Drives the main screen against the local backend and checks what lands in the app's database,
 * how server answers are parsed, the offline message, where each menu button leads, and a fresh
 * fetch after the database is deleted. Most tests start from synced(), which waits for the
 * background fetch to fill the store.
 */
package com.cysatro.motahari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cysatro.motahari.Activity.AboutEmam;
import com.cysatro.motahari.Activity.About_Us;
import com.cysatro.motahari.Activity.CategoryActivity;
import com.cysatro.motahari.Activity.MainActivity;
import com.cysatro.motahari.Activity.SpeechActivity;
import com.cysatro.motahari.Activity.VideoActivity;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.ContentItem;
import com.cysatro.motahari.model.NewsItem;
import com.cysatro.motahari.model.SpeechItem;
import com.cysatro.motahari.util.ServerResponse;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SyncTest extends AppTest {

    /**
     * Builds MainActivity through setup() and polls until two speeches are stored. Two is the
     * number of mp3 files in the backend's data folder, so reaching it shows the fetched catalogue
     * has been written.
     */
    private MainActivity synced() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseHelper store = new DatabaseHelper(app);
        await(() -> store.getSpeeches().size() == 2);
        return main;
    }

    /**
     * The body is encoded as UTF-8, so non-ASCII titles reach ServerResponse byte for byte.
     */
    private static HttpResponse answer(String body) throws Exception {
        HttpResponse answer = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        answer.setEntity(new StringEntity(body, "UTF-8"));
        return answer;
    }

    @Test
    public void onlineMainMenuStoresTheCatalogue() throws Exception {
        synced();
        DatabaseHelper store = new DatabaseHelper(app);
        // Category 0 returns both books, although they sit in categories 1 and 2.
        List<ContentItem> books = store.getBooksByCategory(0);
        assertEquals(2, books.size());
        assertEquals("کتاب یکم", books.get(0).getTitle());
        assertEquals("http://media.example/files/books/1/1.pdf", books.get(0).getPdfUrl());
        // The PDF's size depends on what PDFBox writes, so it is compared with the served file's
        // length rather than a fixed number.
        assertEquals(String.valueOf(backend.file("books/1/1.pdf").length()), books.get(0).getSize());
        assertEquals("فلسفه", books.get(1).getCategoryName());
        List<NewsItem> videos = store.getVideos();
        assertEquals(1, videos.size());
        // 5000 and 3000 are the byte counts of the written video 1 and speech 2 files.
        assertEquals("5000", videos.get(0).getSize());
        List<SpeechItem> speeches = store.getSpeeches();
        assertEquals("درس دوم", speeches.get(1).getTitle());
        assertEquals("3000", speeches.get(1).getSize());
    }

    @Test
    public void eachAnswerIsReadAsUtf8IntoItsOwnObjectAndOneNotJsonFails() throws Exception {
        // The second answer is parsed and dropped. The first object must still hold its own title,
        // so parsing one answer does not overwrite an earlier one.
        ServerResponse first = ServerResponse.fromHttpResponse(answer("{\"title\":\"کتاب یکم\"}"));
        ServerResponse.fromHttpResponse(answer("{\"title\":\"درس دوم\"}"));
        assertEquals("کتاب یکم", first.getCachedObject().getString("title"));
        assertFalse(ServerResponse.fromHttpResponse(answer("<html>")).isSuccess());
    }

    @Test
    public void offlineWithAnEmptyStoreSaysSo() throws Exception {
        // With no active network and nothing stored, the main screen shows the get_data toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.get_data), toast());
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        MainActivity main = synced();
        int[] buttons = {R.id.books, R.id.speeches, R.id.video, R.id.about, R.id.about_us};
        Class<?>[] screens = {CategoryActivity.class, SpeechActivity.class, VideoActivity.class, AboutEmam.class, About_Us.class};
        // The buttons and screens arrays are parallel. getNextStartedActivity removes each intent
        // it returns, so every click is checked against its own launch.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anEmptyStoreOnlineFetchesAgain() throws Exception {
        MainActivity main = synced();
        app.deleteDatabase("MotahariManager25");
        main.findViewById(R.id.books).performClick();
        // With no books stored, the Books button opens no screen. It starts a new fetch instead,
        // which the await below sees refill both books.
        assertNull(shadowOf(app).getNextStartedActivity());
        DatabaseHelper store = new DatabaseHelper(app);
        await(() -> store.getBooksByCategory(0).size() == 2);
    }
}
