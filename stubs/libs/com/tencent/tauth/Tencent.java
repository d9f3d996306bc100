// Plain stand-in for the QQ open SDK (sharing goes through the QQ app, which is not on this machine).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * shareToQQ finds no QQ app and tells the listener so (onError, posted on the main looper). A share result that comes
 * back to an activity goes to onActivityResultData (share request code {@link #REQUEST_QQ_SHARE}) or, for other
 * request codes the caller routes itself, to handleResultData: no data means cancelled, data means completed.
 */
public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    /** UiError code of a share with no QQ app to go to. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        UiError error = new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "app " + appId + " cannot share to QQ");
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode == REQUEST_QQ_SHARE) {
            handleResultData(data, listener);
        }
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
