// Stands in for the app's real backend: cities, init data, brand/goods cards, search, cart, orders and payment.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import backend.Store.Card;
import backend.Store.Item;
import backend.Store.Order;
import backend.Store.Row;
import backend.Store.User;
import backend.Store.Voucher;

/**
 * Serves the shop routes from the shared Store: per-area init data and card lists, tag and keyword
 * search, a per-user cart, orders that take stock when placed and give it back when cancelled, and
 * payment. An order must be WAIT to be paid or cancelled. Pay/alipay or Pay/wechat records a
 * payment, and payNotify needs such a record before it marks the order PAYED, adds to the cards'
 * sold counts and issues one voucher per unit bought, redrawing each code until no other voucher
 * has it. A repeat notice for an order already PAYED only answers that it was handled.
 */
final class ShopApi {

    private final Store st;
    /** The key this server signs Alipay order strings with (made on first use). */
    private KeyPair alipayKey;

    ShopApi(Store st) {
        this.st = st;
    }

    void routes(Map<String, ApiServer.Handler> m) {
        m.put("init/index", this::initIndex);
        m.put("area/getall", r -> st.data.areas);
        m.put("area/getid", r -> city(r.num("areaid", 0)));
        m.put("index/info", this::home);
        m.put("brand/brandlist", r -> rows(r, onSale(Store.area(r), 1, 0, 0)));
        m.put("brand/brandinfo", this::detail);
        m.put("brand/goodstui", r -> rows(r, onSale(Store.area(r), 2, r.num("bid", -1), 0)));
        m.put("goods/goodslist", r -> rows(r, onSale(Store.area(r), 2, 0, 0)));
        m.put("goods/goodsinfo", this::detail);
        m.put("goods/goodstui", this::related);
        m.put("search/csearch", this::tagSearch);
        m.put("search/zdysearch", this::keywordSearch);
        m.put("shopcart/cartlist", this::cartList);
        m.put("shopcart/updatecart", this::cartUpdate);
        m.put("shopcart/add", this::cartAdd);
        m.put("order/ordercheck", this::orderCheck);
        m.put("order/orderadd", this::orderAdd);
        m.put("order/orderlist", this::orderList);
        m.put("order/orderinfo", r -> order(ownOrder(r)));
        m.put("order/ordercancel", this::orderCancel);
        m.put("order/ordercancelmessage", this::orderCancelMessage);
        m.put("order/orderdel", this::orderDelete);
        m.put("pay/alipay", this::alipay);
        m.put("pay/wechat", this::wechat);
        m.put("pay/notify", this::payNotify);
    }

    // ---- cities and init data ----
    private Store.Area city(int id) {
        Store.Area a = st.cities.get(id);
        Req.refuseIf(a == null, "该城市暂未开通");
        return a;
    }

    /** The URL of the area's init document, or "" when the app's copy (lasttime) is current. */
    private Object initIndex(Req r) {
        Store.Area a = city(r.num("areaid", 0));
        long last;
        try {
            last = Long.parseLong(r.param("lasttime").trim());
        } catch (NumberFormatException e) {
            last = 0;
        }
        if (last > 0 && last >= st.started) {
            r.msg = "数据已是最新";
            return "";
        }
        return st.base + "init/data_" + a.id + ".json";
    }

