/*
 * Shows one scene full screen, with two ExoPlayer instances stacked in the videos container. The
 * main player loops the scene video in FREE mode. The second player plays a greeting, then loops
 * the talk-prepare video, in CHAT mode. Callers must run initItem to bind child views, then init
 * to build the players, which ends in refreshView. After that, play, pause and switchModel set the
 * playWhenPrepare flag, and canPlay combines it with the unlock state and a global flag. A locked
 * scene shows a thumbnail and a price button instead of video, and playIntent and addTalkInfo post
 * their work to a handler rather than touching views directly.
 */
package com.eltaren.aigirl.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.eltaren.aigirl.GlobalData;
import com.eltaren.aigirl.MyApplication;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.Strings;
import com.eltaren.aigirl.dto.Scene;
import com.eltaren.aigirl.dto.UserGirlRecord;
import com.eltaren.aigirl.service.HttpCacheManager;
import com.eltaren.aigirl.util.HexUtils;
import com.eltaren.aigirl.util.StringUtils;
import com.eltaren.aigirl.views.host.HostView2;

import java.nio.charset.Charset;

public class FullScreenVideoView extends RelativeLayout {

    private static final String TAG = "FullScreenVideoView";

    /**
     * Message codes placed in the what field of messages sent to handler; playIntent sends
     * INIT_THREE_VIDEO and addTalkInfo sends ADD_TALK_VIEW.
     */
    static final int HIDDEN_MAIN_SECOND_VIDEO = 1;
    static final int INIT_THREE_VIDEO = 2;
    static final int ADD_TALK_VIEW = 3;
    /**
     * Stored in currentPlayer so it records which player initVideo prepared last.
     */
    static final String MAIN_PLAYER = "main";
    static final String SECOND_PLAYER = "second";
    public LinearLayout talkInfoView;
    public ScrollView talkInfoScroll;
    public RelativeLayout mainVideoBg;
    public RelativeLayout videos;
    public ImageView iconCircle;
    public ImageView imgThumb;
    public LottieAnimationView liaoAnim;
    public TextView nickName;
    public TextView loveIcon;
    public LinearLayout loveIconLl;
    public TextView loveValue;
    public ImageView smallIcon;
    public RelativeLayout actionBtn;
    public ImageView lockIcon;
    public TextView lockPrice;
    public RelativeLayout secondVideoBg;
    public PlayerView mainVideoView;
    public PlayerView secondVideoView;
    public LottieAnimationView heartAnim;
    public RelativeLayout talkRl;
    public ImageView textBtn;
    public ImageButton voiceBtn;
    public LinearLayout talkTipBtn;
    public LinearLayout shareLayout;
    public LinearLayout fbLayout;

    /**
     * Both players are created in init, so any method that reaches them before init runs throws a
     * NullPointerException.
     */
    ExoPlayer mainPlayer;
    ExoPlayer secondPlayer;
    String currentPlayer;
    /**
     * Becomes true only in initVideo, meaning the scene passed the unlock check; nothing in this
     * class sets it back to false, so a later locked refreshView does not undo it.
     */
    private boolean lockStatus = false;
    /**
     * The caller's wish to play: play sets it true, pause sets it false, and switchModel and
     * setPlayWhenPrepare set it directly.
     */
    private boolean playWhenPrepare = false;
    /**
     * Set true by the player listeners when they start playback and false by pause; play checks it
     * so a running video is not prepared again.
     */
    private boolean isPlaying = false;
    Context context;
    Scene scene;
    public PlayerView startVideoView;
    public PlayerView midVideoView;
    public PlayerView endVideoView;
    MediaPlayer voicePlayer;
    String currentText;
    private InteractiveModel currentModel;
    public RelativeLayout backIconsLayout;
    public ImageView backIcon;
    public LottieAnimationView thinking;

