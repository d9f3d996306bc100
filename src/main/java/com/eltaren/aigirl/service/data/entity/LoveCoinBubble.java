package com.eltaren.aigirl.service.data.entity;

import java.util.Date;
import java.util.List;

public class LoveCoinBubble {
    // 未领取的爱心泡泡
    public List<Double> allUnaccalimed;
    public Date lastAccalimeTime;

    public void setAllUnaccalimed(List<Double> allUnaccalimed) {
        this.allUnaccalimed = allUnaccalimed;
    }
}
