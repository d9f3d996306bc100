/*
 * Runs FullScreenVideoView's messages. One message hides the current main or second player, one
 * appends a chat line, and INIT_THREE_VIDEO builds a reply from three muted clips and a voice
 * track. The reply then runs as a chain. ReplyStartVideoListener starts the start clip once it is
 * ready and switches to the mid clip and the voice when it ends. The voice's completion listener
 * here moves on to the end clip, and ReplyEndVideoListener closes the sequence. At each step
 * videoView.canPlay() is checked; when it is false, the remaining players are released and the
 * record button is re-enabled.
 */
package com.eltaren.aigirl.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.eltaren.aigirl.R;

// FullScreenVideoView 的消息处理 Handler
class FullScreenVideoViewHandler extends Handler {

    /**
     * The view that every message works on. Its fields, such as currentPlayer, voicePlayer and the
     * video views, are the state shared with the three reply listeners.
     */
    final FullScreenVideoView videoView;

    /**
     * Handler's no-argument constructor binds to the looper of the constructing thread. Since
     * every message touches views, this handler has to be created on the main thread.
     */
    FullScreenVideoViewHandler(FullScreenVideoView fullScreenVideoView) {
        videoView = fullScreenVideoView;
    }

    // 当收到消息时，处理消息
    @Override
    public void handleMessage(Message msg) {
        // 获取消息的类型
        switch (msg.what) {
            // Sent by ReplyStartVideoListener once the start clip is ready, so the reply is
            // uncovered: the start view goes on top and the player named by currentPlayer is
            // paused and hidden.
            case FullScreenVideoView.HIDDEN_MAIN_SECOND_VIDEO:
                // 将 startVideoView 移到最前
                videoView.startVideoView.bringToFront();
                // 根据当前播放器的类型，停止播放相应的播放器
                switch (videoView.currentPlayer) {
                    case FullScreenVideoView.SECOND_PLAYER:
                        videoView.secondPlayer.setPlayWhenReady(false);
                        videoView.secondVideoView.setVisibility(View.INVISIBLE);
                    // The SECOND_PLAYER case has no break and falls into this one. With
                    // currentPlayer at SECOND_PLAYER, both the second and the main player are
                    // paused and hidden; with MAIN_PLAYER, only the main one is; any other value
                    // changes nothing.
                    case FullScreenVideoView.MAIN_PLAYER:
                        videoView.mainPlayer.setPlayWhenReady(false);
                        videoView.mainVideoView.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            // 接收新的开始/中间/结束视频地址时，创建三个播放器
            case FullScreenVideoView.INIT_THREE_VIDEO:
                // 恢复三个视频视图的可见性
                if (videoView.endVideoView.getVisibility() == View.INVISIBLE) {
                    // Views hidden by a previous reply are shown again. This happens before the
                    // bundle check, so it still happens when that check returns early.
                    videoView.endVideoView.setVisibility(View.VISIBLE);
                }
                if (videoView.midVideoView.getVisibility() == View.INVISIBLE) {
                    videoView.midVideoView.setVisibility(View.VISIBLE);
                }
                if (videoView.startVideoView.getVisibility() == View.INVISIBLE) {
                    videoView.startVideoView.setVisibility(View.VISIBLE);
                }

                // 读取开始/中间/结束视频地址
                Bundle bundle = msg.getData();
                // All three addresses are required. If any key is missing, the bundle is emptied
                // and the handler returns, so no players are made and the record button keeps its
                // state.
                if (!(bundle.containsKey("startVideoUrl") && bundle.containsKey("midVideoUrl") && bundle.containsKey("endVideoUrl"))) {
                    bundle.clear();
                    return;
                }

                // 获取要播放的视频
                String startVideoUrl = bundle.getString("startVideoUrl");
                String midVideoUrl = bundle.getString("midVideoUrl");
                String endVideoUrl = bundle.getString("endVideoUrl");
                // 记录日志，输出视频地址
                Log.i("FullScreenVideoView", "startVideoUrl: " + startVideoUrl);
                Log.i("FullScreenVideoView", "midVideoUrl: " + midVideoUrl);
                Log.i("FullScreenVideoView", "endVideoUrl: " + endVideoUrl);

                // 清空 bundle 中的数据
                bundle.clear();

                // 暂时禁用按钮
                videoView.disableRecordBtn();

                // 创建开始/中间/结束三个播放器
                SimpleExoPlayer startPlayer = FullScreenVideoView.createExoPlayer(videoView.context);
                SimpleExoPlayer midPlayer = FullScreenVideoView.createExoPlayer(videoView.context);
                SimpleExoPlayer endPlayer = FullScreenVideoView.createExoPlayer(videoView.context);
                // 三个播放器共用的监听
                ReplyVideoErrorListener sharedListener = new ReplyVideoErrorListener(this, startPlayer, midPlayer, endPlayer);

                // One error listener is shared, so a failure in any of the three players releases
                // all three.
                startPlayer.addListener(sharedListener);
                midPlayer.addListener(sharedListener);
                endPlayer.addListener(sharedListener);

                // All three players are muted; the reply's only sound is voicePlayer.
                startPlayer.setVolume(0f);
                midPlayer.setVolume(0f);
                endPlayer.setVolume(0f);

                // Only the start player reports ready and ended to ReplyStartVideoListener, which
                // drives the hand-over to the mid clip.
                startPlayer.addListener(new ReplyStartVideoListener(this, startPlayer, midPlayer, endPlayer));
                videoView.startVideoView.setPlayer(startPlayer);
                videoView.startVideoView.setUseController(false);
                videoView.startVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                startPlayer.prepare(FullScreenVideoView.createMediaSource(videoView.context, startVideoUrl, false));

                videoView.midVideoView.setPlayer(midPlayer);
                videoView.midVideoView.setUseController(false);
                videoView.midVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                // The mid clip is the only source created with the last argument true. It plays
                // from the end of the start clip until the voice completes.
                midPlayer.prepare(FullScreenVideoView.createMediaSource(videoView.context, midVideoUrl, true));

                endPlayer.addListener(new ReplyEndVideoListener(this, endPlayer));

                videoView.endVideoView.setPlayer(endPlayer);
                videoView.endVideoView.setUseController(false);
                videoView.endVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                endPlayer.prepare(FullScreenVideoView.createMediaSource(videoView.context, endVideoUrl, false));

                // 创建语音播放器
                Uri uri = videoView.initVoicePlayerByText();
                // The voice is created last and started by ReplyStartVideoListener together with
                // the mid clip. Each abort path in the listeners resets it.
                videoView.voicePlayer = MediaPlayer.create(videoView.context, uri);
                // When the voice finishes, the end clip takes over if canPlay still allows it.
                // Otherwise the end player is released, the voice is reset and the record button
                // is enabled. In both cases the mid player ends here, so the voice's length sets
                // how long the mid clip plays.
                videoView.voicePlayer.setOnCompletionListener((mp -> {
                    // 判断是否可以播放
                    if (videoView.canPlay()) {
                        endPlayer.setPlayWhenReady(true);
                        videoView.videos.bringChildToFront(videoView.endVideoView);
                        videoView.midVideoView.setVisibility(View.INVISIBLE);
                    } else {
                        endPlayer.release();
                        videoView.voicePlayer.reset();
                        videoView.enableRecordBtn();
                    }
                    // 释放 midPlayer 实例
                    midPlayer.stop();
                    midPlayer.release();
                 }));
                break;
            // 在聊天对话框中增加一段聊天信息
            case FullScreenVideoView.ADD_TALK_VIEW:
                Bundle data = msg.getData();
                if (!(data.containsKey("text") && data.containsKey("isGirl"))) {
                    return;
                }
                String text = data.getString("text");
                boolean isGirl = data.getBoolean("isGirl");

                // 添加一个聊天的布局进去
                LayoutInflater inflater = LayoutInflater.from(videoView.context);
                // Inflated with talkInfoView as the parent for layout params but not attached; it
                // is added below once its text and width are set.
                View view = inflater.inflate(R.layout.view_talk_info, videoView.talkInfoView, false);
                ImageView imageView = view.findViewById(R.id.talk_info_icon);
                TextView textView = view.findViewById(R.id.talk_info_detail);
                SpannableString spannableString;
                if (isGirl) {
                    // 女生说的话
                    imageView.setImageDrawable(videoView.getResources().getDrawable(R.drawable.ta));
                    // The girl's line is prefixed with the scene's girl name, and only that prefix
                    // is coloured. For a five-character name, the head is 7 characters and the
                    // span 0..7 covers the name, colon and space.
                    String head = videoView.scene.getGirlName() + ": ";
                    spannableString = new SpannableString(head + text);
                    ForegroundColorSpan foregroundColor = new ForegroundColorSpan(videoView.getResources().getColor(R.color.text_heavy_pink));
                    spannableString.setSpan(foregroundColor, 0, head.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // 我说的话
                    imageView.setImageDrawable(videoView.getResources().getDrawable(R.drawable.wo));
                    String head = "我: ";
                    spannableString = new SpannableString(head + text);
                    ForegroundColorSpan foregroundColor = new ForegroundColorSpan(videoView.getResources().getColor(R.color.text_light_blue_0));
                    spannableString.setSpan(foregroundColor, 0, head.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
                // 设置消息框的最大宽度为对话区域宽度的 3/4
                textView.setMaxWidth(videoView.talkInfoView.getWidth() * 3 / 4);
                // The width cap above is three quarters of talkInfoView's current width,
                // multiplied before dividing: 801 px gives 2403 / 4 = 600. Before the talk area is
                // laid out, getWidth returns 0, and the cap is 0 too.
                videoView.talkInfoView.addView(view);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LinearLayout.LayoutParams margins are raw pixels, not dp.
                params.topMargin = 14;
                params.gravity = Gravity.LEFT;
                params.setMarginStart(10);
                // The scroll below is posted 200 ms later so the new row has been laid out before
                // fullScroll runs; scrolling at once could stop short of it.
                view.setLayoutParams(params);

                // 滚动到最底部
                videoView.talkInfoScroll.postDelayed(() -> videoView.talkInfoScroll.fullScroll(View.FOCUS_DOWN), 200L);
                break;
        }
    }
}
