package com.eltaren.aigirl.service.data.config;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyHelper {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final RequestBodyHelper INSTANCE = new RequestBodyHelper();

    public static RequestBodyHelper getInstance() {
        return INSTANCE;
    }

    private RequestBodyHelper() {
    }

    public RequestBody requestBody(Object bean) {
        return RequestBody.create(JSON, RetrofitSetting.GSON.toJson(bean));
    }
}
