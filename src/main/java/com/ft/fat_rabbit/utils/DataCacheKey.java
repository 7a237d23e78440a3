/*
 * Glide Key that pairs a source key with a signature, so the same source under a different
 * signature gets its own disk-cache entry.
 */
package com.ft.fat_rabbit.utils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * The disk-cache key Glide files an image's source data under: the source key (e.g. the
 * GlideUrl) followed by the signature.
 */
public class DataCacheKey implements Key {

    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Order matters: the source key feeds the digest before the signature, and swapping them
        // would change every cache name built from it.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by using both parts, combined with the usual 31 multiplier.
        return 31 * sourceKey.hashCode() + signature.hashCode();
    }
}
