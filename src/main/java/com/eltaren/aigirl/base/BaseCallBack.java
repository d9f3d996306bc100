/*
 * Callback contract for data requests, where success filters out forbidden responses before they
 * reach onSuccess.
 */
package com.eltaren.aigirl.base;

import android.content.Intent;

import com.eltaren.aigirl.MyApplication;
import com.eltaren.aigirl.WidgetUtils;
import com.eltaren.aigirl.activity.LoginActivity;
import com.eltaren.aigirl.service.data.entity.BaseBean;

public interface BaseCallBack<T> {

    int ERROR_CODE_FORBIDDEN = 403;

    /**
     * Entry point for results: a BaseBean with res false and errCode 403, while the application
     * context exists, opens LoginActivity, toasts errMsg and skips onSuccess. Example: res false
     * with errCode 500 still goes to onSuccess, as does any non-BaseBean result.
     */
    default void success(T t) {
        if (t instanceof BaseBean) {
            BaseBean maybeError = (BaseBean) t;
            // A forbidden response sends the user back to the login screen instead of delivering the result
            if (!maybeError.res && maybeError.errCode == ERROR_CODE_FORBIDDEN && MyApplication.context != null) {
                Intent intent = new Intent(MyApplication.context, LoginActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.context.startActivity(intent);
                WidgetUtils.showToast(maybeError.errMsg);
                return;
            }
        }
        onSuccess(t);
    }

    /**
     * Errors are ignored unless an implementation overrides this.
     */
    default void onFailed(Throwable e) {
    }

    void onSuccess(T t);
}
