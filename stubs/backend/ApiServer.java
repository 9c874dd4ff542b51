// Stands in for the app's real backend (RequestUrl.URL): a small in-memory HTTP server answering every API the app calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The backend replacement. It binds to 127.0.0.1 on a free port and serves, under /Api/:
 * the API (POST form, or multipart for Upload/image; reply {"code","msg","total","res"}, code
 * 200 = success), the init documents (init/data_AREA.json), the web pages (view/*.html), and
 * the pictures it names (img/NAME.png drawn from the name, img/qr_CODE.png a QR code of CODE,
 * upload/N.jpg as uploaded).
 * A payment service reports a paid order with Pay/notify.html (ordernum, optional channel).
 * Catalogue data comes from stubs/backend/data.json (system property backend.data overrides
 * the path).
 */
public final class ApiServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Called by the payment service, not by the app: no safecode. */
    private static final String NOTIFY = "pay/notify";

    private final Store store;
    private final ShopApi shop;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** While set, the server is down: every request gets HTTP 503 (a test's network failure). */
    public volatile boolean offline;

    private ApiServer(Path data) throws IOException {
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/Api/";
        shop = new ShopApi(store);
        shop.routes(routes);
        new UserApi(store).routes(routes);
        new DesignApi(store).routes(routes);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with the data file of system property backend.data, default stubs/backend/data.json. */
    public static ApiServer start() throws IOException {
        return new ApiServer(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    /** The URL that plays the role of RequestUrl.URL, e.g. "http://127.0.0.1:PORT/Api/". */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start();
        System.out.println("Backend replacement listening at " + server.baseUrl());
        System.out.println("Run the app with -Dapi.url=" + server.baseUrl());
    }

    // ---- HTTP ----
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rest = path.startsWith("/Api/") ? path.substring(5) : null;
            if (offline) {
                send(ex, 503, "text/plain; charset=utf-8", "Unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (rest == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (rest.startsWith("view/")) {
                page(ex, rest.substring(5).replace(".html", ""));
            } else if (rest.startsWith("img/qr_")) {
                send(ex, 200, "image/png", qr(rest.substring(7).replace(".png", "")));
            } else if (rest.startsWith("img/")) {
                send(ex, 200, "image/png", picture(rest.substring(4)));
            } else if (rest.startsWith("upload/")) {
                upload(ex, rest.substring(7).replace(".jpg", ""));
            } else if (rest.startsWith("init/data_")) {
                Object doc;
                synchronized (store) {
                    doc = shop.initDocument(number(rest.substring(10).replace(".json", "")));
                }
                json(ex, doc != null ? doc : Store.map("code", 404, "msg", "该城市暂未开通"));
            } else {
                api(ex, rest);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String rest) throws IOException {
        String key = rest.toLowerCase(Locale.ROOT).replaceAll("\\.html$", "");
        Req r = new Req(new HashMap<String, String>());
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        Handler h = routes.get(key);
        int code = 200;
        Object res = null;
        if (h == null) {
            code = 404;
            r.msg = "接口不存在";
        } else if (!NOTIFY.equals(key) && !"apisafecode".equals(r.param("safecode"))) {
            code = 403;
            r.msg = "非法请求";
        } else {
            try {
                synchronized (store) {
                    res = h.handle(r);
                }
            } catch (Req.ApiError e) {
                code = e.code;
                r.msg = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                r.msg = "服务器繁忙，请稍后再试";
            }
        }
        json(ex, Store.map("code", code, "msg", r.msg, "total", r.total, "res", res));
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into params, parts with a filename into files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] part = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher m = name.matcher(headers);
            if (m.find()) {
                if (headers.toLowerCase(Locale.ROOT).contains("filename=")) {
                    r.files.put(m.group(1), part);
                } else {
                    r.params.put(m.group(1), new String(part, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void page(HttpExchange ex, String name) throws IOException {
        Store.Page p = store.data.pages.get(name);
        if (p == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + escape(p.title)
                + "</title></head><body><h3>" + escape(p.title) + "</h3>");
        for (String para : p.paras) {
            html.append("<p>").append(escape(para)).append("</p>");
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void upload(HttpExchange ex, String n) throws IOException {
        byte[] img;
        synchronized (store) {
            img = Store.byId(store.uploads, number(n));
        }
        if (img == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/jpeg", img);
        }
    }

    // ---- pictures: drawn from their names, so every image URL the replies name resolves ----
    /** A 160×120 picture: diagonal bands in two colours chosen by the name. */
    static byte[] picture(String name) {
        Random random = new Random(name.hashCode());
        int evenColour = random.nextInt(0x1000000), oddColour = random.nextInt(0x1000000), w = 160, ht = 120, band = 12 + random.nextInt(16);
        int[] px = new int[w * ht];
        for (int y = 0; y < ht; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = ((x + y) / band) % 2 == 0 ? evenColour : oddColour;
            }
        }
        return png(w, ht, px);
    }

    /** A QR code of the text (a voucher's code), black on white. */
    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            int w = m.getWidth(), ht = m.getHeight();
            int[] px = new int[w * ht];
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < w; x++) {
                    px[y * w + x] = m.get(x, y) ? 0 : 0xffffff;
                }
            }
            return png(w, ht, px);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A minimal RGB PNG encoder. */
    static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    z.write(c >> 16 & 0xff);
                    z.write(c >> 8 & 0xff);
                    z.write(c & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- read-only views of the state, for tests ----
    private Store.User user(String tel) {
        Store.User u = store.userByTel(tel);
        if (u == null) {
            throw new IllegalArgumentException("no user " + tel);
        }
        return u;
    }

    /** The last SMS code issued to tel and not yet used, or null. */
    public String smsCode(String tel) {
        synchronized (store) {
            Store.Sms s = store.sms.get(tel);
            return s == null ? null : s.code;
        }
    }

    /** The user as User/info answers it (uid, nickname, sex, birthday, headimage, money, vouchernum…), or null. */
    public Map<String, Object> userInfo(String tel) {
        synchronized (store) {
            Store.User u = store.userByTel(tel);
            return u == null ? null : store.user(u);
        }
    }

    /** The user's cart: card id → quantity, in cart order. */
    public Map<Integer, Integer> cart(String tel) {
        synchronized (store) {
            Map<Integer, Integer> m = new LinkedHashMap<Integer, Integer>();
            Map<Integer, Store.Row> rows = store.carts.get(user(tel).id);
            if (rows != null) {
                for (Store.Row row : rows.values()) {
                    m.put(row.kid, row.knum);
                }
            }
            return m;
        }
    }

    /** Ids of the user's orders not deleted, newest first. */
    public List<Integer> orders(String tel) {
        synchronized (store) {
            List<Integer> ids = new ArrayList<Integer>();
            int uid = user(tel).id;
            for (Store.Order o : Store.newest(store.orders, o -> o.uid == uid && !o.deleted)) {
                ids.add(o.id);
            }
            return ids;
        }
    }

    /** The order's state: 1 wait, 2 payed, 3 refund, 4 cancel (OrderTypeEnum values); -1 when there is none. */
    public int orderState(int orderId) {
        synchronized (store) {
            Store.Order o = Store.byId(store.orders, orderId);
            return o == null ? -1 : o.status;
        }
    }

    /** The order number (what Pay/notify takes), or null. */
    public String orderNumber(int orderId) {
        synchronized (store) {
            Store.Order o = Store.byId(store.orders, orderId);
            return o == null ? null : o.ordernum;
        }
    }

    /** Remaining stock of a card (brand/goods card id). */
    public int stock(int cardId) {
        synchronized (store) {
            return store.cards.get(cardId).stock;
        }
    }

    /** Codes of the user's vouchers not refunded, newest first. */
    public List<String> vouchers(String tel) {
        synchronized (store) {
            List<String> codes = new ArrayList<String>();
            for (Store.Voucher v : store.activeVouchers(user(tel))) {
                codes.add(v.code);
            }
            return codes;
        }
    }

    /** The user's balance in yuan. */
    public double balance(String tel) {
        synchronized (store) {
            return user(tel).money;
        }
    }

    /**
     * An article (case, guide, model room) or a designer/foreman as its detail page answers it to
     * the user: ispraise, iscollection, praise, collection, replycount (article); iscollection, allcount (person).
     */
    public Map<String, Object> detail(String tel, int id) {
        synchronized (store) {
            Store.User u = user(tel);
            Store.Article a = store.articles.get(id);
            return a != null ? store.article(a, u, true) : store.person(store.persons.get(id), u, true);
        }
    }
}
