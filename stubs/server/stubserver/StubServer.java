// Server stand-in for the app's backend (test side only; never part of the app): a small HTTP server on the JDK's HttpServer.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST /api answers the app's request entities (see Api); GET /getTmpInfo answers STS credentials; PUT /key stores an
 * OSS upload and GET serves it back; GET /img/* and /page/* serve a placeholder image and page for the seeded URLs, /doc/<sectionId>.pdf
 * that section's handout.
 * The data comes from stubs/server/data.json (or the system property stubserver.data). Tests use the public hooks to
 * give a balance or mark an item bought; no HTTP route does that.
 */
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final String baseUrl;
    private final java.util.Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();
    private byte[] png;

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(System.getProperty("stubserver.data", "stubs/server/data.json"), baseUrl);
        api = new Api(store);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try { serve(ex); } catch (Exception e) { reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } finally { ex.close(); }
        });
        http.start();
    }

    /** Starts the server on the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return baseUrl; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----
    /** Marks a product bought: kind 1 class, 2 class resource, 3 live class, 4 book, 5 exam bank, 6 exam-bank chapter. */
    public void markBought(int userId, int productKind, int productId) {
        synchronized (store) { store.markBought(userId, productKind, productId); }
    }

    public boolean isBought(int userId, int productKind, int productId) {
        synchronized (store) { return store.owns(store.st(userId), productKind, productId); }
    }

    /** Sets the account balance; a rise is listed as a recharge. */
    public void setBalance(int userId, float amount) {
        synchronized (store) {
            Store.St s = store.st(userId);
            if (amount > s.balance)
                s.recharges.add(0, Store.o("createTime", Store.now(), "orderNo", "TEST" + store.nextId(), "rechargeFee", amount - s.balance));
            s.balance = amount;
        }
    }

    public float balance(int userId) {
        synchronized (store) { return store.st(userId).balance; }
    }

    public void setPoints(int userId, int points) {
        synchronized (store) { store.needUser(userId).addProperty("studentPoints", points); }
    }

    /** How many POST /api requests of this method arrived. */
    public int calls(String method) {
        return calls.getOrDefault(method, 0);
    }

    /** The SMS code last issued to a phone (null if none). */
    public String smsCode(String phone) {
        synchronized (store) { return store.smsCodes.get(phone); }
    }

    // ---- HTTP ----
    private void serve(HttpExchange ex) throws IOException {
        // the OSS SDK sends an upload to an IP endpoint as PUT //<object> (the bucket goes in its Host header)
        String path = java.net.URI.create("http://stub" + ex.getRequestURI()).getPath().replaceFirst("^/+", "/"), verb = ex.getRequestMethod();
        if (verb.equals("POST") && path.equals("/api")) {
            JsonObject answer;
            try {
                JsonObject body = new JsonParser().parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                calls.merge(String.valueOf(body.get("method")).replace("\"", ""), 1, Integer::sum);
                synchronized (store) { answer = api.call(body); }
            } catch (RuntimeException e) {
                answer = Store.o("statusCode", 300, "message", "请求格式错误: " + e.getMessage(), "data", null);
            }
            reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (verb.equals("GET") && path.endsWith("/getTmpInfo")) {
            String sts = Store.o("statusCode", 200, "access_key_id", "STS.stubAccessKeyId", "access_key_secret", "stubAccessKeySecret",
                    "security_token", "stubSecurityToken", "expiration", Store.time(System.currentTimeMillis() + 3600_000L)).toString();
            reply(ex, 200, "application/json; charset=utf-8", sts.getBytes(StandardCharsets.UTF_8));
        } else if (verb.equals("PUT")) {
            byte[] bytes = read(ex.getRequestBody());
            synchronized (store) { store.uploads.put(path, bytes); }
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)).toUpperCase() + "\"");
            reply(ex, 200, "text/plain", new byte[0]);
        } else if (verb.equals("GET") || verb.equals("HEAD")) {
            byte[] bytes;
            synchronized (store) { bytes = store.uploads.get(path); }
            if (bytes != null) reply(ex, 200, "application/octet-stream", bytes);
            else if (path.startsWith("/img/")) reply(ex, 200, "image/png", png());
            else if (path.startsWith("/doc/")) reply(ex, 200, "application/pdf", pdf(path));
            else if (path.startsWith("/page/")) {
                String name = path.substring(6);
                reply(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                        + "</h3><p>Page served by the server stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else reply(ex, 405, "text/plain", new byte[0]);
    }

    /** The handout of /doc/<sectionId>.pdf: one page naming the section, in the CJK font Robolectric's graphics bring along. */
    private byte[] pdf(String path) throws IOException {
        String name;
        synchronized (store) { name = Store.gs(store.videoSection(Integer.parseInt(path.substring(5, path.length() - 4)))[0], "sectionName"); }
        try (PDDocument doc = new PDDocument();
             InputStream font = StubServer.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                text.beginText();
                text.setFont(PDType0Font.load(doc, font), 36);
                text.newLineAtOffset(72, 700);
                text.showText(name);
                text.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, new Color(0x9FB8D8).getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Runs the server until killed: port from args[0], default 18080. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server listening on " + s.baseUrl());
        Thread.currentThread().join();
    }
}
