/*
 * Plays a chain of HLS videos through ExoHlsPlayer and lays tappable panels over them, all at the
 * presenter's direction. playVideo clears the panels, starts an asynchronous prepare and fetches
 * that video's timed events. A once-per-second interval then compares the playback position in
 * whole seconds with each event time and asks the presenter to run the matching event group. On
 * completion, the timed entry without a time supplies the next video id; if there is none, the
 * optional listener is told. start must bind the views and create the player before the group is
 * loaded.
 */
package com.eltaren.aigirl.activity.interactive_video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnCompletionListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.ExoHlsPlayer;
import com.cangjie.basetool.utils.DebugLog;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Picasso;
import com.eltaren.aigirl.MyApplication;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.activity.interactive_video.bean.TimerShaft;
import com.eltaren.aigirl.activity.interactive_video.bean.UIComponent;
import com.eltaren.aigirl.activity.interactive_video.bean.UIView;
import com.eltaren.aigirl.base.BaseHeadFragment;
import com.eltaren.aigirl.service.event.Events;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InteractiveVideoFragment extends BaseHeadFragment<InteractiveVideoContract.Presenter> implements InteractiveVideoContract.View {
    @BindView(R.id.panel_container)
    FrameLayout panel_container;
    @BindView(R.id.playerView)
    PlayerView playerView;
    private ExoHlsPlayer player;
    /**
     * The running per-second countdown. It is disposed before a new one starts and when the
     * fragment is destroyed.
     */
    private Disposable subscribe;
    /**
     * The timed entry that has no event time, whose next video id is played when the current video
     * ends. It is reset to null for each new video.
     */
    private TimerShaft currentTimerShaft;
    /**
     * Id of the video now playing. It is passed with every executed event and with analytics
     * events.
     */
    private String currentVideoId=null;
    private VideoListener videoListener;
    /**
     * Display size in pixels, read in start and used to place panels.
     */
    private int screenWidth;
    private int screenHeight;

    public InteractiveVideoFragment() {
        // Requires empty public constructor
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static InteractiveVideoFragment newInstance() {
        Bundle args = new Bundle();
        InteractiveVideoFragment fragment = new InteractiveVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Set in start and released in onDestroyView.
     */
    Unbinder unbinder;


    /**
     * Creates the player, attaches its ExoPlayer to the view with controls hidden, and installs
     * the error, prepared and completion listeners.
     */
    private void setupVideo() {
        player = new ExoHlsPlayer(getContext());
        playerView.setPlayer(player.getExoPlayer());
        playerView.setUseController(false);
        playerView.requestFocus();
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(PlayerException e) {
                // On a playback error: notify the listener if one is set, show the message,
                // release the player and close the activity.
                if (videoListener != null) {
                    videoListener.onError(e);
                }
                display(e.getMessage() + "  请稍后再试");
                stopPlaybackVideo();
                getActivity().finish();
            }
        });
        // 添加监听器,播放开始
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                //开始播放
                if (videoListener != null) {
                    videoListener.onStart();
                }
                // prepare is asynchronous, so playback only begins here once the player is ready.
                player.start();
            }
        });
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // A null entry means no end-of-video entry was reached, so the chain ends;
                // otherwise the presenter plays the entry's next video.
                if (currentTimerShaft == null) {
                    if (videoListener != null) {
                        videoListener.onComplete();
                    }
                } else {
                    mPresenter.playNextVideo(currentTimerShaft.getNextVideoId());
                }

            }
        });
    }

    @Override
    public void playVideo(String videoURL, String currentVideoId) {
        DebugLog.w("path" + videoURL);
        this.currentVideoId=currentVideoId;
        // Cleared before the lookup so the previous video's next target cannot carry over.
        currentTimerShaft = null;
        panel_container.removeAllViews();
        realPlayVideo(videoURL);

        //查找时间事件的节点
        ArrayList<TimerShaft> timerShafts = mPresenter.findTimeShaftByVideoId(currentVideoId);
        if (timerShafts == null || timerShafts.size() == 0) {
            return;
        }
        countDownEvent(timerShafts);
    }

    /**
     * Errors from setDataSource or prepare are only shown to the user; the activity stays open.
     */
    private void realPlayVideo(String videoURL) {
        try {
            DebugLog.w(videoURL);
            player.setDataSource(videoURL);
            player.prepare();//异步的方法
        } catch (Exception e) {
            DebugLog.w(e.getMessage());
            display(e.getMessage() + "  请稍后再试");
        }
    }

    /**
     * Each tick runs on the main thread and reads the player position. Entries already marked
     * executed are skipped, so each entry acts at most once per list.
     */
    private void countDownEvent(final ArrayList<TimerShaft> timerShafts) {
        DebugLog.w("countDownEvent");
        if (subscribe != null) {
            subscribe.dispose();
        }
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long currentPosition = player.getCurrentPosition();
                        DebugLog.w("currentPosition " + currentPosition);
                        for (TimerShaft timerShaft : timerShafts) {
                            if (timerShaft.isExecute()) { //已执行过
                                continue;
                            }
                            String eventTime = timerShaft.getEventTime();
                            // An entry with no time is not an event. On the first tick it becomes
                            // the end-of-video entry; if there are several, the last one in the
                            // list wins.
                            if (TextUtils.isEmpty(eventTime)) {
                                currentTimerShaft = timerShaft;
                                timerShaft.setExecute(true);
                                continue;
                            }
                            // Example: a position of 12500 ms gives 12 s, so an event time of "12"
                            // fires now and "13" waits for a later tick.
                            if (currentPosition / 1000 >= Long.valueOf(eventTime)) {
                                String eventId = timerShaft.getEventId();
                                mPresenter.executeEventGroup(currentVideoId, eventId);
                                timerShaft.setExecute(true);
                            }
                        }


                    }
                });
    }

    @Override
    public void showPanelView(final UIView uiView) {
        if (uiView == null) {
            return;
        }
        // Reports an analytics event with the current video and girl ids each time a panel is
        // shown.
        Map<String, String> params=new HashMap<>();
        params.put("video_id",currentVideoId);
        params.put("girl_id",((InteractiveVideoPresenter)mPresenter).getGirlId());
        Events.sendEvent(getContext(),"option_start",params);
        final FrameLayout frameLayout = (FrameLayout) android.view.View.inflate(getContext(), R.layout.include_panel, null);
        // hideBtn finds the panel through this component-id tag.
        frameLayout.setTag(uiView.getComponentId());
        String text = uiView.getText();
        if (!TextUtils.isEmpty(text)) {
            TextView tv = frameLayout.findViewById(R.id.tv);
            tv.setText(text);
        }

        // A tap on a panel with no event id does nothing. Otherwise the presenter's countdown is
        // stopped first, then the event group runs.
        frameLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String eventId = uiView.getEventId();
                if (TextUtils.isEmpty(eventId)) {
                    return;
                }
                ((InteractiveVideoPresenter) mPresenter).stopCountDown();
                mPresenter.executeEventGroup(currentVideoId, eventId);
            }
        });
        final UIComponent uiComponent = uiView.getUiComponent();
        final ImageView iv = frameLayout.findViewById(R.id.iv);
        // Picasso's get() blocks, so both images load on a separate thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap normalBitmap=null;
                final StateListDrawable drawable = new StateListDrawable();
                try {
                    normalBitmap = Picasso.with(MyApplication.context).load("https://assets.example/view/" + uiComponent.getNormalPic()).get();
                    if (normalBitmap == null) {
                        return;
                    }
                    // The negative state_pressed entry is used when the panel is not pressed; the
                    // pressed image is used while it is held.
                    drawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(normalBitmap));
                    Bitmap clickBitmap = Picasso.with(MyApplication.context).load("https://assets.example/view/" + uiComponent.getPressedPic()).get();
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(clickBitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the normal image failed with an IOException, nothing is applied and the panel
                // keeps its layout defaults.
                if (normalBitmap == null) {
                    return;
                }
                final Bitmap finalNormalBitmap = normalBitmap;
                // View changes are posted back to the UI thread. The panel takes the image view's
                // layout params, resized to the normal bitmap's pixel size.
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageDrawable(drawable);
                        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                        layoutParams.width = finalNormalBitmap.getWidth();
                        layoutParams.height = finalNormalBitmap.getHeight();
                        frameLayout.setLayoutParams(layoutParams);
                    }
                });
            }
        }.start();


        // The panel is positioned and added at once, before its images arrive.
        setViewPosition(uiComponent, frameLayout);

        panel_container.addView(frameLayout);
    }

    /**
     * defaultPosition holds "x,y" fractions. Each is turned into (fraction − 0.5) × screen size,
     * so 0.5 gives 0, and x 0.75 on a 1080 px width gives 270.
     */
    private void setViewPosition(UIComponent uiComponent, FrameLayout frameLayout) {

        //按屏幕比例换算位置
        String defaultPosition = uiComponent.getDefaultPosition();
        String[] split = defaultPosition.split(",");
        Float x = Float.valueOf(split[0]);
        Float y = Float.valueOf(split[1]);


        float xx = screenWidth * (x - 0.5f);
        float yy = screenHeight * (y - 0.5f);

        frameLayout.setX(xx);
        frameLayout.setY(yy);
    }

    @Override
    public void hideBtn(String id) {
        // An empty id cannot match a tag, so a message is shown instead.
        if (TextUtils.isEmpty(id)) {
            display("隐藏按钮失败，没有找到按钮ID为:" + id);
            return;
        }
        int childCount = panel_container.getChildCount();
        // Only the first panel with a matching tag is removed. The loop breaks right after the
        // removal, so the shifted child indexes are never used.
        for (int i = 0; i < childCount; i++) {
            FrameLayout frameLayout = (FrameLayout) panel_container.getChildAt(i);
            Object tag = frameLayout.getTag();
            if (id.equals(tag)) {
                frameLayout.setVisibility(View.GONE);
                panel_container.removeView(frameLayout);
                break;
            }
        }

    }

    @Override
    public void pauseVideo() {
        player.pause();
    }

    @Override
    public void continueVideo() {
        player.start();
    }

    @Override
    public void playVideoErrorByNullId() {
        getActivity().finish();
    }

    /**
     * The order matters: views are bound and the player is created before loadVideoGroup, which
     * can lead to playVideo. The screen size is read last.
     */
    @Override
    public void start(View view) {
        unbinder = ButterKnife.bind(this, view);
        hideHeadArea();
        setupVideo();
        mPresenter.loadVideoGroup();
        obtainScreenWidthAndHeight();
    }

    private void obtainScreenWidthAndHeight() {
        DisplayMetrics display = this.getContext().getResources().getDisplayMetrics();
        this.screenWidth = display.widthPixels;
        this.screenHeight = display.heightPixels;
        DebugLog.w("screenWidth : " + screenWidth);
        DebugLog.w("screenHeight : " + screenHeight);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Playback pauses and resumes with the fragment's lifecycle.
     */
    @Override
    public void onResume() {

        super.onResume();
        player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    /**
     * Stops the countdown first so no tick reads the player after it has been released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        this.stopPlaybackVideo();

    }

    /**
     * 停止播放
     */
    private void stopPlaybackVideo() {
        player.pause();
        player.release();
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_interactive_video;
    }

    @OnClick(R.id.iv_back)
    public void back() {
        getActivity().finish();
    }

    public String getCurrentVideoId() {
        return currentVideoId;
    }

    /**
     * Optional playback callbacks. The field is null unless setVideoListener is called, and every
     * call checks for null.
     */
    public interface VideoListener {
        void onError(Exception e);

        void onComplete();

        void onStart();
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
