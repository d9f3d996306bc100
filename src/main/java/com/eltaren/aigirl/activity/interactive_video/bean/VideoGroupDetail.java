/*
 * Holds everything the presenter needs for one group: timer shafts, interactive events, views,
 * component templates and the id of the video to play first. It has only getters, so its fields
 * are set from outside ordinary Java calls.
 */
package com.eltaren.aigirl.activity.interactive_video.bean;

import java.util.List;

public class VideoGroupDetail {
    private List<TimerShaft> timerShafts;
    private List<Event> interactiveEvents;
    private List<UIView> uiViews;
    private String firstVideoId;
    private List<UIComponent> uiComponent;

    public List<TimerShaft> getTimerShafts() {
        return timerShafts;
    }

    public List<Event> getInteractiveEvents() {
        return interactiveEvents;
    }

    public List<UIView> getUiViews() {
        return uiViews;
    }

    public String getFirstVideoId() {
        return firstVideoId;
    }

    public List<UIComponent> getUiComponent() {
        return uiComponent;
    }
}
