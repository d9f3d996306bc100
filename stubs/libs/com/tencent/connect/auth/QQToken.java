// Plain stand-in for the QQ open SDK (sharing goes through the QQ app, which is not on this machine).
package com.tencent.connect.auth;

public class QQToken {
    public QQToken(String appId) {
    }
}
