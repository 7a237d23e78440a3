/*
 * Each getInstance call builds a new helper that holds only the application context, so passing an
 * activity doesn't keep that activity alive.
 */
package com.ft.fat_rabbit.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short and long toasts.
 */
public class ToastUtils {

    private Context context;

    private ToastUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastUtils getInstance(Context context) {
        return new ToastUtils(context);
    }

    public void showShortToast(String msg) {
        // Each call makes and shows a new Toast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
