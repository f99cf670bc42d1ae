/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONArray;

import server.NailServer.Fail;
import server.NailServer.Req;
import server.Store.Art;
import server.Store.Report;
import server.Store.User;

/** Art reports: POST ART_LIST/{seq}/report (a user), GET /api/reports (the operator's list). */
public class ReportRoutes {

    public static void register(NailServer s) {
        s.route("POST", "/api/arts/{seq}/report", ReportRoutes::report);
        s.route("GET", "/api/reports", ReportRoutes::reports);
    }

    /** POST /api/arts/{seq}/report?content — someone else's live art; one report per user and art. */
    static void report(Req r) throws Exception {
        User me = r.needUser();
        Art a = ArtRoutes.needArt(r, r.path("seq"));
        if (a.custno.equals(me.id)) throw new Fail(403, "본인의 디자인은 신고할 수 없습니다.");
        if (r.q("content").trim().isEmpty()) throw new Fail(400, "신고 사유를 입력해주세요.");
        for (Report x : r.store.reports) {
            if (x.artseq.equals(a.seq) && x.user.equals(me.id)) throw new Fail(409, "이미 신고한 디자인입니다.");
        }
        Report rep = new Report();
        rep.seq = r.store.nextSeq();
        rep.artseq = a.seq;
        rep.user = me.id;
        rep.content = r.q("content").trim();
        rep.date = Store.now();
        r.store.reports.add(rep);
        r.server.log("REPORT " + rep.seq + " art " + a.seq + " by " + me.id + ": " + rep.content);
        r.json(obj("result", "1", "resultMsg", "신고가 접수되었습니다.", "seq", rep.seq));
    }

    /** GET /api/reports — every report, oldest first (no user check; a stand-in admin call). */
    static void reports(Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (Report x : r.store.reports) {
            list.put(obj("seq", x.seq, "artseq", x.artseq, "user", x.user, "content", x.content, "date", x.date));
        }
        r.list(list);
    }
}
