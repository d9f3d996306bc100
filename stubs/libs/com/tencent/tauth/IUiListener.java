// Plain stand-in for the QQ open SDK (sharing goes through the QQ app, which is not on this machine).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
