/*
 * Static values read across the app; getBaseUrl reads the system property on every call and uses a
 * built-in default when the property is not set.
 */
package com.ft.fat_rabbit.base;

/**
 * App-wide constants: the access_token every request sends, and the backend base URL.
 */
public class ConstantsApp {

    public static String token_location = "fat_rabbit_app";

    /**
     * The backend base URL is a setting: System property "fat_rabbit.base_url", ending with "/".
     */
    public static String getBaseUrl() {
        return System.getProperty("fat_rabbit.base_url", "http://127.0.0.1:8090/");
    }
}
