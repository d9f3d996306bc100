package com.eltaren.aigirl.service.data.entity;

public class InviteInfoBean {
    public String uid;
    public boolean isGotReward;
}
