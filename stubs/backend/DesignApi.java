// Stands in for the app's real backend: designers, foremen, cases, model rooms, guides, praise, favourites, comments.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.Store.Appointment;
import backend.Store.Article;
import backend.Store.Comment;
import backend.Store.Fav;
import backend.Store.Person;
import backend.Store.User;

/**
 * Maps the design-section routes to handlers that read and change the shared in-memory Store:
 * listing and paging designers, foremen and articles by area and category, keyword search over
 * guides or model rooms, appointment requests refused when the same person already has one from
 * the same phone or user, toggled praise and favourites, and two-level comments where replies
 * attach only to top-level comments. Failed lookups and bad input end the request through
 * Req.refuseIf, and list handlers go through Req.page, which also sets the reply total.
 */
final class DesignApi {

    private final Store st;

    DesignApi(Store st) {
        this.st = st;
    }

    void routes(Map<String, ApiServer.Handler> m) {
        m.put("designer/list", this::persons);
        m.put("designer/userinfo", r -> st.person(person(r.num("id", 0)), st.viewer(r), true));
        m.put("designer/apply", this::apply);
        m.put("designer/caselist", r -> articles(r, st.articlesOf("case", person(r.num("uid", 0)).id)));
        m.put("designer/caseinfo", r -> st.article(article(r.num("id", 0), "case"), st.viewer(r), true));
        m.put("designer/praise", this::praise);
        m.put("designer/collect", this::collect);
        m.put("designer/replylist", this::comments);
        m.put("designer/reply", this::reply);
        m.put("guide/list", r -> articles(r, inCategory(r, "guide")));
        m.put("guide/info", r -> st.article(article(r.num("id", 0), "guide"), st.viewer(r), true));
        m.put("example/list", r -> articles(r, inCategory(r, "room")));
        m.put("example/info", r -> st.article(article(r.num("id", 0), "room"), st.viewer(r), true));
        m.put("search/xgznybjsearch", this::search);
        m.put("user/collect", this::favourites);
        m.put("user/batchdelcollect", this::deleteFavourites);
    }

    private Person person(int id) {
        Person p = st.persons.get(id);
        Req.refuseIf(p == null, "暂无数据");
        return p;
    }

    /** An article of the kind given (null = any kind). */
    private Article article(int id, String kind) {
        Article a = st.articles.get(id);
        Req.refuseIf(a == null || (kind != null && !a.kind.equals(kind)), "内容不存在");
        return a;
    }

    private Object persons(Req r) {
        int type = r.num("type", 1), area = Store.area(r);
        List<Person> list = new ArrayList<Person>();
        for (Person p : st.persons.values()) {
            if (p.type_id == type && Store.inArea(p.area, area)) {
                list.add(p);
            }
        }
        return r.page(list, p -> st.person(p, null, false));
    }

    private List<Object> articles(Req r, List<Article> list) {
        User viewer = st.viewer(r);
        return r.page(list, a -> st.article(a, viewer, false));
    }

    /** Guides or model rooms of the area under category cid (a group id takes the whole group). */
    private List<Article> inCategory(Req r, String kind) {
        String cid = r.param("cid").trim();
        List<Article> list = new ArrayList<Article>();
        for (Article a : st.articlesOf(kind, 0)) {
            if (Store.inArea(a.area, Store.area(r)) && (cid.isEmpty() || st.inCategory(a, cid))) {
                list.add(a);
            }
        }
        return list;
    }

    private Object search(Req r) {
        String kw = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Article> list = new ArrayList<Article>();
        for (Article a : st.articlesOf(r.num("type", 1) == 2 ? "room" : "guide", 0)) {
            String text = (a.title + " " + a.str + " " + a.name + " " + a.tag).toLowerCase(Locale.ROOT);
            if (Store.inArea(a.area, Store.area(r)) && text.contains(kw)) {
                list.add(a);
            }
        }
        List<Object> res = articles(r, list);
        ShopApi.emptyMessage(r, res);
        return res;
    }

    /** An application to a designer or foreman; aid may also be one of their articles. */
    private Object apply(Req r) {
        int aid = r.num("aid", 0);
        Person p = st.persons.get(aid);
        if (p == null && st.articles.containsKey(aid)) {
            p = st.persons.get(st.articles.get(aid).author);
        }
        Req.refuseIf(p == null, "预约对象不存在");
        String named = r.need("named", "请输入您的姓名");
        String tel = r.need("tel", "请输入手机号");
        Req.refuseIf(!tel.matches("1\\d{10}"), "手机号格式不正确");
        User u = st.viewer(r);
        int person = p.id;
        Req.refuseIf(!Store.newest(st.appointments, x -> x.person == person
                && (x.tel.equals(tel) || (u != null && x.uid == u.id))).isEmpty(), "您已提交过申请");
        Appointment a = new Appointment();
        a.person = p.id;
        a.uid = u == null ? 0 : u.id;
        a.named = named;
        a.tel = tel;
        a.time = Store.now();
        st.appointments.add(a);
        if (u != null) {
            st.notify(u.id, "预约已提交", "您预约了" + p.title + p.name + "，对方将在24小时内和您联系。");
        }
        r.msg = "申请已提交";
        return Store.map("todaycount", st.appointmentsOf(p, true));
    }

