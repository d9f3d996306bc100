/*
 * Mutable entry for one video group in a listing, carrying its owner, name, cover photo and unlock
 * data. The four int constants are fixed codes with no shown use. Every field uses a boxed or
 * reference type, so any of them can be null when a value is absent.
 */
package com.eltaren.aigirl.activity.interactive_video.bean;

public class VideoGroupItem {

    public static final int TYPE_KEY = 3;
    public static final int TYPE_MONEY = 2;
    public static final int TYPE_FEELING_VALUE = 1;
    public static final int TYPE_FREE = 0;

    private String id;

    private String girlId;

    private String videoGroupId;

    private String videoGroupName;

    private Integer unlockType;

    private Double unlockValue;

    private String coverPhoto;

    /**
     * Exposed through getUnlock and setUnlock; unboxing a null value from getUnlock throws
     * NullPointerException, so callers check for null first.
     */
    private Boolean isUnlock;

    public Boolean getUnlock() {
        return isUnlock;
    }

    public void setUnlock(Boolean unlock) {
        isUnlock = unlock;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGirlId() {
        return girlId;
    }

    public void setGirlId(String girlId) {
        this.girlId = girlId;
    }

    public String getVideoGroupId() {
        return videoGroupId;
    }

    public void setVideoGroupId(String videoGroupId) {
        this.videoGroupId = videoGroupId;
    }

    public String getVideoGroupName() {
        return videoGroupName;
    }

    public void setVideoGroupName(String videoGroupName) {
        this.videoGroupName = videoGroupName;
    }

    public Integer getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(Integer unlockType) {
        this.unlockType = unlockType;
    }

    public Double getUnlockValue() {
        return unlockValue;
    }

    public void setUnlockValue(Double unlockValue) {
        this.unlockValue = unlockValue;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }
}
