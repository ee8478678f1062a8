/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: its cache modes.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** No cache. */
    NO_CACHE,
    /** The network first; when it fails, the cached answer. */
    REQUEST_FAILED_READ_CACHE
}
