// Stands in for the app's real backend: accounts, SMS codes, profile, vouchers, wallet, bank cards, notices, avatar upload.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Store.BankCard;
import backend.Store.Card;
import backend.Store.Notice;
import backend.Store.Refund;
import backend.Store.Sms;
import backend.Store.User;
import backend.Store.Voucher;

final class UserApi {

    static final long SMS_VALID = 600;

    private final Store st;

    UserApi(Store st) {
        this.st = st;
    }

    void routes(Map<String, ApiServer.Handler> m) {
        m.put("user/send", this::send);
        m.put("user/verify", r -> {
            checkCode(r.need("tel", "请输入手机号"), r.param("code"), 0, false);
            return "";
        });
        m.put("user/reg", this::register);
        m.put("user/login", this::login);
        m.put("user/rpassword", this::resetPassword);
        m.put("user/uppassword", this::changePassword);
        m.put("user/info", r -> st.user(st.auth(r)));
        m.put("user/nickname", this::nickname);
        m.put("user/sex", this::sex);
        m.put("user/birthday", this::birthday);
        m.put("user/voucherlist", this::vouchers);
        m.put("user/voucherinfo", r -> voucher(ownVoucher(r)));
        m.put("user/voucherrefund", this::refund);
        m.put("user/voucherrefundmessage", this::refundMessage);
        m.put("user/dealrecord", this::deals);
        m.put("user/withdrawal", this::withdraw);
        m.put("user/cardnumber", this::bankCards);
        m.put("user/cardnumberadd", this::addBankCard);
        m.put("notice/noticelist", this::notices);
        m.put("upload/image", this::upload);
    }

    // ---- accounts ----
    private static String tel(Req r) {
        String tel = r.need("tel", "请输入手机号");
        Req.refuseIf(!tel.matches("1\\d{10}"), "手机号格式不正确");
        return tel;
    }

    private static String newPassword(Req r) {
        String pwd = r.param("pwd");
        Req.refuseIf(pwd.length() < 6 || pwd.length() > 16, "密码长度为6-16位");
        Req.refuseIf(!pwd.equals(r.param("repwd")), "两次输入的密码不一致");
        return pwd;
    }

    private void setPassword(User u, String pwd) {
        u.salt = st.token();
        u.pwd = Store.sha256(u.salt + pwd);
    }

    /** Issues a code (type 1 register, 2 reset) and "sends" it on stdout; the reply does not hold it. */
    private Object send(Req r) {
        String tel = tel(r);
        int type = r.num("type", 1) == 2 ? 2 : 1;
        User u = st.userByTel(tel);
        Req.refuseIf(type == 1 && u != null, "该手机号已注册");
        Req.refuseIf(type == 2 && u == null, "该手机号未注册");
        Sms sms = new Sms();
        sms.code = st.digits(6);
        sms.type = type;
        sms.expires = Store.now() + SMS_VALID;
        st.sms.put(tel, sms);
        System.out.println("[SMS to " + tel + "] 您的验证码是" + sms.code + "，10分钟内有效。");
        r.msg = "验证码已发送";
        return "";
    }

    private void checkCode(String tel, String code, int type, boolean use) {
        Sms sms = st.sms.get(tel);
        Req.refuseIf(sms == null || !sms.code.equals(code.trim()) || sms.expires < Store.now()
                || (type != 0 && sms.type != type), "验证码错误或已过期");
        if (use) {
            st.sms.remove(tel);
        }
    }

    private Object register(Req r) {
        String tel = tel(r);
        String pwd = newPassword(r);
        Req.refuseIf(st.userByTel(tel) != null, "该手机号已注册");
        checkCode(tel, r.param("code"), 1, true);
        User u = new User();
        u.id = st.users.size() + 1;
        u.tel = tel;
        u.nickname = "用户" + tel.substring(7);
        u.uuid = st.token();
        setPassword(u, pwd);
        st.users.add(u);
        st.notify(u.id, "注册成功", "欢迎加入，购买品牌权益卡到店享受专属折扣。");
        r.msg = "注册成功";
        return st.user(u);
    }

