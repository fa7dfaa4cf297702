/*
 * Stand-in for the app-info, media and push services the app calls by fixed host names
 * (service.example, media.example, push.example). Plain JDK (com.sun.net.httpserver); the three
 * services are told apart by path alone, as their paths don't collide.
 *
 * Run:   java -cp target/classes backend.Backend <dataDir> [port]     (port defaults to 80)
 * Tests: Backend b = Backend.start(dataDir, port); ... b.stop();
 * The app reaches it through -Djdk.net.hosts.file=stubs/hosts (all three names -> 127.0.0.1).
 *
 * Data folder (every answer is computed from it, re-read on each request):
 *   settings.properties  UTF-8. app.id, app.version, app.version_name, app.text, app.image,
 *                        app.link, app.isactive, app.isads: the app-info record;
 *                        link_validity_ms: lifetime of speech and video links.
 *   titles.properties    UTF-8. category.<categoryId>, books.<id>, videos.<id>, speeches.<id>
 *                        = title (the id when missing).
 *   apps/<app id>.apk    the APK.
 *   books/<categoryId>/<id>.pdf   (+ cover books/<categoryId>/<id>.png)
 *   videos/<id>.mp4               (+ cover videos/<id>.png)
 *   speeches/<id>.mp3
 *   Ids are numbers; a book id is unique across categories. Sizes are the files' byte counts.
 *
 * Paths:
 *   POST /panel/mobile/getApp     JSON {appid, version, imei} -> {"id","text","image","link",
 *                                 "version","version_name","isactive","isads"} (all strings);
 *                                 404 for another appid
 *   GET  /panel/apps/<id>.apk/    the APK (trailing slash optional)
 *   POST /WebServices/getContent  form deviceId -> {"resultCode":"0","Data":{"books":[...],
 *                                 "videos":[...],"speeches":[...]}}
 *   POST /WebServices/getNewUrl   form id, type (speeches|videos) ->
 *                                 {"status":"true","data":[{"url","expires_in"}]}, or
 *                                 {"status":"false","data":[]} for an unknown id or type
 *   GET  /files/<path in dataDir> a file with its Content-Length; speech and video files need
 *                                 ?expires=<ms since epoch> still in the future, else 403;
 *                                 books, covers and the APK never expire (the app has no way
 *                                 to renew a book link)
 *   POST /push_notification/register_device   form push_notif_id, debug, type -> id kept
 *   POST /push_notification/register_device/unregister (or /push_notification/unregister)
 *                                 form regId -> id removed
 *   GET  /push_notification/devices           kept ids, one per line
 * Links point back at the Host the request came to (media.example for the app). JSON is pure
 * ASCII (other characters as \\uXXXX).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private static final Map<String, String> EXT = Map.of("books", "pdf", "videos", "mp4", "speeches", "mp3");
    private static final String[] APP_FIELDS = {"id", "text", "image", "link", "version", "version_name", "isactive", "isads"};

    private final File dir;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<String> devices = Collections.synchronizedSet(new LinkedHashSet<>());

    private Backend(File dataDir, int port) throws IOException {
        dir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static Backend start(File dataDir, int port) throws IOException {
        Backend b = new Backend(dataDir, port);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The push ids registered so far. */
    public List<String> devices() {
        synchronized (devices) { return new ArrayList<>(devices); }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java backend.Backend <dataDir> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(new File(args[0]), port);
        System.out.println("backend serving " + args[0] + " on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> form = parseForm(body);
            if (path.equals("/panel/mobile/getApp")) {
                getApp(ex, body);
            } else if (path.matches("/panel/apps/\\d+\\.apk/?")) {
                sendFile(ex, new File(dir, "apps/" + path.substring(12).replace("/", "")));
            } else if (path.equals("/WebServices/getContent")) {
                sendJson(ex, getContent(ex));
            } else if (path.equals("/WebServices/getNewUrl")) {
                sendJson(ex, getNewUrl(ex, form.get("id"), form.get("type")));
            } else if (path.startsWith("/files/")) {
                getFile(ex, path.substring(7));
            } else if (path.equals("/push_notification/register_device") && form.containsKey("push_notif_id")) {
                devices.add(form.get("push_notif_id"));
                send(ex, 200, "text/plain", "OK".getBytes(UTF_8));
            } else if (path.matches("/push_notification/(register_device/)?unregister")) {
                devices.remove(form.get("regId"));
                send(ex, 200, "text/plain", "OK".getBytes(UTF_8));
            } else if (path.equals("/push_notification/devices")) {
                StringBuilder sb = new StringBuilder();
                for (String id : devices()) sb.append(id).append('\n');
                send(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void getApp(HttpExchange ex, String body) throws IOException {
        Properties s = load("settings.properties");
        Matcher m = Pattern.compile("\"appid\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(body);
        if (!m.find() || !m.group(1).equals(s.getProperty("app.id"))) {
            send(ex, 404, "text/plain", "unknown app".getBytes(UTF_8));
            return;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        for (String f : APP_FIELDS) record.put(f, s.getProperty("app." + f, ""));
        sendJson(ex, record);
    }

    private Map<String, Object> getContent(HttpExchange ex) throws IOException {
        Properties t = load("titles.properties");
        String expires = expiry();
        List<Object> books = new ArrayList<>(), videos = new ArrayList<>(), speeches = new ArrayList<>();
        for (File cat : idFiles(new File(dir, "books"), "")) {
            for (File f : idFiles(cat, ".pdf")) {
                Map<String, Object> b = item(ex, t, "books", f, null);
                b.put("categoryName", t.getProperty("category." + cat.getName(), cat.getName()));
                b.put("categoryId", Integer.parseInt(cat.getName()));
                b.put("size", String.valueOf(f.length()));
                books.add(b);
            }
        }
        for (File f : idFiles(new File(dir, "videos"), ".mp4")) videos.add(item(ex, t, "videos", f, expires));
        for (File f : idFiles(new File(dir, "speeches"), ".mp3")) {
            Map<String, Object> s = item(ex, t, "speeches", f, expires);
            s.remove("imageUrl");
            speeches.add(s);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("books", books);
        data.put("videos", videos);
        data.put("speeches", speeches);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultCode", "0");
        answer.put("Data", data);
        return answer;
    }

    /** One entry: id, title, imageUrl, dlUrl, then expires_in and size when the link expires. */
    private Map<String, Object> item(HttpExchange ex, Properties t, String type, File f, String expires) {
        String id = f.getName().replaceFirst("\\..*", "");
        String rel = dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        File cover = new File(f.getParentFile(), id + ".png");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(id));
        m.put("title", t.getProperty(type + "." + id, id));
        m.put("imageUrl", cover.isFile() ? link(ex, rel.replaceFirst("[^.]*$", "png"), null) : "");
        m.put("dlUrl", link(ex, rel, expires));
        if (expires != null) {
            m.put("expires_in", expires);
            m.put("size", String.valueOf(f.length()));
        }
        return m;
    }

    private Map<String, Object> getNewUrl(HttpExchange ex, String id, String type) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean known = ("speeches".equals(type) || "videos".equals(type)) && id != null && id.matches("\\d+")
                && new File(dir, type + "/" + id + "." + EXT.get(type)).isFile();
        answer.put("status", String.valueOf(known));
        List<Object> data = new ArrayList<>();
        if (known) {
            String expires = expiry();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("url", link(ex, type + "/" + id + "." + EXT.get(type), expires));
            m.put("expires_in", expires);
            data.add(m);
        }
        answer.put("data", data);
        return answer;
    }

    private void getFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(dir, rel).getCanonicalFile();
        if (!f.toPath().startsWith(dir.toPath())) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        if (rel.matches("(speeches|videos)/.*") && !rel.endsWith(".png")) {
            String expires = parseForm(ex.getRequestURI().getRawQuery()).get("expires");
            if (expires == null || !expires.matches("\\d{1,18}") || Long.parseLong(expires) <= System.currentTimeMillis()) {
                send(ex, 403, "text/plain", "link expired".getBytes(UTF_8));
                return;
            }
        }
        sendFile(ex, f);
    }

    private String expiry() throws IOException {
        long validity = Long.parseLong(load("settings.properties").getProperty("link_validity_ms", "3600000").trim());
        return String.valueOf(System.currentTimeMillis() + validity);
    }

    private static String link(HttpExchange ex, String rel, String expires) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "media.example" : host) + "/files/" + rel
                + (expires == null ? "" : "?expires=" + expires);
    }

    /** Sub-entries of d named <number><ext> (directories when ext is ""), sorted by number. */
    private static List<File> idFiles(File d, String ext) {
        File[] all = d.listFiles(f -> f.getName().matches("\\d+" + Pattern.quote(ext)) && (ext.isEmpty() ? f.isDirectory() : f.isFile()));
        List<File> list = new ArrayList<>(Arrays.asList(all == null ? new File[0] : all));
        list.sort(Comparator.comparingLong(f -> Long.parseLong(f.getName().replace(ext, ""))));
        return list;
    }

    private Properties load(String name) throws IOException {
        Properties p = new Properties();
        File f = new File(dir, name);
        if (f.isFile()) try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), UTF_8)) { p.load(r); }
        return p;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        String name = f.getName();
        String type = Map.of("pdf", "application/pdf", "mp3", "audio/mpeg", "mp4", "video/mp4", "png", "image/png",
                "apk", "application/vnd.android.package-archive").getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (InputStream in = Files.newInputStream(f.toPath()); OutputStream out = ex.getResponseBody()) {
            in.transferTo(out);
        }
    }

    private static void sendJson(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json(value).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** JSON of maps, lists, numbers and strings, in pure ASCII. */
    private static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object v : (List<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(v));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        if (o instanceof Number) return o.toString();
        sb.append('"');
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
