/*
 * Stand-in for the native player core (decoder and renderer, a .so). Playback is handed on to
 * android.media.MediaPlayer, with positions and durations in seconds as the native core gives
 * them; the metadata probe is android.media.MediaMetadataRetriever. The native settings are kept
 * and otherwise unused.
 */
package com.baidu.cyberplayer.core.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.util.HashMap;

public class CyberPlayerCore implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String VERSION = "1.0-stand-in";

    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;

    private static int sLogLevel;
    private static long sNativeBufferSize;
    private static String sUserAgent;
    private static String sLibsDirectory;
    private static String sFilesDirectory;
    private static String sPlayerLibName;
    private static String sFfmpegLibName;

    public interface OnPreparedListener {
        void onPrepared(CyberPlayerCore mp);
    }

    public interface OnCompletionListener {
        void onCompletion(CyberPlayerCore mp);
    }

    public interface OnPlayingStatusListener {
        void onStatusChanged(CyberPlayerCore mp, int status);
    }

    public interface OnErrorListener {
        boolean onError(CyberPlayerCore mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(CyberPlayerCore mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(CyberPlayerCore mp);
    }

    public interface OnInfoListener {
        boolean onInfo(CyberPlayerCore mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(CyberPlayerCore mp, int width, int height);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(CyberPlayerCore mp, int percent);
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private boolean mSourceSet = false;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnPlayingStatusListener mOnPlayingStatusListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;

    public CyberPlayerCore(Context context) {
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void setNativeBufferSize(long bufferSize) {
        sNativeBufferSize = bufferSize;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static void setNativeLlibsDirectory(String libsPath) {
        sLibsDirectory = libsPath;
    }

    public static void setNativeFilesDirectory(String filesPath) {
        sFilesDirectory = filesPath;
    }

    public static void setNativeLibsFileName(String playerName, String ffmpegName) {
        sPlayerLibName = playerName;
        sFfmpegLibName = ffmpegName;
    }

    public String getVersion() {
        return VERSION;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPlayingStatusListener(OnPlayingStatusListener listener) {
        mOnPlayingStatusListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        mOnPlayingBufferCacheListener = listener;
    }

    public void setDisplay(CyberPlayerSurface sv) {
        mPlayer.setDisplay(sv == null ? null : sv.getHolder());
    }

    /**
     * A source the player cannot open is reported through the error listener.
     */
    public void setDataSource(String url) {
        try {
            mPlayer.setDataSource(url);
            mSourceSet = true;
        } catch (Exception e) {
            mSourceSet = false;
            onError(mPlayer, CyberPlayer.MEDIA_ERROR_INVALID_INPUTFILE, 0);
        }
    }

    public void setVideoScalingMode(int mode) {
        if (mSourceSet)
            mPlayer.setVideoScalingMode(mode);
    }

    public void prepareAsync() {
        if (mSourceSet)
            mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
        status(STATUS_PLAYING);
    }

    public void pause() {
        mPlayer.pause();
        status(STATUS_PAUSED);
    }

    public void stop() {
        if (mSourceSet)
            mPlayer.stop();
        status(STATUS_STOPPED);
    }

    public void reset() {
        mPlayer.reset();
        mSourceSet = false;
    }

    public void release() {
        mPlayer.release();
        mSourceSet = false;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public void seekTo(int sec) {
        mPlayer.seekTo(sec * 1000);
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition() / 1000;
    }

    public int getDuration() {
        return mPlayer.getDuration() / 1000;
    }

    /**
     * Probes the source's video size; null when it cannot be read.
     */
    public CBMetaData nativeGetMetaData(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://"))
                retriever.setDataSource(url, new HashMap<String, String>());
            else
                retriever.setDataSource(url);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width == null || height == null)
                return null;
            return new CBMetaData(Integer.parseInt(width), Integer.parseInt(height));
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    private void status(int status) {
        if (mOnPlayingStatusListener != null)
            mOnPlayingStatusListener.onStatusChanged(this, status);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        status(STATUS_STOPPED);
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    /**
     * The native core reports its playing buffer cache where MediaPlayer reports buffering.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mOnBufferingUpdateListener != null)
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        if (mOnPlayingBufferCacheListener != null)
            mOnPlayingBufferCacheListener.onPlayingBufferCache(this, percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
    }
}
