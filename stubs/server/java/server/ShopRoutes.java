/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.NailServer.Fail;
import server.NailServer.Req;
import server.Store.Art;
import server.Store.Membership;
import server.Store.Menu;
import server.Store.Sale;
import server.Store.Shop;
import server.Store.Tran;
import server.Store.User;

/** SHOP_LIST, SHOP_ZZIP, MYSHOP. */
public class ShopRoutes {

    public static void register(NailServer s) {
        s.route("POST", "/api/shops/", ShopRoutes::add);
        s.route("POST", "/api/shops", ShopRoutes::add);
        s.route("GET", "/api/shops/{shopno}", ShopRoutes::header);
        s.route("POST", "/api/zzip/{shopno}", r -> zzip(r, true));
        s.route("DELETE", "/api/zzip/{shopno}", r -> zzip(r, false));
        s.route("GET", "/api/myshops", ShopRoutes::myShops);
        s.route("GET", "/api/myshops/{shopno}", ShopRoutes::info);
        s.route("GET", "/api/myshops/{shopno}/hist", ShopRoutes::history);
        s.route("GET", "/api/myshops/{shopno}/sale/{saleno}", ShopRoutes::sale);
    }

    static Shop needShop(Req r) {
        Shop s = r.store.shops.get(r.path("shopno"));
        if (s == null) throw new Fail(404, "없는 샵입니다.");
        return s;
    }

    /** The shop as a nested object (5.2 "shop", 7.2 "shop"). */
    public static JSONObject shopObj(Req r, Shop s) {
        return obj("shopno", s.shopno, "name", s.name, "addr", s.addr, "addrdetail", s.addrdetail, "sido", s.sido, "gungu", s.gungu,
                "contact", s.contact, "mainContact", s.mainContact, "latitude", s.latitude, "longitude", s.longitude,
                "logourl", r.img(s.logo), "busitime", s.busitime, "offday", s.offday);
    }

    static String zzipYn(Req r, Shop s) {
        User me = r.user();
        return me != null && me.zzip.contains(s.shopno) ? "Y" : "N";
    }

    /**
     * GET /api/shops: location "{sido} {gungu}" (prefix match; blank = not set) filters by area,
     * otherwise distance (km) filters by the given coordinates. order: distance (nearest first),
     * myshopcnt (most members first, then nearest), else registration order.
     */
    static void list(Req r) throws Exception {
        Double lat = ArtRoutes.dbl(r.q("latitude")), lng = ArtRoutes.dbl(r.q("longitude")), km = ArtRoutes.dbl(r.q("distance"));
        String loc = r.q("location").trim().replaceAll("\\s+", " ");
        List<Shop> found = new ArrayList<>();
        for (Shop s : r.store.shops.values()) {
            if (!loc.isEmpty() ? !(s.sido + " " + s.gungu).startsWith(loc) && !s.addr.startsWith(loc)
                    : km != null && lat != null && lng != null && Store.distanceKm(lat, lng, s.latitude, s.longitude) > km) continue;
            found.add(s);
        }
        Comparator<Shop> near = Comparator.comparingDouble(s -> lat == null || lng == null ? 0 : Store.distanceKm(lat, lng, s.latitude, s.longitude));
        if ("distance".equals(r.q("order"))) found.sort(near);
        if ("myshopcnt".equals(r.q("order"))) found.sort(Comparator.comparingInt((Shop s) -> -r.store.memberCount(s.shopno)).thenComparing(near));
        JSONArray list = new JSONArray();
        for (Shop s : ArtRoutes.page(found, r.qInt("page", 1), r.qInt("size", 20))) {
            double d = lat == null || lng == null ? 0 : Math.round(Store.distanceKm(lat, lng, s.latitude, s.longitude) * 1000) / 1000.0;
            Menu m = s.menus.isEmpty() ? new Menu() : s.menus.get(0);
            list.put(obj("seq", String.valueOf(s.seq), "shopno", s.shopno, "procname", m.name, "procamt", m.amt, "name", s.name,
                    "distance", d, "logourl", r.img(s.logo), "address", s.addr, "latitude", s.latitude, "longitude", s.longitude,
                    "contact", s.contact, "myshopcnt", String.valueOf(r.store.memberCount(s.shopno))));
        }
        r.json(obj("list", list, "totalCount", String.valueOf(found.size())));
    }

    /** POST /api/shops/?name&addr&addrdetail&contact&ownername&ownerhpno&adinfoyn&imgno1..3 — a registration request. */
    static void add(Req r) throws Exception {
        User me = r.needUser();
        if (r.q("name").trim().isEmpty()) throw new Fail(400, "샵 이름을 입력해주세요.");
        Shop s = new Shop();
        s.shopno = "U" + r.store.nextSeq();
        s.seq = r.store.shops.size() + 1;
        s.name = r.q("name").trim();
        s.addr = r.q("addr");
        String[] words = s.addr.trim().split("\\s+");
        s.sido = words[0];
        s.gungu = words.length > 1 ? words[1] : "";
        s.addrdetail = r.q("addrdetail");
        ShopSearchRoutes.locate(r.store, s);
        s.contact = r.q("contact");
        s.mainContact = s.contact.isEmpty() ? "없음" : s.contact;
        s.ownername = r.q("ownername");
        s.ownerhpno = r.q("ownerhpno");
        s.adinfoyn = r.q("adinfoyn");
        s.requestedBy = me.id;
        s.date = Store.now();
        for (int i = 1; i <= 3; i++) {
            String img = r.store.uploads.get(r.q("imgno" + i));
            if (img != null) s.images.add(img);
        }
        s.logo = s.images.isEmpty() ? "" : s.images.get(0);
        r.store.shops.put(s.shopno, s);
        r.server.log("shop registration request " + s.shopno + " \"" + s.name + "\" by user " + me.id);
        r.json(obj("result", "1", "shopno", s.shopno));
    }

