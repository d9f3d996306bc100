package com.eltaren.aigirl.service.data.entity;

public class BaseBean<T> {
    public boolean res;
    public int errCode;
    public String errMsg;
    public T data;
}
