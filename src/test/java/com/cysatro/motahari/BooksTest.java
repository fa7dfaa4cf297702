/*
 * Runs the book flow against the test backend. It covers syncing the catalogue, listing books in
 * the category grid, downloading a PDF to external storage with progress, cancel, timeout and
 * error handling, paging and swiping in the reader, and filtering the grid. Helpers run in order:
 * synced waits for the catalogue, books opens the grid from the main screen, and reader places
 * book 1's file before tapping it. A local HTTP server that sends half a file and then blocks
 * provides the stalled download, and a latch frees it after each test.
 */
package com.cysatro.motahari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysatro.motahari.Activity.CategoryActivity;
import com.cysatro.motahari.Activity.MainActivity;
import com.cysatro.motahari.Activity.PdfReaderActivity;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.ContentItem;
import com.joanzapata.pdfview.PDFView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BooksTest extends AppTest {
    /**
     * Where the app keeps book 1. Tests read it after a download or place it before opening the
     * reader.
     */
    private final File pdf = new File(Environment.getExternalStorageDirectory(), "EMAM/PDF/1.pdf");
    /**
     * Holds the stalled handler open until stopStalledLink counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Set only by stalledLink, so other tests skip the server stop.
     */
    private HttpServer slow;

    /** The catalogue synced, with a cover for each book. */
    private MainActivity synced() throws Exception {
        // Both covers are copies of one stub image, so each grid cell has a picture to load.
        for (String cover : new String[] {"books/1/1.png", "books/2/2.png"}) {
            Files.copy(Paths.get("stubs/data/books/1/1.png"), backend.file(cover).toPath());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseHelper store = new DatabaseHelper(app);
        // Two stored items means the sync has finished. await gives it up to 15 s.
        await(() -> store.getSpeeches().size() == 2);
        return main;
    }

    private CategoryActivity books(MainActivity main) throws Exception {
        // The button only asks for CategoryActivity, and Launcher.startActivity creates it from
        // that intent.
        main.findViewById(R.id.books).performClick();
        return (CategoryActivity) Launcher.startActivity(started());
    }

    /** Book 1 already downloaded, opened from the grid. */
    private PdfReaderActivity reader() throws Exception {
        // An exact copy of the backend's file makes the book count as downloaded, so the tap opens
        // the reader instead of starting a download.
        pdf.getParentFile().mkdirs();
        Files.copy(backend.file("books/1/1.pdf").toPath(), pdf.toPath());
        CategoryActivity books = books(synced());
        // A cover drawable shows the grid loaded its image before the tap.
        assertNotNull(((ImageView) cell(books, 0).findViewById(R.id.customgridview_imageViewSmall)).getDrawable());
        tap(books, 0);
        return (PdfReaderActivity) Launcher.startActivity(started());
    }

    private static View cell(Activity books, int position) {
        // Lets 100 ms of main-looper time pass before each lookup, so posted layout and image work
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((GridView) books.findViewById(R.id.gridView_activitybooks)).getChildAt(position);
    }

    private static List<String> titles(Activity books) {
        List<String> titles = new ArrayList<>();
        // Stops at the first null child, so it lists only cells that are laid out.
        for (int i = 0; cell(books, i) != null; i++) {
            titles.add(text(cell(books, i), R.id.customgridview_textView));
        }
        return titles;
    }

    private static void tap(Activity books, int position) {
        GridView grid = books.findViewById(R.id.gridView_activitybooks);
        // Position and id are both the index, as the grid's click listener receives them.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Gives book 1 a link that sends half the book, then waits till the test ends; returns it. */
    private String stalledLink(DatabaseHelper store) throws IOException {
        // Port 0 lets the system choose a free port, which is read back to build the link.
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool, so a handler blocked on the latch does not hold the server's only thread.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // Announces 2048 bytes but writes 1024 and waits, so the client sees exactly half:
            // 1024 of 2048 is 50%.
            exchange.sendResponseHeaders(200, 2048);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            try {
                release.await();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set before the exchange is closed.
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        slow.start();
        // The first book of category 0 gets the slow link and is saved back, so the app downloads
        // from it.
        ContentItem book = (ContentItem) store.getBooksByCategory(0).get(0);
        book.setPdfUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/1.pdf");
        store.updateBook(book);
        return book.getPdfUrl();
    }

    @After
    public void stopStalledLink() {
        // Frees a blocked handler first, because stop(0) does not wait for open exchanges.
        release.countDown();
        if (slow != null) {
            slow.stop(0);
        }
    }

    @Test
    public void tappingABookDownloadsItThenOpensTheReader() throws Exception {
        CategoryActivity books = books(synced());
        assertEquals(List.of("کتاب یکم", "درس دوم"), titles(books));
        tap(books, 0);
        // The first tap starts the download and shows its panel with the book's title.
        assertEquals(View.VISIBLE, books.findViewById(R.id.layout_download).getVisibility());
        assertEquals("کتاب یکم", text(books, R.id.body_layoutdownload));
        // A tap on another book during a download only shows the Downloading toast.
        tap(books, 1);
        assertEquals(app.getString(R.string.Downloading), toast());
        // The reader is requested only after the download ends, by which point the progress reads
        // 100% and the file matches the backend byte for byte.
        Intent reader = started();
        assertEquals("100%", text(books, R.id.darsad_layoutdownload));
        assertArrayEquals(Files.readAllBytes(backend.file("books/1/1.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        PdfReaderActivity read = (PdfReaderActivity) Launcher.startActivity(reader);
        assertEquals("کتاب یکم", text(read, R.id.titile));
        // The backend's test PDF has three pages.
        assertEquals(3, ((PDFView) read.findViewById(R.id.pdfview)).getPageCount());
    }

    @Test
    public void backFromTheReaderShowsThePercentReadAndTheBookReopensAtTheFurthestPage() throws Exception {
        PdfReaderActivity reader = reader();
        // Forward twice and back once, so the reader has reached a later page than the one it ends
        // on.
        reader.findViewById(R.id.btnForward).performClick();
        reader.findViewById(R.id.btnForward).performClick();
        reader.findViewById(R.id.btnPrev).performClick();
        reader.onBackPressed();
        CategoryActivity books = (CategoryActivity) Launcher.startActivity(started());
        // Two of three pages gives 66%: 66.67 is cut down, not rounded up.
        assertEquals("66%", text(cell(books, 0), R.id.darsad_readbook));
        tap(books, 0);
        reader = (PdfReaderActivity) Launcher.startActivity(started());
        assertEquals(1, ((PDFView) reader.findViewById(R.id.pdfview)).getCurrentPage());
    }

    /**
     * One finger moves along y = 200 in three events 50 ms apart. DragPinchManager turns the page
     * for at least 50 px within 250 ms.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void aQuickSwipeTurnsThePage() throws Exception {
        PDFView view = reader().findViewById(R.id.pdfview);
        // Right to left: the offset is 100 - 300 = -200, the direction is +1, and the page goes
        // from 0 to 1.
        swipe(view, 300, 100);
        assertEquals(1, view.getCurrentPage());
        // Left to right: the offset is +200, the direction is -1, and the page goes back to 0.
        swipe(view, 100, 300);
        assertEquals(0, view.getCurrentPage());
    }

    @Test
    public void cancelAsksThenStopsTheDownloadDeletesThePartAndKeepsTheLink() throws Exception {
        MainActivity main = synced();
        DatabaseHelper store = new DatabaseHelper(app);
        String link = stalledLink(store);
        CategoryActivity books = books(main);
        tap(books, 0);
        // Waits until the 1024 bytes the slow server sent are on disk.
        await(() -> pdf.length() == 1024);
        // Runs the progress updates posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50%", text(books, R.id.darsad_layoutdownload));
        books.findViewById(R.id.imagecancel_layoutdownload).performClick();
        // Confirms the cancel dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling removes the partial file and hides the panel, while the stored link and the
        // checkDownloaded value stay as they were.
        assertFalse(pdf.exists());
        assertEquals(View.GONE, books.findViewById(R.id.layout_download).getVisibility());
        ContentItem book = (ContentItem) store.getBooksByCategory(0).get(0);
        assertEquals(link, book.getPdfUrl());
        assertEquals("true", book.getCheckDownloaded());
    }

    @Test
    public void aStalledDownloadTimesOutAndSaysSo() throws Exception {
        MainActivity main = synced();
        // The handler stays blocked beyond the app's read wait, so the download gives up.
        stalledLink(new DatabaseHelper(app));
        CategoryActivity books = books(main);
        tap(books, 0);
        // await allows up to 15 s for the timeout to end the download.
        await(() -> books.findViewById(R.id.layout_download).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.not_internert), toast());
    }

    @Test
    public void aFileOfAnotherSizeIsDeletedAndARefusedLinkSaysSo() throws Exception {
        CategoryActivity books = books(synced());
        pdf.getParentFile().mkdirs();
        // A 10-byte file does not match the book, so the next tap deletes it.
        Files.write(pdf.toPath(), new byte[10]);
        tap(books, 0);
        assertFalse(pdf.exists());
        // With the backend file gone, the link fails and the app reports a server error.
        backend.file("books/1/1.pdf").delete();
        tap(books, 0);
        await(() -> books.findViewById(R.id.layout_download).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.server_error), toast());
        assertFalse(pdf.exists());
        // After the failure, no reader is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theReaderWithoutTheBooksFileKeepsItsButtonsHarmless() throws Exception {
        // Opened straight from an id with no file on disk, the reader hides the PDF view, and its
        // buttons do nothing that throws.
        PdfReaderActivity reader = (PdfReaderActivity) Launcher.startActivity(
                new Intent(app, PdfReaderActivity.class).putExtra("key_book_id", 1));
        reader.findViewById(R.id.btnForward).performClick();
        reader.findViewById(R.id.btnPrev).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.pdfview).getVisibility());
    }

    @Test
    public void theCategoryAndAYehKafSearchFilterTheGridAndBackClearsEachInTurn() throws Exception {
        CategoryActivity books = books(synced());
        ((Spinner) books.findViewById(R.id.spinner)).setSelection(2);
        assertEquals(List.of("درس دوم"), titles(books));
        // Each back clears one filter in turn: first the category, then the search, and only then
        // does the screen finish.
        books.findViewById(R.id.back).performClick();
        assertEquals(List.of("کتاب یکم", "درس دوم"), titles(books));
        SearchView search = books.findViewById(R.id.searchView);
        // The search view starts iconified, and its system search button expands it.
        search.findViewById(app.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
        search.setQuery("\u064a\u06a9", false); // Arabic yeh, Persian kaf; the title has Persian both
        assertEquals(List.of("کتاب یکم"), titles(books));
        search.setQuery("م", false); // a shorter query widens the grid again
        assertEquals(List.of("کتاب یکم", "درس دوم"), titles(books));
        books.findViewById(R.id.back).performClick();
        assertTrue(search.isIconified());
        assertEquals(List.of("کتاب یکم", "درس دوم"), titles(books));
        books.findViewById(R.id.back).performClick();
        assertTrue(books.isFinishing());
    }
}
