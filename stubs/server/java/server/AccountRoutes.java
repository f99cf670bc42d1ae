/* Part of the stand-in for the app's REST server (the real backend cannot be had): see stubs/server and the README. */
package server;

import static server.NailServer.obj;

import org.json.JSONObject;

import server.NailServer.Fail;
import server.NailServer.Req;
import server.Store.User;

/** ME, LOGIN, DUPLICATE, SMS_CERT, INITPWD, PUSH_SET, VERSION. */
public class AccountRoutes {

    public static void register(NailServer s) {
        s.route("GET", "/api/me", AccountRoutes::me);
        s.route("POST", "/api/me", AccountRoutes::signUp);
        s.route("PATCH", "/api/me", AccountRoutes::update);
        s.route("POST", "/api/login", AccountRoutes::login);
        s.route("GET", "/api/duplicate", AccountRoutes::duplicate);
        s.route("GET", "/api/sms", AccountRoutes::sendCode);
        s.route("POST", "/api/sms", AccountRoutes::checkCode);
        s.route("POST", "/api/initpwd/{phone}", AccountRoutes::resetPassword);
        s.route("GET", "/api/pushset", AccountRoutes::pushSettings);
        s.route("POST", "/api/pushset", AccountRoutes::pushSettings);
        s.route("GET", "/api/version", r -> r.text(r.store.version));
    }

    /** The account as sent after login / sign-up. */
    static JSONObject account(Req r, User u) {
        return obj("token", r.store.tokenFor(u), "id", u.id, "email", u.email, "nickname", u.nickname, "hpno", u.hpno,
                "profileUrl", r.img(u.profile), "agreemarketing", u.agreemarketing);
    }

    /** GET /api/me — my account; with custno of another user: that user's public profile. */
    static void me(Req r) throws Exception {
        User me = r.user(), u = r.store.users.get(r.q("custno"));
        if (u != null && u != me) {
            r.json(obj("id", u.id, "nickname", u.nickname, "profileUrl", r.img(u.profile)));
            return;
        }
        if (r.has("custno") && u == null) throw new Fail(404, "없는 회원입니다.");
        r.json(account(r, r.needUser()));
    }

    /** POST /api/me, form body email&pwd&nickname&hpno&agreemarketing&profile — sign-up; 409 for a taken email or nickname. */
    static void signUp(Req r) throws Exception {
        Store st = r.store;
        String email = r.q("email").trim(), nickname = r.q("nickname").trim();
        if (email.isEmpty() || r.q("pwd").isEmpty() || nickname.isEmpty()) throw new Fail(400, "이메일, 비밀번호, 닉네임을 입력해주세요.");
        if (st.userByEmail(email) != null) throw new Fail(409, "이미 가입된 이메일입니다.");
        if (st.userByNickname(nickname) != null) throw new Fail(409, "이미 사용 중인 닉네임입니다.");
        User u = new User();
        u.id = st.nextSeq();
        u.email = email;
        u.pwd = r.q("pwd");
        u.nickname = nickname;
        u.hpno = r.q("hpno");
        u.agreemarketing = "1".equals(r.q("agreemarketing")) ? "1" : "0";
        String img = st.uploads.get(r.q("profile"));
        u.profile = img == null ? "" : img;
        u.date = Store.now();
        st.users.put(u.id, u);
        r.server.log("sign-up " + u.id + " " + u.email);
        r.json(account(r, u));
    }

