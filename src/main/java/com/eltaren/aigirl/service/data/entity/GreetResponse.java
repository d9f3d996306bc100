package com.eltaren.aigirl.service.data.entity;

public class GreetResponse {
    public String greetingCode;
}
