/*
 * Turns a Glide Key into a fixed-length file name by hashing what the key writes into a digest.
 */
package com.ft.fat_rabbit.utils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The file name Glide's disk cache uses for a key: the SHA-256 of the key's bytes, in lower-case
 * hex.
 */
public class SafeKeyGenerator {

    public String getSafeKey(Key key) {
        try {
            // A fresh digest is made on every call, since MessageDigest carries state between
            // updates.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(digest);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte keep leading zeros, so the 32 digest bytes always give
                // 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
