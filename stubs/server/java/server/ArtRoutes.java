/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.NailServer.Fail;
import server.NailServer.Req;
import server.Store.Art;
import server.Store.Collection;
import server.Store.Comment;
import server.Store.Shop;
import server.Store.User;

/** ART_LIST, ART_DETAIL, ART_CATEGORY, COLLECTIONS. */
public class ArtRoutes {

    public static void register(NailServer s) {
        s.route("GET", "/api/arts", ArtRoutes::list);
        s.route("POST", "/api/arts", ArtRoutes::post);
        s.route("POST", "/api/arts/image", ArtRoutes::upload);
        s.route("GET", "/api/arts/{seq}", ArtRoutes::detail);
        s.route("DELETE", "/api/arts/{seq}", ArtRoutes::delete);
        s.route("POST", "/api/arts/{seq}/likes", r -> like(r, true));
        s.route("DELETE", "/api/arts/{seq}/likes", r -> like(r, false));
        s.route("POST", "/api/arts/{seq}/comment", ArtRoutes::comment);
        s.route("PATCH", "/api/arts/{seq}/comment", ArtRoutes::editComment);
        s.route("GET", "/api/categories", ArtRoutes::categories);
        s.route("GET", "/api/collections", ArtRoutes::collections);
        s.route("POST", "/api/collections", ArtRoutes::newCollection);
        s.route("GET", "/api/collections/{seq}", ArtRoutes::collection);
        s.route("POST", "/api/collections/{seq}", ArtRoutes::collect);
        s.route("DELETE", "/api/collections/{seq}", ArtRoutes::deleteCollection);
        s.route("PATCH", "/api/collections/{seq}", ArtRoutes::renameCollection);
        s.route("DELETE", "/api/collections/{seq}/art/{artseq}", ArtRoutes::uncollect);
    }

    static int num(String seq) {
        return (int) Store.num(seq);
    }

