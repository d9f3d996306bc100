/*
 * Defines the two sides of the interactive video screen. The View plays clips, shows and removes
 * tappable panels, and pauses or resumes playback. The Presenter loads the video group, runs event
 * groups, supplies each video's timed events and moves on to the next video.
 */
package com.eltaren.aigirl.activity.interactive_video;

import com.eltaren.aigirl.activity.interactive_video.bean.TimerShaft;
import com.eltaren.aigirl.activity.interactive_video.bean.UIView;
import com.eltaren.aigirl.base.BasePresenter;
import com.eltaren.aigirl.base.BaseView;

import java.util.ArrayList;

public interface InteractiveVideoContract {

    interface View extends BaseView<Presenter> {
        void playVideo(String videoPath,String currentVideoId);
        void showPanelView(UIView dataBean);
        void hideBtn(String eventId);
        void pauseVideo();
        void continueVideo();
        /**
         * Called when there is no video id to play; the fragment implementation closes the
         * activity.
         */
        void playVideoErrorByNullId();
    }

    interface Presenter extends BasePresenter {

        void loadVideoGroup();
        /**
         * Runs the event group for an event that a timed event or a panel tap has triggered in the
         * given video.
         */
        void executeEventGroup(String videoId, String eventId);
        ArrayList<TimerShaft> findTimeShaftByVideoId(String currentVideoId);
        void playNextVideo(String nextVideoId);
    }
}
