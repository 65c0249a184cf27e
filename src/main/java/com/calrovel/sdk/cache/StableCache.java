package com.calrovel.sdk.cache;

/**
 * 稳定缓存类.
 */
public class StableCache {
}
