/*
 * One step of an interactive event group; the int codes are matched against eventType in the
 * presenter's executeEvent switch. How the presenter reads the args depends on the type: wait
 * reads arg1 as seconds, jump reads arg1 as the next video id, and show-button reads arg1 as
 * comma-separated view ids, arg2 as countdown seconds and arg3 as the group to run on expiry.
 */
package com.eltaren.aigirl.activity.interactive_video.bean;

public class Event {
    public static final int WAIT = 3033;
    public static final int JUMP_VIDEO = 1060;
    public static final int SHOW_BTN = 3010;
    public static final int HIDE_BTN = 3011;
    public static final int PAUSE_PLAY = 1041;
    public static final int CONTINUE_PLAY = 1040;
    public static final int SET_VALUE = 3031;

    private String eventGroupId;
    private String eventId;
    private int eventType;
    private String arg1;
    private String arg2;
    private String arg3;

    public Event(String eventGroupId, String eventId, int eventType, String arg1, String arg2, String arg3) {
        this.eventGroupId = eventGroupId;
        this.eventId = eventId;
        this.eventType = eventType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    public String getEventGroupId() {
        return eventGroupId;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public String getArg3() {
        return arg3;
    }
}