    private Object login(Req r) {
        User u = st.userByTel(tel(r));
        Req.refuseIf(u == null || !u.pwd.equals(Store.sha256(u.salt + r.param("pwd"))), "手机号或密码错误");
        u.uuid = st.token();
        u.os = r.param("os");
        u.osversion = r.param("osversion");
        u.machinecode = r.param("machinecode");
        r.msg = "登录成功";
        return st.user(u);
    }

    private Object resetPassword(Req r) {
        String tel = tel(r);
        String pwd = newPassword(r);
        User u = st.userByTel(tel);
        Req.refuseIf(u == null, "该手机号未注册");
        checkCode(tel, r.param("code"), 2, true);
        setPassword(u, pwd);
        u.uuid = "";
        r.msg = "密码重置成功，请登录";
        return "";
    }

    private Object changePassword(Req r) {
        User u = st.auth(r);
        Req.refuseIf(!u.pwd.equals(Store.sha256(u.salt + r.param("oldpwd"))), "原密码错误");
        setPassword(u, newPassword(r));
        u.uuid = "";
        r.msg = "密码修改成功，请重新登录";
        return "";
    }

    private Object nickname(Req r) {
        User u = st.auth(r);
        String name = r.need("nickname", "请输入昵称");
        Req.refuseIf(name.length() > 16, "昵称不能超过16个字");
        u.nickname = name;
        r.msg = "修改成功";
        return "";
    }

    private Object sex(Req r) {
        User u = st.auth(r);
        int sex = r.num("sex", 0);
        Req.refuseIf(sex != 1 && sex != 2, "性别参数错误");
        u.sex = sex;
        r.msg = "修改成功";
        return "";
    }

