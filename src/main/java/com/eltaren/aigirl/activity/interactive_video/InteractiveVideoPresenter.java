/*
 * Loads one video group's detail, groups its interactive events by group id, preloads button
 * images with Picasso and starts the first video. Running an event group feeds a copy of its list
 * through a main-looper Handler: each message runs the head event and reposts the rest, delayed
 * when that event is a wait. A show-button event can start an Rx timer that, on expiry, runs the
 * group named in its arg3 for the current video. The lists and map are null until the detail
 * request succeeds, so playback, lookups and event groups depend on loadVideoGroup having
 * finished.
 */
package com.eltaren.aigirl.activity.interactive_video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cangjie.basetool.utils.DebugLog;
import com.squareup.picasso.Picasso;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.MyApplication;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.interactive_video.bean.Event;
import com.eltaren.aigirl.activity.interactive_video.bean.TimerShaft;
import com.eltaren.aigirl.activity.interactive_video.bean.UIComponent;
import com.eltaren.aigirl.activity.interactive_video.bean.UIView;
import com.eltaren.aigirl.service.data.RestRepository;
import com.eltaren.aigirl.service.event.Events;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InteractiveVideoPresenter implements InteractiveVideoContract.Presenter {
    private static final int WHAT_EXECUTE = 1;
    private final String videoGroupId;
    private final String girlId;
    private final RestRepository mRepository;
    private final InteractiveVideoContract.View mView;

    private List<TimerShaft> timerShafts;
    private Map<String, List<Event>> eventMap;
    private List<UIView> views;
    private List<UIComponent> uiComponents;
    private Disposable eventGroupSubcribe;
    private Disposable clickBtnCountDownSubscribe;

    private String currentVideoId;
    private Handler handler;
    final Context mContext;
    private Event currentEvent;

    public InteractiveVideoPresenter(@NonNull RestRepository mRepository, @NonNull InteractiveVideoContract.View mView, String videoGroupId, String girlId, Context mContext) {
        this.mRepository = mRepository;
        this.mView = mView;
        // A null group id falls back to "1", so the detail request always has an id to send.
        this.videoGroupId = videoGroupId == null ? "1" : videoGroupId;
        this.girlId = girlId;
        this.mView.setPresenter(this);
        this.mContext = mContext;
        // Runs the events of a group one by one; a WAIT event delays the next one by arg1 seconds
        handler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The list is drained in place, which is why executeEventGroup passes a copy
                // rather than the list stored in eventMap.
                List<Event> events = (List<Event>) msg.obj;
                if (events != null && events.size() > 0) {
                    Event event = events.remove(0);
                    executeEvent(event);
                    long sleepTime = 0;
                    if (event.getEventType() == Event.WAIT && !TextUtils.isEmpty(event.getArg1())) {
                        // Worked example: arg1 "1.5" gives 1.5f * 1000f = 1500 ms before the next
                        // event; a non-numeric arg1 makes Float.valueOf throw
                        // NumberFormatException.
                        sleepTime = (long) (Float.valueOf(event.getArg1()) * 1000f);
                    }
                    DebugLog.w("handleMessage " + event.getEventId() + ", sleepTime : " + sleepTime);
                    // The remainder is reposted even when empty; that message then does nothing,
                    // which ends the chain.
                    exe(events, sleepTime);
                }
            }
        };
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void loadVideoGroup() {
        // Nothing is stored or played unless response.res is true.
        RestRepository.getInstance().videoGroupDetail(GlobalData.uid, videoGroupId, (response) -> {
            if (response.res) {
                timerShafts = response.data.getTimerShafts();
                List<Event> interactiveEvents = response.data.getInteractiveEvents();
                // Events keep their server order inside each group, e.g. A(g1), B(g2), C(g1) gives
                // g1 -> [A, C] and g2 -> [B].
                eventMap = new HashMap();
                for (Event event : interactiveEvents) {
                    String eventGroupId = event.getEventGroupId();
                    if (eventMap.containsKey(eventGroupId)) {
                        eventMap.get(eventGroupId).add(event);
                    } else {
                        ArrayList<Event> events = new ArrayList<>();
                        events.add(event);
                        eventMap.put(eventGroupId, events);
                    }
                }
                views = response.data.getUiViews();
                uiComponents = response.data.getUiComponent();
                preloadResource(uiComponents);

                String firstVideoId = response.data.getFirstVideoId();

                // 播放器事件监听
                Map eventData = new HashMap();
                eventData.put("girl_id", girlId);
                eventData.put("video_id", videoGroupId);
                ((InteractiveVideoFragment) mView).setVideoListener(new InteractiveVideoFragment.VideoListener() {
                    @Override
                    public void onError(Exception error) {
                        // A copy is used so the error key never leaks into the map shared by
                        // onStart and onComplete.
                        Map errorData = new HashMap(eventData);
                        if (error != null) errorData.put("error", error.getMessage());

                        Events.sendEvent(mContext, "video_error", errorData);
                    }

                    @Override
                    public void onStart() {
                        Events.sendEvent(mContext, "video_start", eventData);
                    }

                    @Override
                    public void onComplete() {
                        Events.sendEvent(mContext, "video_complete", eventData);
                    }
                });

                // Set before playing so a countdown that fires later reports this video id.
                currentVideoId = firstVideoId;
                mView.playVideo(getVideoPath(firstVideoId), firstVideoId);
            }
        });
    }

    private String getVideoPath(String videoId) {
        // The format resource receives girlId and then videoId twice.
        return mContext.getResources().getString(R.string.video_resource_path_model, girlId, videoId, videoId);
    }

    private void preloadResource(List<UIComponent> uiComponents) {
        for (UIComponent uiComponent : uiComponents) {
            String type = uiComponent.getType();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            // Type "1" also warms the pressed image; any other non-empty type only the normal one,
            // and an empty type is skipped.
            if (type.equals("1")) {
                preloadResource(uiComponent.getNormalPic());
                preloadResource(uiComponent.getPressedPic());
            } else {
                preloadResource(uiComponent.getNormalPic());
            }
        }
    }

    private void preloadResource(String pic) {
        // fetch() only downloads into Picasso's cache, with no target view.
        Picasso.with(MyApplication.context).load("https://cdn-test.example/view/" + pic).fetch();
    }

    @Override
    public void unsubscribe() {
        stopCountDown();
        // Passing null removes every pending message, which stops an event chain partway through.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void executeEventGroup(String videoId, String eventGroupId) {
        if (eventGroupSubcribe != null && eventGroupSubcribe.isDisposed()) {
            eventGroupSubcribe.dispose();
        }

        Map eventData = new HashMap();
        eventData.put("video_id", videoId);
        eventData.put("girl_id", girlId);
        eventData.put("eventId", eventGroupId);
        Events.sendEvent(mContext, "option_complete", eventData);

        List<Event> events = findEventById(eventGroupId);
        exe(events == null ? null : new ArrayList<>(events), 0);
    }

    private void exe(List<Event> events, long delay) {
        Message message = handler.obtainMessage();
        message.what = WHAT_EXECUTE;
        message.obj = events;
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Types not listed, including WAIT, do nothing here; a wait only sets the delay in
     * handleMessage.
     */
    private void executeEvent(Event event) {
        DebugLog.w(event.getEventGroupId());
        switch (event.getEventType()) {
            case Event.JUMP_VIDEO:
                jumpVideo(event);
                break;
            case Event.SHOW_BTN:
                showBtn(event);
                break;
            case Event.HIDE_BTN:
                hideBtn(event);
                break;
            case Event.PAUSE_PLAY:
                pauseVideo(event);
                break;
            case Event.CONTINUE_PLAY:
                mView.continueVideo();
                break;
            default:
                break;
        }
    }

    private void pauseVideo(Event event) {
        mView.pauseVideo();
    }

    void stopCountDown() {
        if (clickBtnCountDownSubscribe != null && !clickBtnCountDownSubscribe.isDisposed()) {
            clickBtnCountDownSubscribe.dispose();
        }
    }

    private void jumpVideo(Event event) {
        String nextVideoId = event.getArg1();
        DebugLog.w("处理事件: " + event.getEventId());
        playNextVideo(nextVideoId);
    }

    /**
     * The countdown starts before the buttons show; arg1 is comma-separated, so "b1,b2" gives two
     * showPanelView calls, and an unknown id passes null to the view.
     */
    private void showBtn(Event event) {
        startCountDown(event);
        String[] components = event.getArg1().split(",");
        for (String componentId : components) {
            UIView view = findViewById(componentId);
            mView.showPanelView(view);
        }
        DebugLog.w("showBtn");
    }

    private void hideBtn(Event event) {
        String arg1 = event.getArg1();
        mView.hideBtn(arg1);
    }

    private void startCountDown(Event event) {
        // Recorded even when arg2 is empty and no timer starts.
        currentEvent = event;
        String countDownTime = event.getArg2();
        if (TextUtils.isEmpty(countDownTime)) {
            return;
        }
        // Cancels any earlier countdown so at most one is pending.
        stopCountDown();
        // arg2 is read as whole seconds; a value such as "1.5" makes Integer.valueOf throw
        // NumberFormatException.
        clickBtnCountDownSubscribe = Observable.timer(Integer.valueOf(countDownTime), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String eventId = event.getArg3();
                        // executeEventGroup only posts a message, so this subscription is still
                        // the current one when stopCountDown runs next.
                        executeEventGroup(currentVideoId, eventId);
                        stopCountDown();
                    }
                });
    }

    /**
     * Returns the first view whose componentId matches and attaches its component on each lookup,
     * changing the shared UIView object.
     */
    public UIView findViewById(String componentId) {
        for (UIView view : views) {
            if (view.getComponentId().equals(componentId)) {
                view.setUiComponent(findComponentById(view.getComponentModuleId()));
                return view;
            }
        }
        return null;
    }

    public UIComponent findComponentById(String componentModuleId) {
        for (UIComponent uiComponent : uiComponents) {
            if (uiComponent.get_id().equals(componentModuleId))
                return uiComponent;
        }
        return null;
    }

    public List<Event> findEventById(String eventId) {
        return eventMap.get(eventId);
    }

    @Override
    public void playNextVideo(String videoId) {
        // A video can only be played when at least one timer shaft names it; otherwise the view is
        // told the id was not found.
        boolean isInclude = false;
        for (TimerShaft timerShaft : timerShafts) {
            if (timerShaft.getVideoId().equals(videoId)) {
                isInclude = true;
                break;
            }
        }
        if (isInclude) {
            currentVideoId = videoId;
            mView.playVideo(getVideoPath(currentVideoId), videoId);
        } else {
            mView.playVideoErrorByNullId();
            DebugLog.w("在视频列表中找不到视频ID: " + videoId);
        }
    }

    @Override
    public ArrayList<TimerShaft> findTimeShaftByVideoId(String videoId) {
        ArrayList<TimerShaft> timerShaftArrayList = new ArrayList<>();
        for (TimerShaft timerShaft : timerShafts) {
            if (timerShaft.getVideoId().equals(videoId))
                timerShaftArrayList.add(timerShaft);
        }
        return timerShaftArrayList;
    }

    public String getGirlId() {
        return girlId;
    }
}
