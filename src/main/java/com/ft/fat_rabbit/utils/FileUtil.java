/*
 * Fixed file locations inside the app's private files directory.
 */
package com.ft.fat_rabbit.utils;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes.
 */
public class FileUtil {

    /**
     * Where the ID-card camera saves its picture.
     */
    public static File getSaveFile(Context context) {
        // The name is always the same, so every caller reads and writes the same single file.
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