    private Object birthday(Req r) {
        User u = st.auth(r);
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT);
        f.setLenient(false);
        Date d;
        try {
            d = f.parse(r.param("birthday").trim().replace('-', '/'));
        } catch (ParseException e) {
            throw Req.fail("生日格式不正确");
        }
        Req.refuseIf(d.getTime() > Store.now() * 1000, "生日不能晚于今天");
        u.birthday = f.format(d);
        r.msg = "修改成功";
        return "";
    }

    // ---- vouchers ----
    private Map<String, Object> voucher(Voucher v) {
        Card c = st.cards.get(v.kid);
        Store.Brand b = st.brands.get(c.brand);
        return Store.map("id", v.id, "kid", v.kid, "oid", String.valueOf(v.oid), "code", v.code,
                "qrurl", st.img("qr_" + v.code), "addtime", String.valueOf(v.addtime), "isused", 0, "usedtime", "",
                "kvalidity", String.valueOf(c.end),
                "preferential", c.preferential, "ktitle", c.title, "klog", st.img("card_" + c.id),
                "sprice", Store.money(v.price), "bname", b.name, "blog", st.img("brand_" + b.id),
                "expire", st.expire(c), "type", c.type);
    }

    private Object vouchers(Req r) {
        return r.page(st.activeVouchers(st.auth(r)), this::voucher);
    }

    private Voucher ownVoucher(Req r) {
        User u = st.auth(r);
        Voucher v = Store.byId(st.vouchers, r.num("id", 0));
        Req.refuseIf(v == null || v.uid != u.id || v.refunded, "卡券不存在");
        return v;
    }

    /** Refunds an unused, unexpired voucher to the balance; answers the refund id. */
    private Object refund(Req r) {
        Voucher v = ownVoucher(r);
        User u = st.userById(v.uid);
        Card c = st.cards.get(v.kid);
        Req.refuseIf(st.expire(c) == 3, "已过期的卡券不能退款");
        v.refunded = true;
        c.stock++;
        c.sold--;
        Store.Order o = st.orders.get(v.oid - 1);
        if (o.status == Store.PAYED) {
            o.status = Store.REFUND;
        }
        u.money += v.price;
        st.deal(u, "卡券退款：" + c.title, "3", v.price);
        st.notify(u.id, "退款成功", c.title + "已退款，" + Store.money(v.price) + "元已退回账户余额。");
        Refund f = new Refund();
        f.id = st.refunds.size() + 1;
        f.voucher = v.id;
        f.time = Store.now();
        st.refunds.add(f);
        r.msg = "退款成功，金额已退回账户余额";
        return f.id;
    }

    private Object refundMessage(Req r) {
        User u = st.auth(r);
        Refund f = Store.byId(st.refunds, r.num("id", 0));
        Req.refuseIf(f == null || st.vouchers.get(f.voucher - 1).uid != u.id, "退款申请不存在");
        f.message = r.need("message", "请选择退款原因");
        r.msg = "提交成功";
        return "";
    }

    // ---- wallet and bank cards ----
    private Object deals(Req r) {
        User u = st.auth(r);
        return r.page(Store.newest(st.deals, d -> d.uid == u.id), d -> Store.map("msg", d.msg,
                "amount", Store.money(d.amount), "type", d.type, "addtime", String.valueOf(d.time)));
    }

    private Object withdraw(Req r) {
        User u = st.auth(r);
        double amount;
        try {
            amount = Double.parseDouble(r.param("amount").trim());
        } catch (NumberFormatException e) {
            throw Req.fail("请输入提现金额");
        }
        Req.refuseIf(amount < 20, "提现金额不能低于20元");
        Req.refuseIf(amount > u.money + 1e-9, "余额不足");
        String number = r.param("cardnumber").trim();
        if (Store.newest(st.bankCards, b -> b.uid == u.id && b.number.equals(number)
                && b.holder.equals(r.param("cardholder").trim())).isEmpty()) {
            throw Req.fail("请选择已添加的银行卡");
        }
        u.money -= amount;
        st.deal(u, "提现到银行卡（尾号" + number.substring(number.length() - 4) + "）", "2", amount);
        r.msg = "提现申请已提交";
        return Store.map("money", Store.money(u.money));
    }

    private Object bankCards(Req r) {
        User u = st.auth(r);
        List<BankCard> cards = Store.newest(st.bankCards, b -> b.uid == u.id);
        r.total = String.valueOf(cards.size());
        List<Object> res = new ArrayList<Object>();
        for (BankCard b : cards) {
            res.add(Store.map("id", b.id, "cardholder", b.holder, "cardnumber", b.number));
        }
        return res;
    }

    private Object addBankCard(Req r) {
        User u = st.auth(r);
        String holder = r.need("cardholder", "请输入持卡人姓名");
        String number = r.param("cardnumber").replace(" ", "");
        Req.refuseIf(!number.matches("\\d{16}|\\d{19}"), "银行卡号格式不正确");
        Req.refuseIf(!Store.newest(st.bankCards, b -> b.uid == u.id && b.number.equals(number)).isEmpty(), "该银行卡已添加");
        BankCard b = new BankCard();
        b.id = st.bankCards.size() + 1;
        b.uid = u.id;
        b.holder = holder;
        b.number = number;
        st.bankCards.add(b);
        r.msg = "添加成功";
        return Store.map("id", b.id);
    }

    /** The user's own notices and those for everybody, newest first. */
    private Object notices(Req r) {
        User u = st.auth(r);
        List<Notice> list = Store.newest(st.notices, n -> n.uid == 0 || n.uid == u.id);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return r.page(list, n -> Store.map("title", n.title, "content", n.content,
                "addtime", String.valueOf(n.time), "type", n.type));
    }

    /** Multipart upload (field "file"); with imgType 1 the picture becomes the user's avatar. */
    private Object upload(Req r) {
        User u = st.auth(r);
        byte[] img = r.files.get("file");
        Req.refuseIf(img == null || img.length == 0, "请选择图片");
        st.uploads.add(img);
        String url = st.base + "upload/" + st.uploads.size() + ".jpg";
        if ("1".equals(r.param("imgType"))) {
            u.headimage = url;
        }
        r.msg = "上传成功";
        return Store.map("url", url);
    }
}
