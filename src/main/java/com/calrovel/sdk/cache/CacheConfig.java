/*
 * Holds fixed cache size limits, in bytes, for images and data.
 */
package com.calrovel.sdk.cache;

import java.io.File;

/**
 * 会对外抛出的Cache Configure。
 */
public class CacheConfig {
    
    /**
     * 7 × 1,048,576 = 7,340,032 bytes.
     */
    public static final int MAX_IMAGE_CACHE_SIZE = 1024 * 1024 * 7;
    
    public static final int MAX_DATA_CACHE_SIZE = 1024 * 1024 * 3;
    
    @Deprecated
    public static File getCacheDir() {
        return null;
    }
    
}
