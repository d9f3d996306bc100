/*
 * Base for repositories: converts a query object into an OkHttp request body via
 * RequestBodyHelper.
 */
package com.eltaren.aigirl.base;

import com.eltaren.aigirl.service.data.config.RequestBodyHelper;

import okhttp3.RequestBody;

public abstract class BaseRepository {

    protected RequestBody requestBody(Object qBean) {
        return RequestBodyHelper.getInstance().requestBody(qBean);
    }
}
