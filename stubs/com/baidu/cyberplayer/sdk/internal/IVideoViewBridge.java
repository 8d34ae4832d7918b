/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk.internal;

import android.widget.RelativeLayout;

import com.baidu.cyberplayer.sdk.BVideoView;

public interface IVideoViewBridge {
    int getCurrentPosition();

    int getDuration();

    RelativeLayout getVideoView();

    boolean isPlaying();

    void pause();

    void resume();

    void seekTo(int msec);

    void setDecodeMode(int mode);

    void setMediaControllerBridge(IVideoViewControllerBridge bridge);

    void setOnCompletionListener(BVideoView.OnCompletionListener listener);

    void setOnErrorListener(BVideoView.OnErrorListener listener);

    void setOnInfoListener(BVideoView.OnInfoListener listener);

    void setOnPlayingBufferCacheListener(BVideoView.OnPlayingBufferCacheListener listener);

    void setOnPreparedListener(BVideoView.OnPreparedListener listener);

    void setVideoPath(String path);

    void showCacheInfo(boolean bln);

    void start();

    void stopPlayback();
}
