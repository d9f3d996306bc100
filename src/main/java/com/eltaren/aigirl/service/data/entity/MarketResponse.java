package com.eltaren.aigirl.service.data.entity;

public class MarketResponse {
}
