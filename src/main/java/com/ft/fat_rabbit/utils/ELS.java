/*
 * Thin wrapper over one private SharedPreferences file, "fat_rabbit", with typed get and save
 * calls. Every getInstance call makes a new wrapper over that same file, so all instances see the
 * same data. Writes use apply, which returns at once and writes to disk in the background.
 */
package com.ft.fat_rabbit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local key/value store (SharedPreferences) for the logged-in user and a few app settings
 * ("city", "advertise_id", "link", "order_id"). A missing key reads as "" (or 0).
 */
public class ELS {

    /**
     * The keys that hold the logged-in user; clearUserInfo removes exactly these.
     */
    private static final String[] USER_KEYS = {"user_token", "id", "mobile", "UserName", "user_type", "user_role",
            "microblog_key", "qq_key", "wechat_key", "real_name", "work_checked", "bank_card", "company", "money",
            "alipay", "path", "nickname", "user_sn", "audit", "cloud_token", "diyihh", "principal", "payment_code",
            "password"};

    private SharedPreferences preferences;

    private ELS(Context context) {
        // Using the application context means the wrapper never holds on to the activity that
        // created it.
        preferences = context.getApplicationContext().getSharedPreferences("fat_rabbit", Context.MODE_PRIVATE);
    }

    public static ELS getInstance(Context context) {
        return new ELS(context);
    }

    public void saveStringData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        return preferences.getString(key, "");
    }

    public void saveIntData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getIntData(String key) {
        return preferences.getInt(key, 0);
    }

    public void clearUserInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every listed key in one edit and applies it once; keys outside USER_KEYS, such
        // as "city" or "link", are kept.
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
