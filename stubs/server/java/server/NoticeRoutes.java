/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.NailServer.Fail;
import server.NailServer.Req;
import server.Store.Notice;
import server.Store.Qna;
import server.Store.User;

/** PUSH (notification lists) and NOTICE (Q&A). */
public class NoticeRoutes {

    public static void register(NailServer s) {
        s.route("GET", "/api/push", NoticeRoutes::pushes);
        s.route("POST", "/api/push", NoticeRoutes::shopNotice);
        s.route("GET", "/api/notice", NoticeRoutes::questions);
        s.route("POST", "/api/notice", NoticeRoutes::ask);
        s.route("POST", "/api/notice/{seq}/answer", NoticeRoutes::answer);
    }

    /** GET /api/push?page&size&kind=10|20 — the user's notices of that kind, newest first. */
    static void pushes(Req r) throws Exception {
        User me = r.needUser();
        List<Notice> mine = new ArrayList<>();
        for (Notice n : r.store.notices) {
            if (n.user.equals(me.id) && (r.q("kind").isEmpty() || n.kind.equals(r.q("kind")))) mine.add(n);
        }
        mine.sort((a, b) -> a.date.equals(b.date) ? ArtRoutes.num(b.seq) - ArtRoutes.num(a.seq) : b.date.compareTo(a.date));
        JSONArray list = new JSONArray();
        for (Notice n : ArtRoutes.page(mine, r.qInt("page", 1), r.qInt("size", 20))) {
            list.put(obj("seq", n.seq, "kind", n.kind, "body", n.body, "imgurl", r.img(n.img), "whattimeago", Store.whattimeago(n.date),
                    "linkkind", n.linkkind, "linkvalue", n.linkvalue, "fromProfileUrl", r.img(r.store.pictureOf(n.from)), "date", n.date));
        }
        r.list(list);
    }

    /**
     * POST /api/push?shopno&body&linkkind&linkvalue — a shop's notice (a stand-in admin call): a
     * kind-20 notice for every member of the shop, its push printed (sent to the topic shopno).
     */
    static void shopNotice(Req r) throws Exception {
        Store.Shop shop = r.store.shops.get(r.q("shopno"));
        if (shop == null) throw new Fail(404, "없는 샵입니다.");
        if (r.q("body").trim().isEmpty()) throw new Fail(400, "내용을 입력해주세요.");
        List<String> members = new ArrayList<>();
        for (Store.Membership m : r.store.memberships) if (m.shopno.equals(shop.shopno) && !members.contains(m.user)) members.add(m.user);
        String linkkind = r.has("linkkind") ? r.q("linkkind") : "shop";
        String linkvalue = r.has("linkvalue") ? r.q("linkvalue") : shop.shopno;
        Store.Art art = "art".equals(linkkind) ? r.store.art(linkvalue) : null;
        String img = art == null || art.images.isEmpty() ? "" : art.images.get(0);
        for (String user : members) r.store.notify(user, "20", shop.shopno, r.q("body"), img, linkkind, linkvalue, "myshopyn");
        r.json(obj("result", "1", "count", String.valueOf(members.size())));
    }

    /** An answer's HTML with each relative image source made an absolute URL of this server. */
    static String html(Req r, String content) {
        Matcher m = Pattern.compile("(<img[^>]*?src=[\"'])([^\"']*)").matcher(content);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + r.img(m.group(2))));
        m.appendTail(out);
        return out.toString();
    }

    /**
     * GET /api/notice?kind=qna — the user's questions, newest first: title, content, writedate,
     * state (number: 0 open, 10 answered), category, and "comment": [{content, writedate}] answers.
     */
    static void questions(Req r) throws Exception {
        User me = r.needUser();
        if (!"qna".equals(r.q("kind"))) throw new Fail(400, "kind must be qna");
        JSONArray list = new JSONArray();
        for (int i = r.store.qnas.size() - 1; i >= 0; i--) {
            Qna q = r.store.qnas.get(i);
            if (!q.user.equals(me.id)) continue;
            JSONArray answers = new JSONArray();
            for (String[] a : q.answers) answers.put(obj("content", html(r, a[0]), "writedate", a[1]));
            list.put(obj("seq", q.seq, "category", q.category, "title", q.title, "content", q.content, "writedate", q.date,
                    "state", q.answers.isEmpty() ? 0 : 10, "comment", answers));
        }
        r.list(list);
    }

    /** POST /api/notice?kind=qna&category&title&content — stores a question. */
    static void ask(Req r) throws Exception {
        User me = r.needUser();
        if (!"qna".equals(r.q("kind"))) throw new Fail(400, "kind must be qna");
        Qna q = new Qna();
        q.seq = r.store.nextSeq();
        q.user = me.id;
        q.category = r.q("category");
        q.title = r.q("title");
        q.content = r.q("content");
        q.date = Store.now();
        r.store.qnas.add(q);
        r.server.log("Q&A " + q.seq + " from " + me.id + ": [" + q.category + "] " + q.title);
        r.json(obj("result", "1", "seq", q.seq));
    }

    /** POST /api/notice/{seq}/answer?content — the operator's answer (no user check; a stand-in admin call). */
    static void answer(Req r) throws Exception {
        Qna q = null;
        for (Qna x : r.store.qnas) if (x.seq.equals(r.path("seq"))) q = x;
        if (q == null) throw new Fail(404, "없는 문의입니다.");
        if (r.q("content").trim().isEmpty()) throw new Fail(400, "내용을 입력해주세요.");
        q.answers.add(new String[]{r.q("content"), Store.now()});
        r.store.notify(q.user, "10", "", "문의하신 \"" + q.title + "\"에 답변이 등록되었습니다.", "", "qna", q.seq, null);
        r.ok();
    }
}
