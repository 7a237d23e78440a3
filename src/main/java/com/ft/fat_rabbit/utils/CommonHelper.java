/*
 * Stateless static helpers called directly by the screens. They cover device checks (network,
 * location, app version), hiding the keyboard, formatting Unix-second times, validating digit and
 * money input, and loading the region tree from a bundled asset. Each method takes what it needs
 * as arguments and shares no state with the others, so they can be called in any order.
 */
package com.ft.fat_rabbit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Small helpers shared by the screens.
 */
public class CommonHelper {

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean IsNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the location service (GPS or network) is on.
     */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled is enough, so a device with only network location still
        // counts as on.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Reads the versionName from the app's own package info; "0" comes back when the package
     * manager can't find the package.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Formats a Unix time in seconds, e.g. with "yyyy-MM-dd HH:mm".
     */
    public static String getDateToString(long time, String pattern) {
        // The seconds are multiplied by 1000 because Date takes milliseconds, e.g. 60 becomes
        // 60000 ms after the epoch; formatting uses the device's default time zone and locale.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }

    /**
     * The time from up to down (Unix seconds) as hours and minutes.
     */
    public static String getDistanceTime(long up, long down) {
        // Thanks to abs, the order of up and down doesn't matter, and leftover seconds are
        // dropped: e.g. 5430 s gives 90 minutes, shown as 1小时30分钟.
        long minutes = Math.abs(down - up) / 60;
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * A non-empty string of digits only.
     */
    public static boolean IsNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * A money amount being typed: digits with at most one point and two decimals.
     */
    public static boolean isOnlyPointNumber(String number) {
        // Accepts "12", "12." and "12.34" but rejects ".5" and "1.234", since at least one digit
        // must come before the point.
        return number.matches("[0-9]+(\\.[0-9]{0,2})?");
    }

    /**
     * Reads a region tree (a JSON array of AreaJsonBean) from the assets.
     */
    public static List<AreaJsonBean> analysisJson(Context context, String fileName) {
        // try-with-resources closes the reader, and with it the asset stream, on both the success
        // and the failure path.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<AreaJsonBean>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null, not an empty list, when the asset can't be opened or read.
            return null;
        }
    }
}
