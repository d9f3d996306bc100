package com.eltaren.aigirl.service.data.entity;

public class LoginResponse {
    public String token;
    public boolean register;
}
