// Stands in for the app's real backend: its catalogue (read from data.json) and its live state.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {

    /** Order states, the values of the app's OrderTypeEnum (0 = all is a list filter only). */
    static final int WAIT = 1, PAYED = 2, REFUND = 3, CANCEL = 4;
    static final long DAY = 86400;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    // ---- catalogue, as in data.json ----
    static final class Area { int id; String name; int bdcode; List<Area> sub; }
    static final class Cat { String id; String title; List<Cat> s; }
    static final class Brand { int id; String name; }
    static final class Shop { int id, brand, area; String name, address, phone; double lat, lng; }
    static final class Card {
        int id, type, brand, cate, preferential, stock, limit, sold, days, activity, online = 1;
        String title, slogan, ptitle = "";
        double price, sprice, saved;
        List<Integer> areas;
        long start, end;
    }
    static final class Person {
        int id, type_id, area;
        String name, title, undergo, hometown = "", team, manifesto;
        List<String> styles, scope;
    }
    static final class Article {
        int id, author, area, imgs, ago;
        String kind, name, title, tag = "", str = "", writer = "";
        List<String> tags = new ArrayList<String>(), cats = new ArrayList<String>();
        long time;
    }
    static final class Slide { String img, url = ""; int url_type, url_jump, url_id; }
    static final class Reason { int id; String message; }
    static final class Text { String title, content; int ago; }
    static final class Page { String title; List<String> paras; }
    static final class Data {
        List<Area> areas;
        List<Cat> categories, guide_categories, example_categories;
        List<Brand> brands;
        List<Shop> shops;
        List<Card> cards;
        List<Person> persons;
        List<Article> articles;
        Map<String, List<Slide>> slides;
        List<Reason> cancelmessage, refundmessage;
        List<Text> notices;
        Map<String, Page> pages;
        List<String> card_rules;
        Map<String, String> pay;
    }

    // ---- state ----
    static final class User {
        int id, sex, dollar;
        String tel, salt, pwd, uuid = "", nickname, headimage = "", birthday = "";
        String os = "", osversion = "", machinecode = "";
        double money;
    }
    static final class Sms { String code; int type; long expires; }
    static final class Row { int kid, knum; String selected = "1"; }
    static final class Item { int kid, knum; double kprice; String title, bname, log; }
    static final class Order {
        int id, uid, area, status = WAIT;
        String ordernum, cancelMessage = "";
        double total;
        long xdtime, paytime;
        boolean deleted;
        List<Item> items = new ArrayList<Item>();
    }
    static final class Voucher {
        int id, uid, kid, oid;
        String code;
        long addtime;
        boolean refunded;
        double price;
    }
    static final class Refund { int id, voucher; String message = ""; long time; }
    static final class Deal { int uid; String msg, type; double amount; long time; }
    static final class BankCard { int id, uid; String holder, number; }
    static final class Notice { int uid; String title, content, type; long time; }
    static final class Comment { int id, article, uid, pid, touid; String content; long time; }
    static final class Appointment { int person, uid; String named, tel; long time; }
    static final class Fav { int uid, type, target; long time; }
    static final class Payment { int order; String channel; }

    final Data data;
    final long started = now();
    /** The URL the API is served under (set once the server has its port). */
    String base;
    final SecureRandom random = new SecureRandom();

    final Map<Integer, Card> cards = new LinkedHashMap<Integer, Card>();
    final Map<Integer, Brand> brands = new HashMap<Integer, Brand>();
    final Map<Integer, Person> persons = new LinkedHashMap<Integer, Person>();
    final Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
    final Map<Integer, Area> cities = new LinkedHashMap<Integer, Area>();
    /** Category id → parent id, for the guide and model-room trees. */
    final Map<String, String> catParent = new HashMap<String, String>();

    final List<User> users = new ArrayList<User>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    final Map<Integer, Map<Integer, Row>> carts = new HashMap<Integer, Map<Integer, Row>>();
    final List<Order> orders = new ArrayList<Order>();
    final List<Voucher> vouchers = new ArrayList<Voucher>();
    final List<Refund> refunds = new ArrayList<Refund>();
    final List<Deal> deals = new ArrayList<Deal>();
    final List<BankCard> bankCards = new ArrayList<BankCard>();
    final List<Notice> notices = new ArrayList<Notice>();
    final List<Comment> comments = new ArrayList<Comment>();
    final List<Appointment> appointments = new ArrayList<Appointment>();
    final List<Fav> favs = new ArrayList<Fav>();
    final Map<Integer, Set<Integer>> praises = new HashMap<Integer, Set<Integer>>();
    final List<Payment> payments = new ArrayList<Payment>();
    /** Uploaded pictures, served as upload/N.jpg (N = index + 1). */
    final List<byte[]> uploads = new ArrayList<byte[]>();

    Store(Path dataFile) throws IOException {
        Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8);
        try {
            data = new Gson().fromJson(in, Data.class);
        } finally {
            in.close();
        }
        for (Brand b : data.brands) {
            brands.put(b.id, b);
        }
        for (Card c : data.cards) {
            c.start = started - 30 * DAY;
            c.end = started + c.days * DAY;
            cards.put(c.id, c);
        }
        for (Person p : data.persons) {
            persons.put(p.id, p);
        }
        for (Article a : data.articles) {
            a.time = started - a.ago * DAY;
            articles.put(a.id, a);
        }
        for (Area province : data.areas) {
            for (Area city : province.sub) {
                cities.put(city.id, city);
            }
        }
        linkParents(data.guide_categories, null);
        linkParents(data.example_categories, null);
        for (Text t : data.notices) {
            Notice n = new Notice();
            n.title = t.title;
            n.content = t.content;
            n.type = "2";
            n.time = started - t.ago * DAY;
            notices.add(n);
        }
    }

    private void linkParents(List<Cat> list, String parent) {
        if (list == null) {
            return;
        }
        for (Cat c : list) {
            if (parent != null) {
                catParent.put(c.id, parent);
            }
            linkParents(c.s, c.id);
        }
    }

    /** True when the article belongs to category cid or to a category under it. */
    boolean inCategory(Article a, String cid) {
        for (String c : a.cats) {
            for (String k = c; k != null; k = catParent.get(k)) {
                if (k.equals(cid)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- small helpers ----
    /** Unix seconds from the real clock (java.time, which Robolectric does not replace with its fake clock). */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    String url(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
    }

    /** A picture this server draws (see ApiServer), named after what it shows. */
    String img(String name) {
        return base + "img/" + name + ".png";
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    static String sha256(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Element id of a list whose ids are positions + 1 (nothing is ever removed from those). */
    static <T> T byId(List<T> list, int id) {
        return id >= 1 && id <= list.size() ? list.get(id - 1) : null;
    }

    /** The elements kept, newest (last added) first. */
    static <T> List<T> newest(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<T>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (keep.test(list.get(i))) {
                out.add(list.get(i));
            }
        }
        return out;
    }

    User userById(int id) {
        return byId(users, id);
    }

    User userByTel(String tel) {
        for (User u : users) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    /** The logged-in user of a request (uid + uuid), or a 401 reply. */
    User auth(Req r) {
        String uid = r.param("uid").trim();
        if (uid.isEmpty()) {
            throw new Req.ApiError(401, "请先登录");
        }
        User u = viewer(r);
        if (u == null) {
            throw new Req.ApiError(401, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The logged-in user when uid + uuid match, else null (for pages anyone may see). */
    User viewer(Req r) {
        User u = userById(r.num("uid", 0));
        return u != null && !u.uuid.isEmpty() && u.uuid.equals(r.param("uuid")) ? u : null;
    }

    /** Area id of the request; 0 (none chosen) matches every area. */
    static int area(Req r) {
        return r.num("areaid", 0);
    }

    static boolean inArea(Card c, int area) {
        return area == 0 || c.areas.contains(area);
    }

    static boolean inArea(int itemArea, int area) {
        return area == 0 || itemArea == 0 || itemArea == area;
    }

    boolean onSale(Card c) {
        long t = now();
        return c.online == 1 && t >= c.start && t <= c.end;
    }

    void notify(int uid, String title, String content) {
        Notice n = new Notice();
        n.uid = uid;
        n.title = title;
        n.content = content;
        n.type = "1";
        n.time = now();
        notices.add(n);
    }

    void deal(User u, String msg, String type, double amount) {
        Deal d = new Deal();
        d.uid = u.id;
        d.msg = msg;
        d.type = type;
        d.amount = amount;
        d.time = now();
        deals.add(d);
    }

    List<Voucher> activeVouchers(User u) {
        return newest(vouchers, v -> v.uid == u.id && !v.refunded);
    }

    /** 1 valid, 2 expiring within 7 days, 3 expired. */
    int expire(Card c) {
        long t = now();
        return t > c.end ? 3 : c.end - t < 7 * DAY ? 2 : 1;
    }

    // ---- reply shapes shared by several endpoints ----
    Map<String, Object> user(User u) {
        return map("uid", String.valueOf(u.id), "uuid", u.uuid, "nickname", u.nickname, "tel", u.tel,
                "headimage", u.headimage, "sex", u.sex, "birthday", u.birthday, "money", money(u.money),
                "dollar", u.dollar, "vouchernum", activeVouchers(u).size());
    }

    /** A brand or goods card as list rows show it. */
    Map<String, Object> card(Card c) {
        Brand b = brands.get(c.brand);
        return map("id", String.valueOf(c.id), "type", String.valueOf(c.type), "log", img("card_" + c.id),
                "title", c.title, "slogan", c.slogan, "bname", b.name, "preferential", c.preferential,
                "preferential_title", c.ptitle, "sprice", money(c.sprice), "price", money(c.price),
                "synum", c.stock, "isactivity", c.activity);
    }

    /** The card detail page, shops sorted by distance from lng/lat when those are known. */
    Map<String, Object> cardDetail(Card c, double lng, double lat) {
        Map<String, Object> m = card(c);
        boolean located = Math.abs(lat) > 1e-6 && Math.abs(lng) > 1e-6;
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
        for (Shop s : data.shops) {
            if (s.brand == c.brand && c.areas.contains(s.area)) {
                long juli = located ? Math.round(distance(lat, lng, s.lat, s.lng)) : 0;
                shops.add(map("name", s.name, "address", s.address, "phone", s.phone,
                        "mapinput_bdlat", s.lat, "mapinput_bdlng", s.lng, "juli", juli));
            }
        }
        if (located) {
            shops.sort((a, b) -> Long.compare((Long) a.get("juli"), (Long) b.get("juli")));
        }
        m.put("thnum", img("card_" + c.id));
        m.put("img", List.of(img("card_" + c.id + "_1"), img("card_" + c.id + "_2")));
        m.put("content", data.card_rules);
        m.put("content_img", List.of(img("card_" + c.id + "_info")));
        m.put("snum", String.valueOf(c.sold));
        m.put("total_price", money(c.saved));
        m.put("start_time", c.start);
        m.put("end_time", c.end);
        m.put("nearshop", shops);
        return m;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Articles of a kind (by one author, or any when 0), newest first. */
    List<Article> articlesOf(String kind, int author) {
        List<Article> list = newest(new ArrayList<Article>(articles.values()),
                a -> a.kind.equals(kind) && (author == 0 || a.author == author));
        list.sort((x, y) -> Long.compare(y.time, x.time));
        return list;
    }

    int appointmentsOf(Person p, boolean today) {
        long dayStart = today ? LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond() : 0;
        return newest(appointments, a -> a.person == p.id && a.time >= dayStart).size();
    }

    boolean enrolled(User u, int person) {
        return u != null && !newest(appointments, a -> a.person == person && a.uid == u.id).isEmpty();
    }

    Fav fav(User u, int type, int target) {
        List<Fav> found = newest(favs, f -> u != null && f.uid == u.id && f.type == type && f.target == target);
        return found.isEmpty() ? null : found.get(0);
    }

    int favCount(int type, int target) {
        return newest(favs, f -> f.type == type && f.target == target).size();
    }

    Set<Integer> praisers(int article) {
        Set<Integer> set = praises.get(article);
        if (set == null) {
            set = new HashSet<Integer>();
            praises.put(article, set);
        }
        return set;
    }

    int commentCount(int article) {
        return newest(comments, c -> c.article == article).size();
    }

    /** A designer or foreman; detail adds the home-page fields and the viewer's favourite flag. */
    Map<String, Object> person(Person p, User viewer, boolean detail) {
        List<String> caseImgs = new ArrayList<String>();
        List<Article> cases = articlesOf("case", p.id);
        for (Article a : cases.subList(0, Math.min(3, cases.size()))) {
            caseImgs.add(img("article_" + a.id));
        }
        Map<String, Object> m = map("id", String.valueOf(p.id), "name", p.name, "type", p.title,
                "type_id", p.type_id, "thum", img("person_" + p.id), "tname", p.styles, "undergo", p.undergo,
                "hometown", p.hometown, "appointment", String.valueOf(appointmentsOf(p, false)),
                "casecount", String.valueOf(cases.size()), "caseimgs", caseImgs,
                "todaycount", appointmentsOf(p, true), "allcount", appointmentsOf(p, false));
        if (detail) {
            m.put("scope", p.scope);
            m.put("team", p.team);
            m.put("manifesto", p.manifesto);
            m.put("iscollection", fav(viewer, 2, p.id) != null ? 1 : 0);
        }
        return m;
    }

    /** A case, model room or guide; detail adds pictures and the viewer's flags. */
    Map<String, Object> article(Article a, User viewer, boolean detail) {
        Map<String, Object> m = map("id", String.valueOf(a.id), "title", a.title);
        Person p = persons.get(a.author);
        if (a.kind.equals("guide")) {
            m.put("str", a.str);
            m.put("thnum", img("article_" + a.id));
            m.put("add_time", String.valueOf(a.time * 1000));
            m.put("author", a.writer);
        } else {
            m.put("name", a.name);
            m.put(a.kind.equals("case") ? "layout" : "tag", a.tag);
            m.put(a.kind.equals("case") ? "thnum" : "thunm", img("article_" + a.id));
            m.put("tags", a.tags);
            m.put("uid", String.valueOf(p.id));
            m.put("uname", p.name);
            m.put("uthunm", img("person_" + p.id));
            m.put("utype", p.title);
            m.put("type_id", p.type_id);
            m.put("todaycount", appointmentsOf(p, true));
            m.put("allcount", appointmentsOf(p, false));
        }
        m.put("praise", String.valueOf(praisers(a.id).size()));
        m.put("collection", String.valueOf(favCount(1, a.id)));
        m.put("replycount", String.valueOf(commentCount(a.id)));
        m.put("ispraise", viewer != null && praisers(a.id).contains(viewer.id) ? 1 : 0);
        m.put("iscollection", fav(viewer, 1, a.id) != null ? 1 : 0);
        if (detail) {
            List<String> imgs = new ArrayList<String>();
            for (int i = 1; i <= a.imgs; i++) {
                imgs.add(img("article_" + a.id + "_" + i));
            }
            m.put("imgarr", imgs);
            if (p != null) {
                m.put("isenroll", enrolled(viewer, p.id) ? 1 : 0);
            }
        }
        return m;
    }
}