    /**
     * PATCH /api/me: only given, non-empty values change. profile = upload id → new photo, "0" →
     * no photo, "" or "Image was not uploaded!" → kept. The email is not changed.
     */
    static void update(Req r) throws Exception {
        Store st = r.store;
        User me = r.needUser();
        String nickname = r.q("nickname").trim();
        if (!nickname.isEmpty() && !nickname.equals(me.nickname)) {
            if (st.userByNickname(nickname) != null) throw new Fail(409, "이미 사용 중인 닉네임입니다.");
            me.nickname = nickname;
        }
        if (!r.q("pwd").isEmpty()) me.pwd = r.q("pwd");
        if (!r.q("hpno").trim().isEmpty()) me.hpno = r.q("hpno").trim();
        if (!r.q("fcm").isEmpty()) me.fcm = r.q("fcm");
        String profile = r.q("profile");
        if ("0".equals(profile)) me.profile = "";
        else if (st.uploads.containsKey(profile)) me.profile = st.uploads.get(profile);
        r.json(obj("nickname", me.nickname, "profileUrl", r.img(me.profile), "token", st.tokenFor(me)));
    }

    /** POST /api/login, form body email&pwd — 200 with the account, 401 otherwise. */
    static void login(Req r) throws Exception {
        String token = r.store.login(r.q("email"), r.q("pwd"));
        if (token == null) throw new Fail(401, "비밀번호가 일치하지 않습니다.");
        r.json(account(r, r.store.userByToken(token)));
    }

    /** GET /api/duplicate?chkKey=email|nickname|hpno&chkValue — plain text "1" taken / "0" free. */
    static void duplicate(Req r) throws Exception {
        String v = r.q("chkValue");
        Store st = r.store;
        boolean taken;
        switch (r.q("chkKey")) {
            case "email": taken = st.userByEmail(v) != null; break;
            case "nickname": taken = st.userByNickname(v) != null; break;
            case "hpno": taken = st.userByPhone(v) != null; break;
            default: throw new Fail(400, "chkKey must be email, nickname or hpno");
        }
        r.text(taken ? "1" : "0");
    }

    /** GET /api/sms?hpno — "sends" a 6-digit code (printed to the log). */
    static void sendCode(Req r) throws Exception {
        String phone = Store.digits(r.q("hpno"));
        if (phone.isEmpty()) throw new Fail(400, "휴대폰 번호를 입력해주세요.");
        String code = r.store.randomDigits(6);
        r.store.smsCodes.put(phone, code);
        r.server.log("SMS to " + phone + ": [곤네일아트] 인증번호 [" + code + "]");
        r.json(obj("result", "1", "resultMsg", "인증번호가 발송되었습니다."));
    }

    /** POST /api/sms?hpno&certtext — {"result":"1"} when the code matches the last one sent. */
    static void checkCode(Req r) throws Exception {
        String phone = Store.digits(r.q("hpno"));
        String code = r.store.smsCodes.get(phone);
        boolean ok = code != null && code.equals(r.q("certtext").trim());
        if (ok) r.store.smsCodes.remove(phone);
        r.json(obj("result", ok ? "1" : "0", "resultMsg", ok ? "인증되었습니다." : code == null ? "인증번호를 먼저 요청해주세요." : "인증번호가 일치하지 않습니다."));
    }

    /** POST /api/initpwd/{phone} — new random password for the phone's account, "sent" by SMS (log). */
    static void resetPassword(Req r) throws Exception {
        User u = r.store.userByPhone(r.path("phone"));
        if (u == null) {
            r.json(obj("result", "0", "resultMsg", "등록되지 않은 번호입니다."));
            return;
        }
        u.pwd = r.store.randomDigits(8);
        r.server.log("SMS to " + Store.digits(u.hpno) + ": [곤네일아트] 임시 비밀번호 [" + u.pwd + "]");
        r.json(obj("result", "1", "resultMsg", "성공"));
    }

    /** GET/POST /api/pushset — POST sets each flag given as Y/N ("" or "null" keep it); both answer the flags. */
    static void pushSettings(Req r) throws Exception {
        User me = r.needUser();
        JSONObject out = new JSONObject();
        for (String k : me.push.keySet()) {
            String v = r.q(k);
            if ("POST".equals(r.method) && ("Y".equals(v) || "N".equals(v))) me.push.put(k, v);
            out.put(k, me.push.get(k));
        }
        r.json(out);
    }
}