    static void header(Req r) throws Exception {
        Shop s = needShop(r);
        r.json(obj("shop", shopObj(r, s), "zzipYn", zzipYn(r, s)));
    }

    static void zzip(Req r, boolean on) throws Exception {
        User me = r.needUser();
        Shop s = needShop(r);
        if (on) me.zzip.add(s.shopno);
        else me.zzip.remove(s.shopno);
        r.json(obj("result", "1", "zzipYn", zzipYn(r, s)));
    }

    /** GET /api/myshops: shops where the user has a membership, last visit first. */
    static void myShops(Req r) throws Exception {
        User me = r.needUser();
        List<Membership> mine = new ArrayList<>();
        for (Membership m : r.store.memberships) if (m.user.equals(me.id) && r.store.shops.containsKey(m.shopno)) mine.add(m);
        mine.sort(Comparator.comparing(Membership::recentvisit).reversed());
        JSONArray list = new JSONArray();
        for (Membership m : ArtRoutes.page(mine, r.qInt("page", 1), r.qInt("size", 20))) {
            Shop s = r.store.shops.get(m.shopno);
            List<Art> arts = r.store.artsOf(s.shopno);
            list.put(obj("shopno", s.shopno, "name", s.name, "addr", s.addr, "logourl", r.img(s.logo),
                    "whattimeago", arts.isEmpty() ? "" : Store.whattimeago(arts.get(0).date), "recentvisit", m.recentvisit(),
                    "latitude", s.latitude, "longitude", s.longitude, "contact", s.contact));
        }
        r.list(list);
    }

    /** GET /api/myshops/{shopno}: the shop page (arts, shop, menus, favourite). */
    static void info(Req r) throws Exception {
        Shop s = needShop(r);
        JSONArray art = new JSONArray();
        for (Art a : r.store.artsOf(s.shopno)) art.put(obj("seq", a.seq, "url", ArtRoutes.thumb(r, a)));
        JSONArray menus = new JSONArray();
        for (Menu m : s.menus) menus.put(obj("kind", m.kind, "name", m.name, "amt", m.amt));
        Object price = s.menus.isEmpty() ? "" : obj("kind", s.menus.get(0).kind, "amt", s.menus.get(0).amt);
        r.json(obj("art", art, "shop", shopObj(r, s), "menuPrice", price, "zzipYn", zzipYn(r, s), "menuList", menus));
    }

    static JSONArray trans(List<Tran> l) {
        List<Tran> sorted = new ArrayList<>(l);
        sorted.sort(Comparator.comparing((Tran t) -> t.procdate).reversed());
        JSONArray a = new JSONArray();
        for (Tran t : sorted) {
            a.put(obj("kind", t.kind, "tranamt", t.tranamt, "memo", t.memo, "settlekind", t.settlekind, "dueDate", t.dueDate, "procdate", t.procdate));
        }
        return a;
    }

    /** GET /api/myshops/{shopno}/hist: the user's visits, membership and ticket history at the shop. */
    static void history(Req r) throws Exception {
        User me = r.needUser();
        Shop s = needShop(r);
        Membership m = r.store.membership(me.id, s.shopno);
        if (m == null) m = new Membership();
        List<Sale> sales = new ArrayList<>(m.sales);
        sales.sort(Comparator.comparing((Sale x) -> x.saledate).reversed());
        JSONArray proc = new JSONArray();
        for (Sale x : sales) {
            proc.put(obj("saleno", x.saleno, "saletotal", String.valueOf(x.total()), "content", x.content, "saledate", x.saledate));
        }
        r.json(obj("ticketBal", String.valueOf(m.ticketBal()), "mbshipBal", String.valueOf(m.mbshipBal()),
                "listProc", obj("list", proc), "listMbship", obj("list", trans(m.mbship)), "listTicket", obj("list", trans(m.ticket))));
    }

    /** GET /api/myshops/{shopno}/sale/{saleno}: one visit's lines, payments and photos. */
    static void sale(Req r) throws Exception {
        Shop s = needShop(r);
        Sale sale = null;
        for (Membership m : r.store.memberships) {
            for (Sale x : m.sales) if (m.shopno.equals(s.shopno) && x.saleno.equals(r.path("saleno"))) sale = x;
        }
        if (sale == null) throw new Fail(404, "없는 시술 내역입니다.");
        JSONArray lines = new JSONArray();
        for (Store.Line l : sale.lines) lines.put(obj("procName", l.procName, "kindamt", l.kindamt, "discount", l.discount));
        JSONArray images = new JSONArray();
        for (String seq : sale.arts) {
            Art a = r.store.art(seq);
            if (a != null) images.put(obj("thumburl", ArtRoutes.thumb(r, a), "seq", a.seq, "imgno", String.valueOf(images.length() + 1)));
        }
        r.json(obj("detailList", lines, "artimage", images, "shop", obj("membershipamt", sale.membershipamt, "cashamt", sale.cashamt,
                "cardamt", sale.cardamt, "ticketamt", sale.ticketamt, "saledate", sale.saledate, "shopName", s.name,
                "chargeName", sale.chargeName)));
    }
}
