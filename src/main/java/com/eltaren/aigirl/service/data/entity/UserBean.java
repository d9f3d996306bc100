package com.eltaren.aigirl.service.data.entity;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.eltaren.aigirl.BR;

import java.util.Date;
import java.util.Map;

public class UserBean extends BaseObservable {
    public String id;
    private String nickName;
    public Integer favoriteValue;
    public Double loveCoin;
    // 小钥匙
    public int materialCount;
    public String inviteCode;
    public boolean hasChangeName;
    public Map<String, Integer> ownGirls;
    public Map<String, Integer> restVoiceCount;
    public Map<String, Integer> restTextCount;
    public int restShareCount;
    public Map<String, Integer> girlsVoiceRewardTimes;
    public Map<String, Integer> girlsTextRewardTimes;
    // <girlId, 包月到期时间>
    public Map<String, Date> girlsMonthly;
    public Date createTime;
    public LoveCoinBubble loveCoinBubble;

    @Bindable
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        notifyPropertyChanged(BR.nickName);
    }

    @Bindable
    public Integer getFavoriteValue() {
        return favoriteValue;
    }

    public void setFavoriteValue(Integer favoriteValue) {
        this.favoriteValue = favoriteValue;
        notifyPropertyChanged(BR.favoriteValue);
    }

    @Bindable
    public Double getLoveCoin() {
        return loveCoin;
    }

    public void setLoveCoin(Double loveCoin) {
        this.loveCoin = loveCoin;
        notifyPropertyChanged(BR.loveCoin);
    }
}
