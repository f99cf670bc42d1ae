/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONArray;

import java.util.Set;
import java.util.TreeSet;

import server.NailServer.Req;
import server.Store.Shop;

/** Area lists for the area picker (SHOP_LIST + "/area"), taken from the shops. */
public class AreaRoutes {

    public static void register(NailServer s) {
        s.route("GET", "/api/shops/area", AreaRoutes::areas);
    }

    /**
     * GET /api/shops/area?sido= — without sido: every sido that has a shop; with sido: the
     * gungu of that sido that have one. Sorted by name; each row also counts its shops.
     */
    static void areas(Req r) throws Exception {
        String sido = r.q("sido").trim();
        Set<String> names = new TreeSet<>();
        for (Shop s : r.store.shops.values()) {
            if (sido.isEmpty()) names.add(s.sido);
            else if (s.sido.equals(sido)) names.add(s.gungu);
        }
        names.remove("");
        JSONArray list = new JSONArray();
        for (String name : names) {
            int count = 0;
            for (Shop s : r.store.shops.values()) {
                if (sido.isEmpty() ? s.sido.equals(name) : s.sido.equals(sido) && s.gungu.equals(name)) count++;
            }
            list.put(obj("name", name, "shopcnt", String.valueOf(count)));
        }
        r.list(list);
    }
}
