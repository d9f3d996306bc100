// Small working replacement for AndroidVideoCache (a caching proxy for media URLs): caches a URL's bytes in the app's cache dir with OkHttp and hands back the cached copy once it is there.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