    static Double dbl(String s) {
        try {
            return s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Art needArt(Req r, String seq) {
        Art a = r.store.art(seq);
        if (a == null) throw new Fail(404, "없는 디자인입니다.");
        return a;
    }

    /** First image of an art as an absolute URL. */
    static String thumb(Req r, Art a) {
        return a.images.isEmpty() ? "" : r.img(a.images.get(0));
    }

    /** One grid/feed row. Extra fields beyond seq/thumburl are for the feed-style screens. */
    public static JSONObject item(Req r, Art a) {
        User me = r.user();
        int comments = 0;
        for (Comment c : r.store.comments) if (c.artseq.equals(a.seq) && c.state >= 0) comments++;
        return obj("seq", a.seq, "thumburl", thumb(r, a), "artname", a.artname, "custno", a.custno, "shopno", a.shopno,
                "writer", r.store.nameOf(a.custno), "profileurl", r.img(r.store.pictureOf(a.custno)),
                "likecnt", String.valueOf(a.likes.size()), "commentcnt", String.valueOf(comments),
                "likeyn", me != null && a.likes.contains(me.id) ? "Y" : "N", "date", a.date, "whattimeago", Store.whattimeago(a.date));
    }

    /**
     * GET /api/arts. Filters: mainyn=Y (home grid arts), tag (every word must occur in the art's
     * tags, categories or shop name), category (labels joined with ", ": an art must have at least
     * one chosen label of each chosen group, i.e. OR inside a group, AND across groups), distance
     * (km from latitude/longitude to the art's shop; personal arts drop out), custno / shopno
     * (one writer's arts). order: like = most likes first, else newest first.
     */
    static void list(Req r) throws Exception {
        Store st = r.store;
        Map<String, List<String>> chosen = new LinkedHashMap<>();
        for (String label : r.q("category").split(",")) {
            label = label.trim();
            if (label.isEmpty()) continue;
            String group = "?";
            for (Map.Entry<String, List<String>> e : st.categories.entrySet()) if (e.getValue().contains(label)) group = e.getKey();
            chosen.computeIfAbsent(group, k -> new ArrayList<>()).add(label);
        }
        Double km = dbl(r.q("distance")), lat = dbl(r.q("latitude")), lng = dbl(r.q("longitude"));
        List<Art> found = new ArrayList<>();
        for (Art a : st.liveArts()) {
            if ("Y".equals(r.q("mainyn")) && !a.main) continue;
            if (r.has("custno") && !a.custno.equals(r.q("custno"))) continue;
            if (r.has("shopno") && !a.shopno.equals(r.q("shopno"))) continue;
            String text = (a.artname + " " + String.join(" ", a.categories) + " " + st.nameOf(a.shopno)).toLowerCase();
            boolean ok = true;
            for (String w : r.q("tag").toLowerCase().split("[\\s#,]+")) if (!w.isEmpty() && !text.contains(w)) ok = false;
            for (List<String> labels : chosen.values()) {
                boolean any = false;
                for (String l : labels) any |= a.categories.contains(l);
                ok &= any;
            }
            if (ok && km != null && lat != null && lng != null) {
                Shop s = st.shops.get(a.shopno);
                ok = s != null && Store.distanceKm(lat, lng, s.latitude, s.longitude) <= km;
            }
            if (ok) found.add(a);
        }
        Comparator<Art> newest = Comparator.comparingInt((Art a) -> num(a.seq)).reversed();
        found.sort("like".equals(r.q("order")) ? Comparator.comparingInt((Art a) -> -a.likes.size()).thenComparing(newest) : newest);
        JSONArray list = new JSONArray();
        for (Art a : page(found, r.qInt("page", 1), r.qInt("size", 20))) list.put(item(r, a));
        r.json(obj("list", list, "totalCount", String.valueOf(found.size())));
    }

    /** page is 1-based; out of range gives an empty list. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + Math.max(size, 1)));
    }

    /** POST /api/arts?artname&category&images={upload ids, comma-separated} — a personal (plaza) post. */
    static void post(Req r) throws Exception {
        User me = r.needUser();
        Art a = new Art();
        a.seq = r.store.nextSeq();
        a.custno = me.id;
        a.artname = r.q("artname");
        a.date = Store.now();
        a.main = "Y".equals(r.q("mainyn"));
        for (String c : r.q("category").split(",")) if (!c.trim().isEmpty()) a.categories.add(c.trim());
        for (String id : r.q("images").split(",")) if (r.store.uploads.containsKey(id.trim())) a.images.add(r.store.uploads.get(id.trim()));
        if (a.images.isEmpty()) throw new Fail(400, "이미지가 없습니다.");
        r.store.arts.put(a.seq, a);
        r.json(obj("result", "1", "seq", a.seq));
    }

    static void upload(Req r) throws Exception {
        Object[] part = r.part("uploadfile");
        if (part == null || ((byte[]) part[0]).length == 0) throw new Fail(400, "Image was not uploaded!");
        String id = r.store.saveUpload((byte[]) part[0], (String) part[1]);
        r.json(obj("id", id, "thumburl", r.img(r.store.uploads.get(id))));
    }

    static void detail(Req r) throws Exception {
        Store st = r.store;
        Art a = needArt(r, r.path("seq"));
        User me = r.user();
        List<Comment> cs = new ArrayList<>();
        for (Comment c : st.comments) if (c.artseq.equals(a.seq) && c.state >= 0) cs.add(c);
        // a reply follows its group's first comment; groups in order of the first comment
        cs.sort(Comparator.comparingInt((Comment c) -> num("1".equals(c.depth) ? c.grpseq : c.seq))
                .thenComparing(c -> c.depth).thenComparingInt(c -> num(c.seq)));
        JSONArray comments = new JSONArray();
        for (Comment c : cs) {
            comments.put(obj("seq", c.seq, "content", c.content, "nickname", st.nameOf(c.fromid), "depth", c.depth,
                    "whattimeago", Store.whattimeago(c.date), "profile", r.img(st.pictureOf(c.fromid)), "fromid", c.fromid,
                    "toid", c.toid, "toname", c.toname, "grpseq", c.grpseq));
        }
        JSONArray images = new JSONArray();
        for (String i : a.images) images.put(obj("url", r.img(i)));
        JSONObject art = obj("seq", a.seq, "collectcnt", String.valueOf(st.collectCount(a)), "likecnt", String.valueOf(a.likes.size()),
                "writer", st.nameOf(a.custno), "artname", a.artname, "profileurl", r.img(st.pictureOf(a.custno)), "custno", a.custno,
                "whattimeago", Store.whattimeago(a.date), "category", String.join(", ", a.categories));
        Object shop = "";
        Shop s = st.shops.get(a.shopno);
        if (s != null) {
            shop = obj("whattimeago", Store.whattimeago(a.date), "logourl", r.img(s.logo), "name", s.name, "addr", s.addr,
                    "artcnt", String.valueOf(st.artsOf(s.shopno).size()), "shopno", s.shopno);
        }
        String collSeq = "";
        if (me != null) {
            for (Collection c : st.collectionsOf(me.id)) if (collSeq.isEmpty() && c.arts.contains(a.seq)) collSeq = c.seq;
        }
        r.json(obj("comment", comments, "artimage", images, "art", art, "shop", shop,
                "myLikeYn", me != null && a.likes.contains(me.id) ? "Y" : "N", "myCollectionYn", collSeq.isEmpty() ? "N" : "Y",
                "myCollectionSeq", collSeq, "artcnt", String.valueOf(st.artsOf(a.custno).size())));
    }

    static void delete(Req r) throws Exception {
        User me = r.needUser();
        Art a = needArt(r, r.path("seq"));
        if (!a.custno.equals(me.id)) throw new Fail(403, "본인의 디자인만 삭제할 수 있습니다.");
        a.deleted = true;
        r.ok();
    }

    static void like(Req r, boolean on) throws Exception {
        User me = r.needUser();
        Art a = needArt(r, r.path("seq"));
        if (on && a.likes.add(me.id) && r.store.users.containsKey(a.custno) && !a.custno.equals(me.id)) {
            r.store.notify(a.custno, "10", me.id, me.nickname + "님이 회원님의 디자인을 좋아합니다.",
                    a.images.isEmpty() ? "" : a.images.get(0), "art", a.seq, "likeyn");
        }
        if (!on) a.likes.remove(me.id);
        r.json(obj("result", "1", "likecnt", String.valueOf(a.likes.size()), "likeyn", on ? "Y" : "N"));
    }

    /** POST comment: grpseq=0 → new thread; else a reply to comment {grpseq} (kept in that comment's thread). */
    static void comment(Req r) throws Exception {
        Store st = r.store;
        User me = r.needUser();
        Art a = needArt(r, r.path("seq"));
        if (r.q("content").trim().isEmpty()) throw new Fail(400, "내용을 입력해주세요.");
        Comment c = new Comment();
        c.seq = st.nextSeq();
        c.artseq = a.seq;
        c.fromid = me.id;
        c.content = r.q("content");
        c.date = Store.now();
        Comment parent = null;
        for (Comment p : st.comments) if (p.seq.equals(r.q("grpseq")) && p.artseq.equals(a.seq)) parent = p;
        if (parent != null) {
            c.depth = "1";
            c.grpseq = "1".equals(parent.depth) ? parent.grpseq : parent.seq;
            c.toid = r.q("toid").isEmpty() || "0".equals(r.q("toid")) ? parent.fromid : r.q("toid");
            c.toname = st.nameOf(c.toid);
        }
        st.comments.add(c);
        String img = a.images.isEmpty() ? "" : a.images.get(0);
        if (st.users.containsKey(a.custno) && !a.custno.equals(me.id)) {
            st.notify(a.custno, "10", me.id, me.nickname + "님이 회원님의 디자인에 댓글을 남겼습니다: " + c.content, img, "art", a.seq, "replyyn");
        }
        if (parent != null && st.users.containsKey(c.toid) && !c.toid.equals(me.id) && !c.toid.equals(a.custno)) {
            st.notify(c.toid, "10", me.id, me.nickname + "님이 회원님의 댓글에 답글을 남겼습니다: " + c.content, img, "art", a.seq, "referyn");
        }
        r.json(obj("result", "1", "seq", c.seq));
    }

    /** PATCH comment: seq + content = edit; seq + state=-1 = delete. Own comments only. */
    static void editComment(Req r) throws Exception {
        User me = r.needUser();
        Comment c = null;
        for (Comment x : r.store.comments) if (x.seq.equals(r.q("seq")) && x.artseq.equals(r.path("seq")) && x.state >= 0) c = x;
        if (c == null) throw new Fail(404, "없는 댓글입니다.");
        if (!c.fromid.equals(me.id)) throw new Fail(403, "본인의 댓글만 고칠 수 있습니다.");
        if ("-1".equals(r.q("state"))) c.state = -1;
        else if (!r.q("content").trim().isEmpty()) c.content = r.q("content");
        r.ok();
    }

    static void categories(Req r) throws Exception {
        JSONArray list = new JSONArray();
        int seq = 0;
        for (Map.Entry<String, List<String>> e : r.store.categories.entrySet()) {
            for (String label : e.getValue()) list.put(obj("seq", String.valueOf(++seq), "detaildesc", e.getKey(), "detaildesc2", label));
        }
        r.list(list);
    }

    static Collection myCollection(Req r, User me) {
        Collection c = r.store.collections.get(r.path("seq"));
        if (c == null || !c.owner.equals(me.id)) throw new Fail(404, "없는 소장함입니다.");
        return c;
    }

    /** The collection's live arts, last added first. */
    static List<Art> artsIn(Req r, Collection c) {
        List<Art> l = new ArrayList<>();
        for (String seq : c.arts) if (r.store.art(seq) != null) l.add(0, r.store.art(seq));
        return l;
    }

    static void collections(Req r) throws Exception {
        User me = r.needUser();
        JSONObject out = new JSONObject();
        JSONArray list = new JSONArray();
        for (Collection c : r.store.collectionsOf(me.id)) {
            List<Art> arts = artsIn(r, c);
            list.put(obj("seq", c.seq, "name", c.name, "artcnt", String.valueOf(arts.size())));
            JSONArray imgs = new JSONArray();
            for (Art a : arts) imgs.put(obj("seq", a.seq, "thumburl", thumb(r, a)));
            out.put("img" + c.seq + "List", imgs);
        }
        r.json(out.put("list", list));
    }

    static void collection(Req r) throws Exception {
        Collection c = myCollection(r, r.needUser());
        JSONArray list = new JSONArray();
        for (Art a : artsIn(r, c)) list.put(item(r, a));
        r.json(obj("seq", c.seq, "name", c.name, "list", list));
    }

    static void newCollection(Req r) throws Exception {
        User me = r.needUser();
        if (r.q("name").trim().isEmpty()) throw new Fail(400, "이름을 입력해주세요.");
        Collection c = new Collection();
        c.seq = r.store.nextSeq();
        c.owner = me.id;
        c.name = r.q("name").trim();
        c.date = Store.now();
        r.store.collections.put(c.seq, c);
        r.json(obj("result", "1", "seq", c.seq));
    }

    static void collect(Req r) throws Exception {
        User me = r.needUser();
        Collection c = myCollection(r, me);
        Art a = needArt(r, r.q("artseq"));
        if (!c.arts.contains(a.seq)) {
            c.arts.add(a.seq);
            if (r.store.users.containsKey(a.custno) && !a.custno.equals(me.id)) {
                r.store.notify(a.custno, "10", me.id, me.nickname + "님이 회원님의 디자인을 소장했습니다.",
                        a.images.isEmpty() ? "" : a.images.get(0), "art", a.seq, "collectyn");
            }
        }
        r.ok();
    }

    static void uncollect(Req r) throws Exception {
        myCollection(r, r.needUser()).arts.remove(r.path("artseq"));
        r.ok();
    }

    /** PATCH /api/collections/{seq}?name — renames one of my collections. */
    static void renameCollection(Req r) throws Exception {
        Collection c = myCollection(r, r.needUser());
        if (r.q("name").trim().isEmpty()) throw new Fail(400, "이름을 입력해주세요.");
        c.name = r.q("name").trim();
        r.json(obj("result", "1", "seq", c.seq, "name", c.name));
    }

    static void deleteCollection(Req r) throws Exception {
        r.store.collections.remove(myCollection(r, r.needUser()).seq);
        r.ok();
    }
}
