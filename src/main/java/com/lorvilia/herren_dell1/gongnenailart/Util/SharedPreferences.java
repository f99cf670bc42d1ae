/*
 * Wraps the private preferences file "gongnenailart" with typed getters and setters. Strings
 * default to "" and booleans to false, so a missing key reads the same as a stored empty value.
 * Each setter commits its own edit, so no two values are written together as one change.
 */
package com.lorvilia.herren_dell1.gongnenailart.Util;

import android.content.Context;

/**
 * The app's stored settings: login state and token, the user's account fields, the last known
 * location and the my-shop flag. Text values are "" until set.
 */
public class SharedPreferences {

    /**
     * This is Android's own class, written fully qualified because this class shares its simple
     * name.
     */
    private android.content.SharedPreferences pref;

    public SharedPreferences(Context context) {
        pref = context.getSharedPreferences("gongnenailart", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return pref.getString(key, "");
    }

    private void put(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following get sees the new value before it is saved.
        pref.edit().putString(key, value).apply();
    }

    public boolean getisLogin() {
        return pref.getBoolean("isLogin", false);
    }

    public void setisLogin(boolean isLogin) {
        pref.edit().putBoolean("isLogin", isLogin).apply();
    }

    public boolean getisMyshop() {
        return pref.getBoolean("isMyshop", false);
    }

    public void setisMyshop(boolean isMyshop) {
        pref.edit().putBoolean("isMyshop", isMyshop).apply();
    }

    public String getToken() {
        return get("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public String getId() {
        return get("id");
    }

    public void setId(String id) {
        put("id", id);
    }

    public String getEmail() {
        return get("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getNickname() {
        return get("nickname");
    }

    public void setNickname(String nickname) {
        put("nickname", nickname);
    }

    public String getProfile() {
        return get("profile");
    }

    public void setProfile(String profile) {
        put("profile", profile);
    }

    /**
     * The latitude is stored as text; callers must parse it, and it reads as "" when nothing has
     * been stored.
     */
    public String getLatitude() {
        return get("latitude");
    }

    public void setLatitude(String latitude) {
        put("latitude", latitude);
    }

    public String getLongitude() {
        return get("longitude");
    }

    public void setLongitude(String longitude) {
        put("longitude", longitude);
    }

    /**
     * Reads the fcmToken key, which reads as "" when absent.
     */
    public String getFCMToken() {
        return get("fcmToken");
    }
}
