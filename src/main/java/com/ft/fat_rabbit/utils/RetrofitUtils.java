/*
 * Hands out one shared Retrofit whose base URL follows ConstantsApp.getBaseUrl(). Each call
 * compares the current setting with the URL the instance was built from and rebuilds it when the
 * two differ. Responses are converted with Gson.
 */
package com.ft.fat_rabbit.utils;

import android.os.Handler;
import android.os.Looper;

import com.ft.fat_rabbit.base.ConstantsApp;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on the backend base URL; callbacks run on the main thread. It is
 * built again when the base URL setting changes.
 */
public class RetrofitUtils {

    private static Retrofit retrofit;
    private static String baseUrl;

    /**
     * The method is synchronized so two threads can't both see a missing or outdated instance and
     * each build their own.
     */
    public static synchronized Retrofit getInstance() {
        String url = ConstantsApp.getBaseUrl();
        // E.g. built for URL A, then the setting changes to B: the next call builds a new instance
        // for B, while callers still holding the old one keep using A.
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Every callback is posted to the main looper, so code in callbacks
                            // may touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
