/*
 * Writes a small data folder of settings, titles and media files, then serves it with Backend on
 * port 80 for the app under test. Tests can change the settings later through settings(), and the
 * server reads them again on the next request.
 */
package com.cysatro.motahari;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * The backend stand-in on port 80 (where stubs/hosts sends the app's host names), serving a small
 * data folder that the test writes: app 17 at version 1, books 1 (3 pages) and 2 (2 pages) in two
 * categories, video 1 and speeches 1 and 2 (with a title for a video 2).
 */
public class TestBackend {
    public final File dir;
    public final Backend server;

    public TestBackend(File dir) throws IOException {
        this.dir = dir;
        // A link_validity_ms of 3600000 gives speech and video links one hour. app.version 1 is
        // the value UpdateTest raises to 2.
        settings("app.id=17", "app.version=1", "app.version_name=update.apk", "app.text=x", "app.image=",
                "app.link=x", "app.isactive=1", "app.isads=0", "link_validity_ms=3600000");
        // videos.2 has a title but no file, so only video 1 is listed.
        write("titles.properties", "category.1=اخلاق\ncategory.2=فلسفه\nbooks.1=کتاب یکم\nbooks.2=درس دوم\n"
                + "videos.1=فیلم\nvideos.2=فیلم دوم\nspeeches.1=سخن یکم\nspeeches.2=درس دوم\n");
        write("apps/17.apk", "apk".repeat(3000));
        // The pages are blank, and the file's byte count is whatever PDFBox writes.
        pdf("books/1/1.pdf", 3);
        pdf("books/2/2.pdf", 2);
        write("videos/1.mp4", "v".repeat(5000));
        write("speeches/1.mp3", "s".repeat(4000));
        write("speeches/2.mp3", "t".repeat(3000));
        // The server is started last, so the first request already finds every file.
        server = Backend.start(dir, 80);
    }

    /** Replaces settings, each "key=value". */
    public void settings(String... entries) throws IOException {
        // Loads the current file first, so keys not named keep their values. The split limit of 2
        // keeps any further '=' inside the value, and each entry must contain at least one '='.
        Properties p = new Properties();
        File file = new File(dir, "settings.properties");
        if (file.exists()) {
            p.load(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
        }
        for (String entry : entries) {
            String[] pair = entry.split("=", 2);
            p.setProperty(pair[0], pair[1]);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            p.store(out, null);
        }
    }

    public File file(String path) {
        return new File(dir, path);
    }

    void write(String path, String text) throws IOException {
        File file = file(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    void pdf(String path, int pages) throws IOException {
        file(path).getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file(path));
        }
    }

    public void stop() {
        server.stop();
    }
}
