/*
 * Maps rows of the SPEECH, BOOK and VIDEO tables in the database MotahariManager25 to SpeechItem,
 * ContentItem and NewsItem. Reads use SELECT * and take values by column index, so they follow the
 * column order set in onCreate, while inserts and updates name their columns. Inserts write every
 * column and then close the connection. Updates rewrite only title, URLs, download flag and, for
 * books, page counts, and return the number of rows changed.
 */
package com.cysatro.motahari.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cysatro.motahari.model.ContentItem;
import com.cysatro.motahari.model.NewsItem;
import com.cysatro.motahari.model.SpeechItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store for speeches, books and videos. Model fields round-trip by column
 * position. Insert, update and read mappings must change together.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The name and version 1 decide the file and when onUpgrade runs, and raising the version
        // drops every table and its rows.
        super(context, "MotahariManager25", null, 1);
    }

    public List getSpeeches() {

            List speeches = new ArrayList();
            String selectQuery = "SELECT  * FROM SPEECH";

            // SQLiteOpenHelper caches this connection; the insert methods close it and the next
            // call here reopens it.
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // An empty table makes moveToFirst return false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    SpeechItem speechListItem = new SpeechItem();
                    // The id is read as text and parsed, so a NULL id gives null here and parseInt
                    // throws.
                    speechListItem.setId(Integer.parseInt(cursor.getString(0)));
                    speechListItem.setTitle(cursor.getString(1));
                    speechListItem.setAudioUrl(cursor.getString(2));
                    speechListItem.setCheckDownloaded(cursor.getString(3));
                    speechListItem.setExpiresIn(cursor.getString(4));
                    // SPEECH_SIZE lands in size, which SpeechAdapter parses as the file's
                    // byte size.
                    speechListItem.setSize(cursor.getString(5));
                    speeches.add(speechListItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        return speeches;
    }

    /**
     * Category ids come from BOOKS_idcategory, the same values getCategories returns.
     */
    public List getBooksByCategory(int id) {

            List books = new ArrayList();

            // Category 0 selects all books
            String query = "SELECT  * FROM BOOK where BOOKS_idcategory = " + id + ";";
            if (id == 0)
                query = "SELECT  * FROM BOOK";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    ContentItem bookItem = new ContentItem();
                    bookItem.setId(Integer.parseInt(cursor.getString(0)));
                    bookItem.setTitle(cursor.getString(1));
                    bookItem.setImageUrl(cursor.getString(2));
                    bookItem.setPdfUrl(cursor.getString(3));
                    bookItem.setCheckDownloaded(cursor.getString(4));
                    // Column 5 is BOOKS_maxprogress and becomes pages, and column 6 is the
                    // read-page count.
                    bookItem.setPages(cursor.getInt(5));
                    bookItem.setReadPage(cursor.getInt(6));
                    bookItem.setCategoryName(cursor.getString(7));
                    bookItem.setCategoryId(cursor.getInt(8));
                    // BookAdapter parses BOOKS_SIZE as a byte size.
                    bookItem.setSize(cursor.getString(9));
                    books.add(bookItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        return books;
    }

    public void insertBook(ContentItem book) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("BOOKS_TITLE", book.getTitle());
        values.put("BOOKS_urlimage", book.getImageUrl());
        values.put("BOOKS_urlpdf", book.getPdfUrl());
        values.put("BOOKS_check_downloaded", book.getCheckDownloaded());
        values.put("BOOKS_maxprogress", book.getPages());
        values.put("BOOKS_readcount_page ", book.getReadPage());
        values.put("BOOKS_category", book.getCategoryName());
        values.put("BOOKS_idcategory", book.getCategoryId());
        values.put("BOOKS_SIZE", book.getSize());
        // SPEECH and BOOK declare id without a key, so inserting an existing id adds a second row
        // rather than failing.
        db.insert("BOOK", null, values);
        // Closing here drops the helper's cached connection, and the next getWritableDatabase call
        // opens a new one.
        db.close();
    }

    public void insertSpeech(SpeechItem speech) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", speech.getId());
        values.put("SEECH_TITILE", speech.getTitle());
        values.put("SPEECH_url", speech.getAudioUrl());
        values.put("SPEECH_check_downloaded", speech.getCheckDownloaded());
        values.put("SPEECH_EXPIRE", speech.getExpiresIn());
        values.put("SPEECH_SIZE", speech.getSize());
        db.insert("SPEECH", null, values);
        db.close();
    }

    public void insertVideo(NewsItem vdo) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", vdo.getId());
        values.put("VIDEO_TITLE", vdo.getTitle());
        values.put("VIDEO_urlimage", vdo.getImageUrl());
        values.put("VIDEO_urlvideo", vdo.getVideoUrl());
        values.put("VIDEO_check_downloaded", vdo.getCheckDownloaded());
        values.put("VIDEOS_EXPIRE", vdo.getExpiresIn());
        values.put("VIDEOS_SIZE", vdo.getSize());
        // VIDEO.id is an AUTOINCREMENT primary key, so a repeated id violates the constraint and
        // insert returns -1 instead of throwing.
        db.insert("VIDEO", null, values);
        db.close();
    }

    /**
     * Category, category id and size are not written, so those columns keep their inserted values.
     */
    public int updateBook(ContentItem book) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("BOOKS_TITLE", book.getTitle());
        values.put("BOOKS_urlimage", book.getImageUrl());
        values.put("BOOKS_urlpdf", book.getPdfUrl());
        values.put("BOOKS_check_downloaded", book.getCheckDownloaded());
        values.put("BOOKS_maxprogress", book.getPages());
        values.put("BOOKS_readcount_page ", book.getReadPage());

        // Matches every row with this id, so with duplicate ids in BOOK all of them change; the
        // return value counts them and is 0 when none exists.
        return db.update("BOOK", values, "id = ?",
                new String[]{String.valueOf(book.getId())});
    }

    /**
     * Only title, URL and download flag change, while expiry and size keep their inserted values.
     */
    public int updateSpeech(SpeechItem speech) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SEECH_TITILE", speech.getTitle());
        values.put("SPEECH_url", speech.getAudioUrl());
        values.put("SPEECH_check_downloaded", speech.getCheckDownloaded());

        return db.update("SPEECH", values, "id = ?",
                new String[]{String.valueOf(speech.getId())});
    }

    /**
     * Only title, URLs and download flag change, while expiry and size stay as inserted.
     */
    public int updateVideo(NewsItem vdo) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("VIDEO_TITLE", vdo.getTitle());
        values.put("VIDEO_urlimage", vdo.getImageUrl());
        values.put("VIDEO_urlvideo", vdo.getVideoUrl());
        values.put("VIDEO_check_downloaded", vdo.getCheckDownloaded());

        return db.update("VIDEO", values, "id = ?",
                new String[]{String.valueOf(vdo.getId())});
    }

    public List getCategories() {

            List categories = new ArrayList();
            // DISTINCT applies to the name and id pair, so one name stored with two ids yields two
            // entries.
            String selectQuery = "SELECT DISTINCT BOOKS_category,BOOKS_idcategory FROM BOOK;";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // A ContentItem serves as the carrier, with only its two category fields set.
                    ContentItem bookItem = new ContentItem();
                    // The name goes into categoryName and the id into categoryId, the same fields
                    // getBooksByCategory fills.
                    bookItem.setCategoryName(cursor.getString(0));
                    bookItem.setCategoryId(cursor.getInt(1));
                    categories.add(bookItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        return categories;
    }

    /**
     * Columns 0 to 6 follow the VIDEO schema, so index 5 is VIDEOS_EXPIRE and 6 is VIDEOS_SIZE.
     */
    public List getVideos() {

            List videos = new ArrayList();
            String selectQuery = "SELECT  * FROM VIDEO";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    NewsItem listitem = new NewsItem();
                    listitem.setId(Integer.parseInt(cursor.getString(0)));
                    listitem.setTitle(cursor.getString(1));
                    listitem.setImageUrl(cursor.getString(2));
                    listitem.setVideoUrl(cursor.getString(3));
                    listitem.setCheckDownloaded(cursor.getString(4));
                    listitem.setExpiresIn(cursor.getString(5));
                    // VIDEOS_SIZE lands in size, which VideoAdapter parses as a byte size.
                    listitem.setSize(cursor.getString(6));
                    videos.add(listitem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        return videos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the indexes the read methods use; for example SPEECH_SIZE is
        // index 5 in getSpeeches.
        String CREATE_SPEECH_TABLE = "CREATE TABLE SPEECH(id INTEGER,SEECH_TITILE TEXT,SPEECH_url TEXT" +
                ",SPEECH_check_downloaded TEXT,SPEECH_EXPIRE TEXT,SPEECH_SIZE TEXT)";

        db.execSQL(CREATE_SPEECH_TABLE);

        String CREATE_BOOK_TABLE = "CREATE TABLE BOOK(id INTEGER,BOOKS_TITLE TEXT,BOOKS_urlimage TEXT" +
                ",BOOKS_urlpdf TEXT,BOOKS_check_downloaded TEXT,BOOKS_maxprogress INTEGER" +
                ",BOOKS_readcount_page  INTEGER,BOOKS_category TEXT,BOOKS_idcategory INTEGER" +
                ",BOOKS_SIZE TEXT)";

        db.execSQL(CREATE_BOOK_TABLE);

        // Only VIDEO has a primary key, so SPEECH and BOOK allow repeated ids.
        String CREATE_VIDEO_TABLE = "CREATE TABLE VIDEO(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "VIDEO_TITLE TEXT,VIDEO_urlimage TEXT,VIDEO_urlvideo TEXT" +
                ",VIDEO_check_downloaded TEXT,VIDEOS_EXPIRE TEXT,VIDEOS_SIZE TEXT)";

        db.execSQL(CREATE_VIDEO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops all three tables and recreates them, so every stored row is lost on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS SPEECH");
        db.execSQL("DROP TABLE IF EXISTS BOOK");
        db.execSQL("DROP TABLE IF EXISTS VIDEO");
        onCreate(db);
    }
}