    /** The init document of an area (served by GET, fields at the top level), or null. */
    Map<String, Object> initDocument(int area) {
        if (!st.cities.containsKey(area)) {
            return null;
        }
        Map<String, Object> doc = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, List<Store.Slide>> e : st.data.slides.entrySet()) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Store.Slide s : e.getValue()) {
                list.add(Store.map("img", st.img(s.img), "url_type", s.url_type, "url_jump", s.url_jump,
                        "url_id", s.url_id, "url", s.url.isEmpty() ? "" : st.url(s.url)));
            }
            doc.put(e.getKey(), list);
        }
        doc.put("category", Store.map("category_guide", st.data.guide_categories,
                "category_example", st.data.example_categories));
        // Hot categories and brands: those sold most in the area.
        Map<Integer, Integer> byCate = new HashMap<Integer, Integer>(), byBrand = new HashMap<Integer, Integer>();
        for (Card c : onSale(area, 0, 0, 0)) {
            byCate.merge(c.cate, c.sold, Integer::sum);
            byBrand.merge(c.brand, c.sold, Integer::sum);
        }
        List<Map<String, Object>> cates = new ArrayList<Map<String, Object>>(), brands = new ArrayList<Map<String, Object>>();
        for (Integer id : top(byCate)) {
            for (Store.Cat c : st.data.categories) {
                if (c.id.equals(String.valueOf(id))) {
                    cates.add(Store.map("id", c.id, "title", c.title));
                }
            }
        }
        for (Integer id : top(byBrand)) {
            brands.add(Store.map("id", String.valueOf(id), "name", st.brands.get(id).name));
        }
        doc.put("searchcondition", Store.map("shopcate", cates, "shopbrand", brands));
        doc.put("cancelmessage", st.data.cancelmessage);
        doc.put("refundmessage", st.data.refundmessage);
        doc.put("switch", Store.map("alipay", Store.map("alipay_seller", st.data.pay.get("alipay_seller"),
                "alipay_callback_url", st.base + "Pay/notify.html", "alipay_callback_keys", "")));
        doc.put("lasttime", st.started);
        return doc;
    }

    private static List<Integer> top(Map<Integer, Integer> counts) {
        List<Integer> ids = new ArrayList<Integer>(counts.keySet());
        ids.sort((a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a - b);
        return ids.subList(0, Math.min(8, ids.size()));
    }

    // ---- cards ----
    /** Cards on sale in the area; type, brand and category 0 mean any. */
    private List<Card> onSale(int area, int type, int brand, int cate) {
        List<Card> list = new ArrayList<Card>();
        for (Card c : st.cards.values()) {
            if (st.onSale(c) && Store.inArea(c, area) && (type == 0 || c.type == type)
                    && (brand == 0 || c.brand == brand) && (cate == 0 || c.cate == cate)) {
                list.add(c);
            }
        }
        return list;
    }

    private List<Object> rows(Req r, List<Card> cards) {
        return r.page(cards, st::card);
    }

    private Object home(Req r) {
        int area = Store.area(r);
        List<Map<String, Object>> brand = new ArrayList<Map<String, Object>>(), goods = new ArrayList<Map<String, Object>>();
        for (int type = 1; type <= 2; type++) {
            List<Card> list = onSale(area, type, 0, 0);
            list.sort((a, b) -> b.sold - a.sold);
            for (Card c : list.subList(0, Math.min(6, list.size()))) {
                (type == 1 ? brand : goods).add(st.card(c));
            }
        }
        return Store.map("brand", brand, "goods", goods);
    }

    private Card card(int id) {
        Card c = st.cards.get(id);
        Req.refuseIf(c == null, "卡券不存在");
        return c;
    }

    private static double coordinate(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object detail(Req r) {
        return st.cardDetail(card(r.num("id", 0)), coordinate(r.param("lng")), coordinate(r.param("lat")));
    }

    /** Goods of the same brand or category as the card shown. */
    private Object related(Req r) {
        Card shown = card(r.num("id", 0));
        List<Card> list = new ArrayList<Card>();
        for (Card c : onSale(Store.area(r), 2, 0, 0)) {
            if (c.id != shown.id && (c.brand == shown.brand || c.cate == shown.cate)) {
                list.add(c);
            }
        }
        return rows(r, list);
    }

    /** A tag of the search page: a category id (101…) or a brand id (1…); type 1 brand cards, 2 goods. */
    private Object tagSearch(Req r) {
        int id = r.num("id", -1);
        boolean isCategory = false;
        for (Store.Cat c : st.data.categories) {
            isCategory |= c.id.equals(String.valueOf(id));
        }
        Req.refuseIf(!isCategory && !st.brands.containsKey(id), "搜索条件不存在");
        int type = r.num("type", 1) == 2 ? 2 : 1;
        List<Object> list = rows(r, onSale(Store.area(r), type, isCategory ? 0 : id, isCategory ? id : 0));
        emptyMessage(r, list);
        return list;
    }

    private Object keywordSearch(Req r) {
        String kw = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Card> found = new ArrayList<Card>();
        for (Card c : onSale(Store.area(r), r.num("type", 1) == 2 ? 2 : 1, 0, 0)) {
            String text = (c.title + " " + c.slogan + " " + st.brands.get(c.brand).name).toLowerCase(Locale.ROOT);
            if (text.contains(kw)) {
                found.add(c);
            }
        }
        List<Object> list = rows(r, found);
        emptyMessage(r, list);
        return list;
    }

    static void emptyMessage(Req r, List<?> list) {
        if (list.isEmpty()) {
            r.msg = r.num("page", 1) > 1 ? "没有更多了" : "没有找到相关结果";
        }
    }

    // ---- cart ----
    private Map<Integer, Row> cart(User u) {
        return st.carts.computeIfAbsent(u.id, k -> new LinkedHashMap<Integer, Row>());
    }

    private Object cartList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Row row : cart(st.auth(r)).values()) {
            Card c = st.cards.get(row.kid);
            int max = st.onSale(c) ? Math.max(0, Math.min(c.stock, c.limit)) : 0;
            rows.add(Store.map("kid", String.valueOf(c.id), "knum", String.valueOf(row.knum), "isselected", row.selected,
                    "info", Store.map("id", String.valueOf(c.id), "type", String.valueOf(c.type),
                            "log", st.img("card_" + c.id), "title", c.title, "sprice", Store.money(c.sprice),
                            "enumb", String.valueOf(max))));
        }
        r.total = String.valueOf(rows.size());
        return Store.map("json", rows);
    }

    /** Replaces the whole cart with the rows sent. */
    private Object cartUpdate(Req r) {
        User u = st.auth(r);
        List<int[]> sent = new ArrayList<int[]>();
        try {
            for (JsonElement e : array(r.param("json"))) {
                JsonObject o = e.getAsJsonObject();
                sent.add(new int[] {o.get("kid").getAsInt(), o.get("knum").getAsInt(),
                        o.has("isselected") ? o.get("isselected").getAsInt() : 1});
            }
        } catch (RuntimeException e) {
            throw Req.fail("数据格式错误");
        }
        Map<Integer, Row> next = new LinkedHashMap<Integer, Row>();
        for (int[] row : sent) {
            Card c = card(row[0]);
            if (row[1] > 0) {
                Row kept = next.computeIfAbsent(c.id, k -> new Row());
                kept.kid = c.id;
                kept.knum += row[1];
                kept.selected = row[2] == 0 ? "0" : "1";
            }
        }
        st.carts.put(u.id, next);
        r.msg = "购物车已更新";
        return Store.map("count", next.size());
    }

    private Object cartAdd(Req r) {
        User u = st.auth(r);
        Card c = card(r.num("id", 0));
        int num = r.num("num", 1);
        Req.refuseIf(num <= 0, "购买数量错误");
        Req.refuseIf(!st.onSale(c), "该卡券已下架");
        Row row = cart(u).get(c.id);
        int knum = (row == null ? 0 : row.knum) + num;
        Req.refuseIf(knum > c.stock, "剩余数量不足");
        Req.refuseIf(knum > c.limit, "每单限购" + c.limit + "张");
        if (row == null) {
            row = new Row();
            row.kid = c.id;
            cart(u).put(c.id, row);
        }
        row.knum = knum;
        r.msg = "添加购物车成功";
        return Store.map("kid", String.valueOf(c.id), "knum", String.valueOf(knum));
    }

    // ---- orders ----
    private static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Req.fail("数据格式错误");
        }
    }

    /** The goods JSON the app sends: [{"kid":"1001","knum":"2"},…] → kid → quantity. */
    private Map<Integer, Integer> goods(Req r) {
        Map<Integer, Integer> goods = new LinkedHashMap<Integer, Integer>();
        try {
            for (JsonElement e : array(r.param("json"))) {
                JsonObject o = e.getAsJsonObject();
                goods.merge(o.get("kid").getAsInt(), o.get("knum").getAsInt(), Integer::sum);
            }
        } catch (RuntimeException e) {
            throw Req.fail("数据格式错误");
        }
        Req.refuseIf(goods.isEmpty(), "请选择要购买的卡券");
        for (int n : goods.values()) {
            Req.refuseIf(n <= 0, "购买数量错误");
        }
        return goods;
    }

    /** Kids that cannot be bought now: [0] short of stock (or over the limit), [1] off the shelf. */
    private List<List<String>> problems(Map<Integer, Integer> goods) {
        List<String> insufficient = new ArrayList<String>(), offline = new ArrayList<String>();
        for (Map.Entry<Integer, Integer> g : goods.entrySet()) {
            Card c = st.cards.get(g.getKey());
            if (c == null || !st.onSale(c)) {
                offline.add(String.valueOf(g.getKey()));
            } else if (c.stock < g.getValue() || c.limit < g.getValue()) {
                insufficient.add(String.valueOf(c.id));
            }
        }
        return List.of(insufficient, offline);
    }

    /** Fine → an empty array; otherwise an object with the kid lists. */
    private Object orderCheck(Req r) {
        st.auth(r);
        List<List<String>> p = problems(goods(r));
        if (p.get(0).isEmpty() && p.get(1).isEmpty()) {
            return new ArrayList<Object>();
        }
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        if (!p.get(0).isEmpty()) {
            res.put("insufficient", p.get(0));
        }
        if (!p.get(1).isEmpty()) {
            res.put("isoffline", p.get(1));
        }
        r.msg = p.get(0).isEmpty() ? "卡券已下架" : "剩余数量不足";
        return res;
    }

    /** Creates an order waiting for payment, reserves the stock, and answers its id. */
    private Object orderAdd(Req r) {
        User u = st.auth(r);
        Map<Integer, Integer> goods = goods(r);
        List<List<String>> p = problems(goods);
        Req.refuseIf(!p.get(0).isEmpty() || !p.get(1).isEmpty(), p.get(0).isEmpty() ? "卡券已下架" : "剩余数量不足");
        Order o = new Order();
        o.id = st.orders.size() + 1;
        o.uid = u.id;
        o.area = Store.area(r);
        o.xdtime = Store.now();
        o.ordernum = stamp() + String.format("%05d", o.id);
        for (Map.Entry<Integer, Integer> g : goods.entrySet()) {
            Card c = st.cards.get(g.getKey());
            Item it = new Item();
            it.kid = c.id;
            it.knum = g.getValue();
            it.kprice = c.sprice;
            it.title = c.title;
            it.bname = st.brands.get(c.brand).name;
            it.log = st.img("card_" + c.id);
            o.items.add(it);
            o.total += c.sprice * it.knum;
            c.stock -= it.knum;
        }
        st.orders.add(o);
        r.msg = "下单成功";
        return o.id;
    }

    private Map<String, Object> order(Order o) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Item it : o.items) {
            items.add(Store.map("kid", it.kid, "knum", it.knum, "title", it.title, "bname", it.bname,
                    "kprice", Store.money(it.kprice), "log", it.log));
        }
        return Store.map("id", o.id, "ordernum", o.ordernum, "total", Store.money(o.total), "xdtime", o.xdtime,
                "status", o.status, "paytime", o.paytime, "cancelmessage", o.cancelMessage, "info", items);
    }

    private Object orderList(Req r) {
        User u = st.auth(r);
        int type = r.num("type", 0);
        return r.page(Store.newest(st.orders, o -> o.uid == u.id && !o.deleted
                && (type == 0 || o.status == type)), this::order);
    }

    private Order ownOrder(Req r) {
        User u = st.auth(r);
        Order o = Store.byId(st.orders, r.num("id", 0));
        Req.refuseIf(o == null || o.uid != u.id || o.deleted, "订单不存在");
        return o;
    }

    private Object orderCancel(Req r) {
        Order o = ownOrder(r);
        Req.refuseIf(o.status != Store.WAIT, "只有待付款的订单可以取消");
        o.status = Store.CANCEL;
        for (Item it : o.items) {
            st.cards.get(it.kid).stock += it.knum;
        }
        r.msg = "订单已取消";
        return "";
    }

    private Object orderCancelMessage(Req r) {
        Order o = ownOrder(r);
        Req.refuseIf(o.status != Store.CANCEL, "订单未取消");
        o.cancelMessage = r.need("message", "请选择取消原因");
        r.msg = "提交成功";
        return "";
    }

    private Object orderDelete(Req r) {
        Order o = ownOrder(r);
        Req.refuseIf(o.status == Store.WAIT, "待付款的订单请先取消");
        o.deleted = true;
        r.msg = "订单已删除";
        return "";
    }

    private static String stamp() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone(Store.ZONE));
        return f.format(new Date(Store.now() * 1000));
    }

    // ---- payment ----
    private Order payable(Req r) {
        Order o = ownOrder(r);
        Req.refuseIf(o.status != Store.WAIT, "订单状态已变更，无法支付");
        return o;
    }

    private void payment(Order o, String channel) {
        Store.Payment p = new Store.Payment();
        p.order = o.id;
        p.channel = channel;
        st.payments.add(p);
    }

    /** The signed order string the Alipay SDK is handed (RSA over the fields, as the SDK expects). */
    private Object alipay(Req r) throws Exception {
        Order o = payable(r);
        Map<String, String> pay = st.data.pay;
        String body = o.items.get(0).title + (o.items.size() > 1 ? "等" + o.items.size() + "项" : "");
        String info = "partner=\"" + pay.get("alipay_partner") + "\"&seller_id=\"" + pay.get("alipay_seller")
                + "\"&out_trade_no=\"" + o.ordernum + "\"&subject=\"购买卡券消费\"&body=\"" + body
                + "\"&total_fee=\"" + Store.money(o.total) + "\"&notify_url=\"" + st.base + "Pay/notify.html"
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
        // The RSA key pair is made in this process on first use and kept only in memory, unlike
        // real Alipay payment, where the order string is signed with the merchant's private key
        // whose public half is registered with Alipay, so Alipay could not verify this signature.
        if (alipayKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            alipayKey = g.generateKeyPair();
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(alipayKey.getPrivate());
        s.update(info.getBytes(StandardCharsets.UTF_8));
        String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
        payment(o, "alipay");
        return Store.map("paystr", info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"");
    }

    /** A WeChat prepay order: the fields PayReq needs, signed the WeChat way (MD5 with the key). */
    private Object wechat(Req r) throws Exception {
        Order o = payable(r);
        Map<String, String> pay = st.data.pay;
        // The prepay id is built here from the time and random digits, unlike WeChat Pay, where
        // the prepay id comes back from WeChat's unified-order call, so WeChat does not know this
        // id.
        String prepayId = "wx" + stamp() + st.digits(10);
        String nonce = st.token(), time = String.valueOf(Store.now());
        String plain = "appid=" + pay.get("wechat_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + pay.get("wechat_mch_id") + "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + pay.get("wechat_key");
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        payment(o, "wechat");
        return Store.map("wechat_appid", pay.get("wechat_appid"), "wechat_apikey", "", "partnerId", pay.get("wechat_mch_id"),
                "prepayId", prepayId, "packageStr", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time,
                "sign", sign.toString());
    }

    /**
     * The payment service's notice that an order was paid (form: ordernum, optional channel
     * alipay/wechat). Only an order with a payment started through Pay/alipay or Pay/wechat can
     * be paid. The order becomes payed and one voucher per unit bought is issued.
     */
    private Object payNotify(Req r) {
        String num = r.need("ordernum", "缺少订单号");
        String channel = r.param("channel").trim();
        List<Order> found = Store.newest(st.orders, x -> x.ordernum.equals(num));
        Req.refuseIf(found.isEmpty(), "订单不存在");
        Order o = found.get(0);
        Req.refuseIf(Store.newest(st.payments, p -> p.order == o.id
                && (channel.isEmpty() || p.channel.equals(channel))).isEmpty(), "该订单没有发起过支付");
        if (o.status == Store.WAIT) {
            o.status = Store.PAYED;
            o.paytime = Store.now();
            int issued = 0;
            for (Item it : o.items) {
                Card c = st.cards.get(it.kid);
                c.sold += it.knum;
                c.saved += Math.max(0, c.price - it.kprice) * it.knum;
                for (int i = 0; i < it.knum; i++) {
                    Voucher v = new Voucher();
                    v.id = st.vouchers.size() + 1;
                    v.uid = o.uid;
                    v.kid = it.kid;
                    v.oid = o.id;
                    v.price = it.kprice;
                    v.addtime = o.paytime;
                    do {
                        v.code = st.digits(12);
                    } while (!Store.newest(st.vouchers, x -> x.code.equals(v.code)).isEmpty());
                    st.vouchers.add(v);
                    issued++;
                }
            }
            st.notify(o.uid, "支付成功", "订单" + o.ordernum + "已支付" + Store.money(o.total)
                    + "元，已发放" + issued + "张权益卡。");
            r.msg = "支付成功";
        } else if (o.status == Store.PAYED) {
            r.msg = "已处理";
        } else {
            throw Req.fail("订单已关闭，无法确认支付");
        }
        return Store.map("ordernum", o.ordernum, "status", o.status);
    }
}
