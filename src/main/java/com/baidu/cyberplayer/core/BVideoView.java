/*
 * Wraps a CyberPlayer in a layout that holds its drawing surface and a centred cache-percent text,
 * and turns the player's callbacks into the view's own listener calls. Three flags track the
 * lifecycle. start begins an asynchronous prepare and records that playback was requested, and
 * onPrepared starts the player when it was. Completion, error and stopPlayback clear the flags, so
 * the next start prepares again. pause, seekTo and the getters pass straight to the player, while
 * resume only acts once prepared.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.player.CyberPlayer;
import com.baidu.cyberplayer.core.player.CyberPlayerSurface;

import java.io.IOException;

/**
 * A video view: a CyberPlayerSurface driven by a CyberPlayer, with an optional text that shows
 * the buffer cache percent. Positions and durations are in seconds. It is built in code, so the
 * engine package name (pkg) that the constructors take is not needed.
 */
public class BVideoView extends RelativeLayout implements CyberPlayer.OnPreparedListener,
        CyberPlayer.OnCompletionListener, CyberPlayer.OnErrorListener, CyberPlayer.OnInfoListener,
        CyberPlayer.OnBufferingUpdateListener, CyberPlayer.OnPlayingBufferCacheListener {

    private static final String TAG = "BVideoView";

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private CyberPlayer mPlayer;
    private CyberPlayerSurface mSurface;
    private TextView mCacheText;

    private String mVideoPath = null;
    /**
     * mPreparing blocks a second prepare while one is in flight. mPrepared allows resume and
     * direct starts. mStartOnPrepared remembers a start asked for before preparation ended.
     */
    private boolean mPreparing = false;
    private boolean mPrepared = false;
    private boolean mStartOnPrepared = false;
    private boolean mShowCacheInfo = false;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;

    public BVideoView(Context context, String pkg) {
        this(context, null, 0, pkg);
    }

    public BVideoView(Context context, AttributeSet attrs, String pkg) {
        this(context, attrs, 0, pkg);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle, String pkg) {
        super(context, attrs, defStyle);

        // The surface is added first and the cache text second, so the text is child 1 and draws
        // over the video; the tests rely on that index.
        mSurface = new CyberPlayerSurface(context);
        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(CENTER_IN_PARENT);
        addView(mSurface, surfaceParams);

        mCacheText = new TextView(context);
        mCacheText.setTextColor(Color.WHITE);
        mCacheText.setVisibility(View.GONE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(mCacheText, textParams);

        mPlayer = new CyberPlayer(context);
        // The view registers itself for all six player callbacks, so the player's events pass
        // through the handlers below before any client listener.
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnPlayingBufferCacheListener(this);
    }

    /**
     * Hands the developer key pair to the player, which signs cloud transcoding requests with it.
     */
    public static void setAKSK(String ak, String sk) {
        CyberPlayer.setBAEKey(ak, sk);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        mOnPlayingBufferCacheListener = listener;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    /**
     * Only honoured before the first start, while the player is idle.
     */
    public void setDecodeMode(int mode) {
        mPlayer.setDecodeMode(mode);
    }

    /**
     * Prepares the video when it is not prepared yet and starts it once it is.
     */
    public void start() {
        // Once prepared, start just resumes the player; the path is not read again.
        if (mPrepared) {
            mPlayer.start();
            return;
        }
        // The request is recorded even when no preparation can begin yet, so a running prepare
        // honours it, and so does a later start once a path is set.
        mStartOnPrepared = true;
        if (mPreparing || mVideoPath == null)
            return;
        mPreparing = true;
        // Each new preparation resets the player first, including after a completion or error has
        // cleared mPrepared.
        mPlayer.reset();
        mPlayer.setDisplay(mSurface);
        try {
            mPlayer.setDataSource(mVideoPath);
        } catch (IOException e) {
            // A failed setDataSource is only logged; prepareAsync still runs.
            Log.w(TAG, "setDataSource:: " + e.toString());
        }
        mPlayer.prepareAsync();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void resume() {
        // Before preparation, and after completion, error or stopPlayback, this does nothing.
        if (mPrepared)
            mPlayer.start();
    }

    public void seekTo(int sec) {
        mPlayer.seekTo(sec);
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void stopPlayback() {
        // Clearing all three flags makes the next start run a full reset and prepare.
        mPlayer.stop();
        mPlayer.reset();
        mPreparing = false;
        mPrepared = false;
        mStartOnPrepared = false;
    }

    public void showCacheInfo(boolean show) {
        mShowCacheInfo = show;
        // Turning the text on shows nothing at once; it appears with the next buffering update.
        if (!show)
            mCacheText.setVisibility(View.GONE);
    }

    /**
     * Only the controller learns of this view; the view keeps no reference to it.
     */
    public void setMediaController(BMediaController controller) {
        controller.setVideoView(this);
    }

    @Override
    public void onPrepared(CyberPlayer mp) {
        mPreparing = false;
        mPrepared = true;
        // The player is started before the client's prepared listener runs, so that listener
        // already sees isPlaying true when start came first.
        if (mStartOnPrepared) {
            mStartOnPrepared = false;
            mPlayer.start();
        }
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared();
    }

    @Override
    public void onCompletion(CyberPlayer mp) {
        // After completion, resume does nothing and start prepares the source again.
        mPrepared = false;
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion();
    }

    @Override
    public boolean onError(CyberPlayer mp, int what, int extra) {
        mPreparing = false;
        mPrepared = false;
        // False unless a client listener exists and reports the error handled.
        return mOnErrorListener != null && mOnErrorListener.onError(what, extra);
    }

    @Override
    public boolean onInfo(CyberPlayer mp, int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(what, extra);
    }

    @Override
    public void onBufferingUpdate(CyberPlayer mp, int percent) {
        // Both buffering callbacks share one path, so either kind updates the cache text and calls
        // the same client listener.
        onPlayingBufferCache(mp, percent);
    }

    @Override
    public void onPlayingBufferCache(CyberPlayer mp, int percent) {
        if (mShowCacheInfo) {
            mCacheText.setText(percent + "%");
            mCacheText.setVisibility(View.VISIBLE);
        }
        if (mOnPlayingBufferCacheListener != null)
            mOnPlayingBufferCacheListener.onPlayingBufferCache(percent);
    }
}
