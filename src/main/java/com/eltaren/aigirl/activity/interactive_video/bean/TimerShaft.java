/*
 * Ties a video to an event id and a time within a group, with eventTime kept as a string. The
 * presenter uses videoId to check that a video may be played and to list a video's shafts;
 * isExecute is the only field that can change after construction.
 */
package com.eltaren.aigirl.activity.interactive_video.bean;

public class TimerShaft {
    private String videoId;
    private String videoGroupId;
    private String nextVideoId;
    private String eventTime;
    private String eventId;
    private boolean isExecute;

    public TimerShaft(String videoId, String videoGroupId, String nextVideoId, String eventTime, String eventId) {
        this.videoId = videoId;
        this.videoGroupId = videoGroupId;
        this.nextVideoId = nextVideoId;
        this.eventTime = eventTime;
        this.eventId = eventId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoGroupId() {
        return videoGroupId;
    }

    public String getNextVideoId() {
        return nextVideoId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean execute) {
        isExecute = execute;
    }
}