    private Object praise(Req r) {
        User u = st.auth(r);
        Article a = article(r.num("id", 0), null);
        Set<Integer> set = st.praisers(a.id);
        boolean liked = set.add(u.id);
        if (!liked) {
            set.remove(u.id);
        }
        r.msg = liked ? "点赞成功" : "已取消点赞";
        return Store.map("type", liked ? "1" : "2", "count", String.valueOf(set.size()));
    }

    /** Toggles a favourite: type 1 an article, type 2 a designer or foreman. */
    private Object collect(Req r) {
        User u = st.auth(r);
        int type = r.num("type", 1) == 2 ? 2 : 1;
        int target = type == 1 ? article(r.num("id", 0), null).id : person(r.num("id", 0)).id;
        Fav f = st.fav(u, type, target);
        if (f == null) {
            f = new Fav();
            f.uid = u.id;
            f.type = type;
            f.target = target;
            f.time = Store.now();
            st.favs.add(f);
        } else {
            st.favs.remove(f);
        }
        r.msg = st.favs.contains(f) ? "收藏成功" : "已取消收藏";
        return Store.map("type", st.favs.contains(f) ? "1" : "2", "count", String.valueOf(st.favCount(type, target)));
    }

    private Object comments(Req r) {
        Article a = article(r.num("id", 0), null);
        return r.page(Store.newest(st.comments, c -> c.article == a.id && c.pid == 0), c -> {
            List<Object> subs = new ArrayList<Object>();
            for (Comment s : st.comments) {
                if (s.pid == c.id) {
                    subs.add(Store.map("nickname", st.userById(s.uid).nickname,
                            "tousernickname", st.userById(s.touid).nickname, "content", s.content,
                            "add_time", String.valueOf(s.time)));
                }
            }
            User w = st.userById(c.uid);
            return Store.map("id", String.valueOf(c.id), "nickname", w.nickname, "headimage", w.headimage,
                    "content", c.content, "add_time", String.valueOf(c.time), "subcommon", subs);
        });
    }

    /** A comment on an article, or (pid) a reply to one of its top-level comments. */
    private Object reply(Req r) {
        User u = st.auth(r);
        Article a = article(r.num("id", 0), null);
        String content = r.need("content", "请输入评论内容");
        int pid = r.num("pid", 0);
        Comment c = new Comment();
        if (pid != 0) {
            Comment parent = Store.byId(st.comments, pid);
            Req.refuseIf(parent == null || parent.article != a.id || parent.pid != 0, "回复的评论不存在");
            c.pid = pid;
            c.touid = parent.uid;
        }
        c.id = st.comments.size() + 1;
        c.article = a.id;
        c.uid = u.id;
        c.content = content;
        c.time = Store.now();
        st.comments.add(c);
        r.msg = "评论成功";
        return Store.map("id", String.valueOf(c.id), "replycount", String.valueOf(st.commentCount(a.id)));
    }

    /** The user's favourites: type 1 articles (atype 1 case, 2 guide, 3 room), type 2 persons (atype 1 designer, 2 foreman). */
    private Object favourites(Req r) {
        User u = st.auth(r);
        int type = r.num("type", 1) == 2 ? 2 : 1, atype = r.num("atype", 1);
        String kind = atype == 2 ? "guide" : atype == 3 ? "room" : "case";
        List<Fav> found = Store.newest(st.favs, f -> f.uid == u.id && f.type == type && (type == 2
                ? st.persons.get(f.target).type_id == atype : st.articles.get(f.target).kind.equals(kind)));
        return r.page(found, f -> type == 2 ? st.person(st.persons.get(f.target), u, false)
                : st.article(st.articles.get(f.target), u, false));
    }

    private Object deleteFavourites(Req r) {
        User u = st.auth(r);
        int type = r.num("type", 1) == 2 ? 2 : 1;
        Set<String> ids = new HashSet<String>(Arrays.asList(r.need("ids", "请选择要删除的收藏").split("\\s*,\\s*")));
        int before = st.favs.size();
        st.favs.removeIf(f -> f.uid == u.id && f.type == type && ids.contains(String.valueOf(f.target)));
        r.msg = "已删除" + (before - st.favs.size()) + "项收藏";
        return "";
    }
}
