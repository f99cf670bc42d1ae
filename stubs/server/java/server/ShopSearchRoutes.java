/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONArray;

import java.util.Locale;

import server.NailServer.Req;
import server.Store.Address;
import server.Store.Menu;
import server.Store.Shop;

/**
 * Shop search by name (Around_Search_Activity) and the address book (Find_Address_Activity).
 * Registered before ShopRoutes: GET SHOP_LIST without "name" is handed on to its list, and
 * "/api/shops/address" must match before "/api/shops/{shopno}".
 */
public class ShopSearchRoutes {

    public static void register(NailServer s) {
        s.route("GET", "/api/shops", r -> {
            if (r.has("name")) search(r);
            else ShopRoutes.list(r);
        });
        s.route("GET", "/api/shops/address", ShopSearchRoutes::address);
    }

    /** Lower case without spaces, so "젤리 네일" finds "젤리네일". */
    static String key(String s) {
        return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** Every word of the query in the text. */
    static boolean matches(String text, String query) {
        String words = query.trim();
        if (words.isEmpty()) return false;
        for (String w : words.split("\\s+")) if (!key(text).contains(key(w))) return false;
        return true;
    }

    /** GET /api/shops?name= — shops whose name holds the words, in registration order. */
    static void search(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (Shop s : r.store.shops.values()) {
            if (!matches(s.name, r.q("name"))) continue;
            Menu m = s.menus.isEmpty() ? new Menu() : s.menus.get(0);
            list.put(obj("shopno", s.shopno, "name", s.name, "area", (s.sido + " " + s.gungu).trim(), "address", s.addr,
                    "logourl", r.img(s.logo), "procname", m.name, "prockind", m.kind, "procamt", m.amt, "contact", s.contact));
        }
        r.json(obj("list", list, "totalCount", String.valueOf(list.length())));
    }

    /** GET /api/shops/address?keyword= — road addresses of the address book holding every word. */
    static void address(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (Address a : r.store.addresses) {
            if (matches(a.addr, r.q("keyword"))) list.put(obj("address", a.addr));
        }
        r.list(list);
    }

    /** Gives a shop the coordinates of its address in the address book (if it is there). */
    static void locate(Store store, Shop s) {
        for (Address a : store.addresses) {
            if (key(a.addr).equals(key(s.addr))) {
                s.latitude = a.latitude;
                s.longitude = a.longitude;
            }
        }
    }
}
