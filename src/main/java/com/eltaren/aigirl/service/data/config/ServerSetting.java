package com.eltaren.aigirl.service.data.config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器地址设置: system property "aigirl.server" (e.g. "http://127.0.0.1:8123").
 * When set, every request of a client that adds {@link #INTERCEPTOR} goes to that scheme/host/port (path kept);
 * when unset, the addresses in the code are used as they are.
 */
public final class ServerSetting {

    public static final String PROPERTY = "aigirl.server";

    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = server();
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    private ServerSetting() {
    }

    /**
     * The only place the property is read; null when it is unset.
     */
    private static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.get(value);
    }
}
