// Small working replacement for AndroidVideoCache (a caching proxy for media URLs): caches a URL's bytes in the app's cache dir with OkHttp and hands back the cached copy once it is there.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltaren.aigirl.service.data.config.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * getProxyUrl(url) answers the file:// URI of the cached copy (cache dir "video-cache", file named by the md5 of the
 * URL) when it is there; otherwise it starts downloading the URL in the background and answers the URL itself. When a
 * download completes, the listeners registered for that URL hear onCacheAvailable(file, url, 100) on the main looper
 * (so do listeners registered after it is cached), and the oldest cached files are deleted until the cache holds at
 * most maxCacheFilesCount files and maxCacheSize bytes.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL_SUFFIX = ".download";

    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    /** Fetches through the app's server setting (aigirl.server), as every other client of the app does. */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
    private final ExecutorService downloads = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> downloading = new HashSet<>();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = new File(builder.context.getCacheDir(), "video-cache");
        maxCacheSize = builder.maxCacheSize;
        maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        synchronized (downloading) {
            if (downloading.add(url)) {
                downloads.execute(() -> download(url, file));
            }
        }
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listenersOf(url).add(listener);
        File file = cacheFile(url);
        if (file.exists()) {
            mainHandler.post(() -> {
                if (listenersOf(url).contains(listener)) {
                    listener.onCacheAvailable(file, url, 100);
                }
            });
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        listenersOf(url).remove(listener);
    }

    private List<CacheListener> listenersOf(String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            listeners.putIfAbsent(url, new CopyOnWriteArrayList<>());
            list = listeners.get(url);
        }
        return list;
    }

    private File cacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    private void download(String url, File file) {
        File partial = new File(cacheDir, file.getName() + PARTIAL_SUFFIX);
        try {
            cacheDir.mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            if (!partial.renameTo(file)) {
                throw new IOException("cannot move " + partial + " to " + file);
            }
            trim(file);
            mainHandler.post(() -> {
                for (CacheListener listener : listenersOf(url)) {
                    listener.onCacheAvailable(file, url, 100);
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "caching " + url + " failed", e);
            partial.delete();
        } finally {
            synchronized (downloading) {
                downloading.remove(url);
            }
        }
    }

    /** Deletes the least recently used cached files (never the one just cached) until the limits hold. */
    private synchronized void trim(File keep) {
        File[] files = cacheDir.listFiles(f -> f.isFile() && !f.getName().endsWith(PARTIAL_SUFFIX));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (count <= maxCacheFilesCount && size <= maxCacheSize) {
                break;
            }
            if (f.equals(keep)) {
                continue;
            }
            long length = f.length();
            if (f.delete()) {
                count--;
                size -= length;
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private long maxCacheSize = 512L * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder maxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder maxCacheFilesCount(int maxCacheFilesCount) {
            this.maxCacheFilesCount = maxCacheFilesCount;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
