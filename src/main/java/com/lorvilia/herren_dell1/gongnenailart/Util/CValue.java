package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Server addresses, the anonymous token and small text helpers shared by every screen.
 * Every URL is built from one base address: the system property "gong.server", by default this
 * machine (http://localhost:8090). setServer() points them at another address.
 */
public class CValue {

    public static final String BASE_TOKEN = "gong-base-token";

    public static String SERVER;
    public static String ART_LIST;
    public static String ART_DETAIL;
    public static String ART_CATEGORY;
    public static String COLLECTIONS;
    public static String SHOP_LIST;
    public static String SHOP_ZZIP;
    public static String MYSHOP;
    public static String ME;
    public static String LOGIN;
    public static String DUPLICATE;
    public static String SMS_CERT;
    public static String INITPWD;
    public static String PUSH;
    public static String PUSH_SET;
    public static String NOTICE;
    public static String VERSION;

    static {
        setServer(System.getProperty("gong.server", "http://localhost:8090"));
    }

    public static void setServer(String server) {
        SERVER = server;
        String api = server + "/api";
        ART_LIST = api + "/arts";
        // The art's seq is glued on directly.
        ART_DETAIL = api + "/arts/";
        ART_CATEGORY = api + "/categories";
        COLLECTIONS = api + "/collections";
        SHOP_LIST = api + "/shops";
        // The shop's number is glued on directly.
        SHOP_ZZIP = api + "/zzip/";
        MYSHOP = api + "/myshops";
        ME = api + "/me";
        LOGIN = api + "/login";
        DUPLICATE = api + "/duplicate";
        SMS_CERT = api + "/sms";
        INITPWD = api + "/initpwd";
        PUSH = api + "/push";
        PUSH_SET = api + "/pushset";
        NOTICE = api + "/notice";
        VERSION = api + "/version";
    }

    // 12000 -> "12,000"; text that is no number is shown as it is.
    public static String Comma_won(String won) {
        if (won == null || won.trim().equals("")) {
            return "0";
        }
        try {
            return new DecimalFormat("#,###").format(Long.parseLong(won.trim()));
        } catch (NumberFormatException e) {
            return won;
        }
    }

    // "2018-10-05 14:03:21" -> "2018.10.05"
    public static String Split_Date(String date) {
        if (date == null) {
            return "";
        }
        String day = date.trim().split(" ")[0].split("T")[0];
        return day.replace("-", ".");
    }

    // Lets letters, digits, Korean, spaces and common punctuation through; drops other symbols.
    private static final Pattern ALLOWED = Pattern.compile("^[\\p{L}\\p{N}\\s@.,!?~()\\-_#'\"%&:;/+*^=]*$");

    public static InputFilter specialCharacterFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (ALLOWED.matcher(source.subSequence(start, end)).matches()) {
                return null;
            }
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                String c = String.valueOf(source.charAt(i));
                if (ALLOWED.matcher(c).matches()) {
                    kept.append(c);
                }
            }
            return kept.toString();
        }
    };
}
