package com.eltaren.aigirl.service.data.entity;

public class VersionResponse {
    public int code;
    public String msg;
    public String name;
    public String url;
    public PackageType type;

    public enum PackageType {
        // 全量包
        VERSION,
        // 差分包
        PATCH
    }
}