    public Scene getScene() {
        return scene;
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Caches child views by id from the inflated layout; it must run before init, because init,
     * refreshView and the listeners dereference these fields.
     */
    public void initItem(View convertView) {
        this.mainVideoBg = convertView.findViewById(R.id.main_video_bg);
        this.secondVideoBg = convertView.findViewById(R.id.second_video_bg);
        this.videos = convertView.findViewById(R.id.videos);
        this.mainVideoView = convertView.findViewById(R.id.main_video_view);
        this.secondVideoView = convertView.findViewById(R.id.second_video_view);
        this.startVideoView = convertView.findViewById(R.id.start_video_view);
        this.midVideoView = convertView.findViewById(R.id.mid_video_view);
        this.endVideoView = convertView.findViewById(R.id.end_video_view);
        this.imgThumb = convertView.findViewById(R.id.img_thumb);
        this.smallIcon = convertView.findViewById(R.id.small_icon);
        this.nickName = convertView.findViewById(R.id.nick_name);
        this.loveValue = convertView.findViewById(R.id.love_value);
        this.loveIcon = convertView.findViewById(R.id.love_icon);
        this.loveIconLl = convertView.findViewById(R.id.love_icon_ll);
        this.iconCircle = convertView.findViewById(R.id.icon_circle);
        this.actionBtn = convertView.findViewById(R.id.action_btn);
        this.liaoAnim = convertView.findViewById(R.id.liao_anim);
        this.heartAnim = convertView.findViewById(R.id.heart_anim);
        this.lockIcon = convertView.findViewById(R.id.lock_icon);
        this.lockPrice = convertView.findViewById(R.id.lock_price);
        this.talkRl = convertView.findViewById(R.id.talk_rl);
        this.textBtn = convertView.findViewById(R.id.text_btn);
        this.voiceBtn = convertView.findViewById(R.id.voice_btn);
        this.talkTipBtn = convertView.findViewById(R.id.talk_tip_btn);
        this.shareLayout = convertView.findViewById(R.id.ll_share);
        this.fbLayout = convertView.findViewById(R.id.ll_fb);
        this.talkInfoScroll = convertView.findViewById(R.id.talk_info_scroll);
        this.talkInfoView = convertView.findViewById(R.id.talk_info_view);
        this.backIconsLayout = convertView.findViewById(R.id.back_icons);
        this.backIcon = convertView.findViewById(R.id.back_icon);
        this.thinking = convertView.findViewById(R.id.thinking);
    }

    /**
     * Loads both background images through the cache proxy, builds one player per video view with
     * its state listener, and then picks locked or video UI through refreshView. The scene must be
     * non-null, since the log line already calls getId.
     */
    public void init(Context context, Scene scene, InteractiveModel model) {
        Log.i(TAG, "init scene" + scene.getId());
        this.context = context;
        this.scene = scene;
        this.currentModel = model;
        Picasso.with(this.context).load(HttpCacheManager.INSTANCE.getProxyUrl(this.scene.getSceneImageUrl())).fit().into((ImageView) mainVideoBg.findViewById(R.id.main_video_bg_image));
        Picasso.with(this.context).load(HttpCacheManager.INSTANCE.getProxyUrl(this.scene.getTalkPrepareImageUrl())).fit().into((ImageView) secondVideoBg.findViewById(R.id.second_video_bg_image));

        mainPlayer = createExoPlayer(context);
        mainPlayer.addListener(new AbstractExoPlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Ready and playing hides both backgrounds so the video shows. Ready but paused
                // starts playback only when canPlay holds and the model is FREE. Ended or idle in
                // FREE shows the main background again. For example, pause calls stop, which moves
                // the player to STATE_IDLE and lands in that last branch.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    setVideoBgVisible(false, false);
                } else if (playbackState == Player.STATE_READY) {
                    if (FullScreenVideoView.this.canPlay()) {
                        if (currentModel == InteractiveModel.FREE) {
                            mainPlayer.setPlayWhenReady(true);
                            isPlaying = true;
                        }
                    }
                } else if (playbackState == Player.STATE_ENDED || (playbackState == Player.STATE_IDLE)) {
                    if (currentModel == InteractiveModel.FREE) {
                        setVideoBgVisible(true, false);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // stop moves the player to idle, so in FREE mode the listener above shows the
                // background image in place of the failed video.
                Log.e(TAG, "main player error", error);
                mainPlayer.stop();
            }
        });
        mainVideoView.setPlayer(mainPlayer);
        mainVideoView.setUseController(false);
        mainVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // A transparent shutter means no opaque layer fills the view before the first frame is
        // rendered.
        mainVideoView.setShutterBackgroundColor(getResources().getColor(R.color.transparent));

        secondPlayer = createExoPlayer(context);
        secondPlayer.addListener(new AbstractExoPlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Unlike the main listener, this one starts playback on ready whenever canPlay
                // holds, whatever the model, and it restores only the second background, and only
                // in CHAT mode.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    setVideoBgVisible(false, false);
                } else if (playbackState == Player.STATE_READY) {
                    if (FullScreenVideoView.this.canPlay()) {
                        secondPlayer.setPlayWhenReady(true);
                        isPlaying = true;
                    }
                } else if (playbackState == Player.STATE_ENDED || (playbackState == Player.STATE_IDLE)) {
                    if (currentModel == InteractiveModel.CHAT) {
                        setVideoBgVisible(false, true);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "second player error", error);
                secondPlayer.stop();
            }
        });
        secondVideoView.setPlayer(secondPlayer);
        secondVideoView.setUseController(false);
        secondVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        refreshView();
    }

    /**
     * Always stores the model and the play wish, but refreshes only when canPlay holds; a locked
     * or paused view keeps the new model until a later refreshView uses it.
     */
    public void switchModel(InteractiveModel model, boolean startPlay) {
        this.currentModel = model;
        this.playWhenPrepare = startPlay;
        if (this.canPlay()) {
            refreshView();
        }
    }

    /**
     * A release type of "0" goes straight to video. Any other type needs a user record for this
     * girl and scene whose type is "1". Without such a record, the locked UI is shown: the
     * thumbnail, a clickable action button with the price, and hidden chat animation and back
     * icons.
     */
    public void refreshView() {
        if ("0".equals(this.scene.getReleaseType())) {
            initVideo();
        } else {
            UserGirlRecord record = GlobalData.getUserGirlRecord(scene.getGirlId(), scene.getId());
            if (record != null && "1".equals(record.getType())) {
                initVideo();
            } else {
                imgThumb.setVisibility(VISIBLE);
                actionBtn.setVisibility(VISIBLE);
                actionBtn.setBackground(this.context.getResources().getDrawable(R.drawable.layerlist_red_white_31));
                actionBtn.setClickable(true);
                lockIcon.setVisibility(VISIBLE);
                lockPrice.setVisibility(VISIBLE);
                liaoAnim.setVisibility(INVISIBLE);
                backIconsLayout.setVisibility(INVISIBLE);

                // The release amount is formatted by yuanFormat and followed by a fixed label; the
                // thumbnail loads from the raw scene image URL rather than the proxied one.
                lockPrice.setText(Strings.INSTANCE.yuanFormat(scene.getReleaseAmount()) + "解锁");
                Picasso.with(this.context).load(this.scene.getSceneImageUrl()).into(imgThumb);
            }
        }
    }

    /**
     * Pausing both players before preparing a new source leaves the listeners' ready branch to
     * decide whether playback starts, based on canPlay.
     */
    private void initVideo() {
        lockStatus = true;
        imgThumb.setVisibility(INVISIBLE);
        lockIcon.setVisibility(INVISIBLE);
        lockPrice.setVisibility(INVISIBLE);
        actionBtn.setVisibility(INVISIBLE);
        mainPlayer.setPlayWhenReady(false);
        secondPlayer.setPlayWhenReady(false);
        switch (currentModel) {
            case FREE:
                liaoAnim.setVisibility(VISIBLE);
                talkRl.setVisibility(INVISIBLE);
                talkInfoView.setVisibility(INVISIBLE);
                backIconsLayout.setVisibility(INVISIBLE);
                backIcon.clearAnimation();

                // The scene video is wrapped to loop, so the main player never reaches STATE_ENDED
                // in normal play; the main background stays visible until the first
                // ready-and-playing event hides it.
                mainPlayer.prepare(createMediaSource(context, HttpCacheManager.INSTANCE.getProxyUrl(scene.getSceneVideoUrl()), true));
                currentPlayer = MAIN_PLAYER;
                setVideoBgVisible(true, false);
                setVideoVisible(true, false);
                break;
            case CHAT:
                liaoAnim.setVisibility(INVISIBLE);
                talkRl.setVisibility(VISIBLE);
                talkInfoView.setVisibility(VISIBLE);
                backIconsLayout.setVisibility(VISIBLE);
                backIcon.startAnimation(HostView2.animation);

                mainVideoView.setVisibility(INVISIBLE);

                // The greeting plays once and is followed by the talk-prepare video. Because that
                // second item loops without limit, the concatenation never ends, and the player
                // moves from greeting to loop without a second prepare call.
                MediaSource greetSource = createMediaSource(context, HttpCacheManager.INSTANCE.getProxyUrl(scene.getGreetVideoUrl()), false);
                MediaSource talkPrepareSource = createMediaSource(context, HttpCacheManager.INSTANCE.getProxyUrl(scene.getTalkPrepareVideoUrl()), true);
                ConcatenatingMediaSource source = new ConcatenatingMediaSource(greetSource, talkPrepareSource);
                secondPlayer.prepare(source);
                currentPlayer = SECOND_PLAYER;
                setVideoBgVisible(false, true);
                setVideoVisible(false, true);
                break;
        }
    }

    /**
     * Prepares video again only when the view is unlocked, the global flag allows it, and no video
     * is already playing. The favorite value and coin labels are refreshed from GlobalData.user on
     * every call, even when no video starts.
     */
    public void play() {
        playWhenPrepare = true;
        if (canPlay() && !isPlaying) {
            refreshView();
        }
        this.loveValue.setText(StringUtils.Companion.formatAmount(GlobalData.user.favoriteValue.longValue()));
        this.loveIcon.setText(StringUtils.Companion.formatAmount(GlobalData.user.loveCoin.doubleValue()));
    }

    /**
     * All three conditions must hold; for example, an unlocked scene whose caller asked to play
     * still returns false while the global flag is off, so neither listener starts playback.
     */
    final boolean canPlay() {
        return this.lockStatus && this.playWhenPrepare && GlobalData.INSTANCE.getCanPlay();
    }

    /**
     * On an unlocked view this stops both players, which keeps them reusable through a later
     * prepare. It releases whatever players are attached to the three intent views and hides them,
     * and resets the voice player only while it is playing. On a locked view only the play wish is
     * cleared.
     */
    public void pause() {
        playWhenPrepare = false;
        if (this.lockStatus) {
            isPlaying = false;
            secondPlayer.stop();
            mainPlayer.stop();

            if (startVideoView.getPlayer() != null) {
                startVideoView.getPlayer().release();
            }
            startVideoView.setVisibility(INVISIBLE);
            if (midVideoView.getPlayer() != null) {
                midVideoView.getPlayer().release();
            }
            midVideoView.setVisibility(INVISIBLE);
            if (endVideoView.getPlayer() != null) {
                endVideoView.getPlayer().release();
            }
            endVideoView.setVisibility(INVISIBLE);
            if (voicePlayer != null) {
                if (voicePlayer.isPlaying()) {
                    voicePlayer.reset();
                }
            }

        }
    }


    /**
     * Created during construction; playIntent and addTalkInfo hand their work to it as messages
     * instead of changing views from the calling thread.
     */
    Handler handler = new FullScreenVideoViewHandler(this);

    /**
     * Keeps the text for initVoicePlayerByText and packs the three URLs under the keys
     * startVideoUrl, midVideoUrl and endVideoUrl. It then posts INIT_THREE_VIDEO and returns at
     * once, so the videos are not set up when this call returns.
     */
    public void playIntent(final String text, final String uri1, final String uri2, final String uri3) {
        this.currentText = text;

        Message message = Message.obtain();
        message.what = INIT_THREE_VIDEO;
        Bundle bundle = new Bundle();
        bundle.putString("startVideoUrl", uri1);
        bundle.putString("midVideoUrl", uri2);
        bundle.putString("endVideoUrl", uri3);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Enables the voice, text and tip controls together; only the voice button's alpha changes,
     * from 0.5 back to fully opaque.
     */
    final void enableRecordBtn() {
        voiceBtn.setClickable(true);
        voiceBtn.setEnabled(true);
        textBtn.setClickable(true);
        textBtn.setEnabled(true);
        talkTipBtn.setClickable(true);
        talkTipBtn.setEnabled(true);
        voiceBtn.setAlpha(1.0f);
    }

    /**
     * Disables the same three controls that enableRecordBtn enables and dims only the voice button
     * to half alpha.
     */
    final void disableRecordBtn() {
        voiceBtn.setClickable(false);
        voiceBtn.setEnabled(false);
        textBtn.setClickable(false);
        textBtn.setEnabled(false);
        talkTipBtn.setClickable(false);
        talkTipBtn.setEnabled(false);
        voiceBtn.setAlpha(0.5f);
    }

    /**
     * Encodes currentText as UTF-8 bytes and then as hex, two digits per byte, so the query needs
     * no escaping; "hi" (bytes 0x68, 0x69) becomes four hex digits. currentText is null until
     * playIntent has run, which makes this call throw.
     */
    final Uri initVoicePlayerByText() {
        String hex = HexUtils.toHex(this.currentText.getBytes(Charset.forName("UTF-8")));
        return Uri.parse("https://voice.example/speak?text=" + hex + "&girlId=" + this.scene.getGirlId());
    }

    public void setPlayWhenPrepare(boolean playWhenPrepare) {
        this.playWhenPrepare = playWhenPrepare;
    }

    /**
     * Posts ADD_TALK_VIEW with the text and the isGirl flag instead of adding the view directly,
     * so entries are handled in the order they were posted.
     */
    public void addTalkInfo(final String text, final boolean fromGirl) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putBoolean("isGirl", fromGirl);
        message.what = ADD_TALK_VIEW;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Runs directly on the caller's thread, unlike addTalkInfo, so a message still queued may add
     * an entry after the views are cleared.
     */
    public void cleanTalkInfo() {
        this.talkInfoView.removeAllViews();
    }

    public boolean isUnlocked() {
        return this.lockStatus;
    }

    /**
     * Returns the scene id, not a display name.
     */
    public String getName() {
        return this.scene.getId();
    }

    /**
     * Sets each background independently, so both can be shown or hidden at once.
     */
    final void setVideoBgVisible(boolean mainVideo, boolean secondVideo) {
        if (mainVideo) {
            mainVideoBg.setVisibility(VISIBLE);
        } else {
            mainVideoBg.setVisibility(INVISIBLE);
        }
        if (secondVideo) {
            secondVideoBg.setVisibility(VISIBLE);
        } else {
            secondVideoBg.setVisibility(INVISIBLE);
        }
    }

    private void setVideoVisible(boolean mainVisible, boolean secondVisible) {
        if (mainVisible) {
            mainVideoView.setVisibility(VISIBLE);
        } else {
            mainVideoView.setVisibility(INVISIBLE);
        }
        if (secondVisible) {
            secondVideoView.setVisibility(VISIBLE);
        } else {
            secondVideoView.setVisibility(INVISIBLE);
        }

        // When both flags are true the main video is brought to the front; when both are false the
        // z-order is left unchanged.
        if (mainVisible) {
            videos.bringChildToFront(mainVideoView);
        } else if (secondVisible) {
            videos.bringChildToFront(secondVideoView);
        }
    }

    /**
     * Builds a player with adaptive track selection and the default load control. playWhenReady is
     * false, so nothing plays until a listener or initVideo sets it.
     */
    static SimpleExoPlayer createExoPlayer(Context context) {
        DefaultRenderersFactory renderFactory = new DefaultRenderersFactory(context);

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(factory);
        LoadControl loadControl = new DefaultLoadControl();
        SimpleExoPlayer exoPlayer = ExoPlayerFactory.newSimpleInstance(renderFactory, trackSelector, loadControl);
        exoPlayer.setPlayWhenReady(false);
        return exoPlayer;
    }

    /**
     * Builds a progressive extractor source whose user agent comes from the application package
     * name. When looping is true, the source is wrapped in a LoopingMediaSource, which by default
     * repeats without limit.
     */
    static MediaSource createMediaSource(Context context, String url, boolean looping) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, MyApplication.context.getPackageName()), bandwidthMeter);

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(Uri.parse(url));
        if (looping) {
            return new LoopingMediaSource(mediaSource);
        } else {
            return mediaSource;
        }
    }

}
