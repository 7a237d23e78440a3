/*
 * Decodes an image file from disk and re-encodes it into an in-memory byte array.
 */
package com.ft.fat_rabbit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image file helpers for uploads.
 */
public class ImageUtils {

    /**
     * The image at path, re-encoded in format at quality (0-100); null if it can't be decoded.
     */
    public static byte[] compress(Bitmap.CompressFormat format, int quality, String path) {
        // Decodes at full size with no sampling, so the whole bitmap is held in memory before
        // compressing.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For PNG the quality value is ignored, since that format is lossless.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
