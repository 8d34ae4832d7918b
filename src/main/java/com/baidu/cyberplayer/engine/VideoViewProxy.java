/*
 * Adapts an SDK-facing video view interface onto the core player view. The class extends the core
 * BVideoView, so each bridge call for playback control, position, duration, decode mode and path
 * goes straight to the superclass. SDK listeners are wrapped in inner adapter classes that
 * implement the core listener interfaces and forward every callback with its arguments and return
 * value unchanged. Each constructor stores the context and then calls init with the SDK child
 * view.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.core.BMediaController;
import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.sdk.internal.IVideoViewBridge;
import com.baidu.cyberplayer.sdk.internal.IVideoViewControllerBridge;

public class VideoViewProxy extends BVideoView implements IVideoViewBridge {
    /**
     * Passed as the last argument to each superclass constructor, so all three constructors give
     * the core view the same value.
     */
    private static final String PACKAGE_NAME = "com.baidu.cyberplayer.engine";
    private com.baidu.cyberplayer.sdk.BVideoView mChild = null;
    private Context mContext = null;
    /**
     * Holds the runtime class of the SDK child; init fills it in.
     */
    private Class mClass = null;

    public VideoViewProxy(Context context,
                          com.baidu.cyberplayer.sdk.BVideoView child) {
        super(context, PACKAGE_NAME);
        mContext = context;
        init(child);
    }

    public VideoViewProxy(Context context, AttributeSet attrs,
                          com.baidu.cyberplayer.sdk.BVideoView child) {
        super(context, attrs, PACKAGE_NAME);
        mContext = context;
        init(child);
    }

    public VideoViewProxy(Context context, AttributeSet attrs, int defStyle,
                          com.baidu.cyberplayer.sdk.BVideoView child) {
        super(context, attrs, defStyle, PACKAGE_NAME);
        mContext = context;
        init(child);
    }

    /**
     * The child must be non-null, because getClass on a null reference throws a
     * NullPointerException here.
     */
    private void init(com.baidu.cyberplayer.sdk.BVideoView child) {
        mChild = child;
        // The null check sets the cached class only on the first assignment, so a later call would
        // keep the first child's class.
        if (null == mClass) {
            mClass = mChild.getClass();
        }
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return super.getDuration();
    }

    /**
     * Returns the proxy itself: the declared return type compiles only because the core view is a
     * RelativeLayout, so callers add this object directly to their layout.
     */
    @Override
    public RelativeLayout getVideoView() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
    }

    @Override
    public void setDecodeMode(int mode) {
        super.setDecodeMode(mode);
    }

    @Override
    public void setMediaControllerBridge(IVideoViewControllerBridge bridge) {
        // The bridge must be non-null and its controller must be a core BMediaController, or the
        // cast throws a ClassCastException.
        super.setMediaController((BMediaController) (bridge.getVideoViewController()));
    }

    /**
     * A null listener is ignored rather than passed on, so passing null never clears a listener
     * that is already registered.
     */
    public void setOnCompletionListener(final com.baidu.cyberplayer.sdk.BVideoView.OnCompletionListener listener) {
        if (null != listener) {
            super.setOnCompletionListener(new OnCompletionListenerImpl(listener));
        }
    }

    // Adapts an SDK listener to the core player's listener interface.
    class OnCompletionListenerImpl implements OnCompletionListener {
        private com.baidu.cyberplayer.sdk.BVideoView.OnCompletionListener mListener = null;

        public OnCompletionListenerImpl(com.baidu.cyberplayer.sdk.BVideoView.OnCompletionListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onCompletion() {
            // Forwards the core completion callback to the wrapped SDK listener.
            this.mListener.onCompletion();
        }
    }

    /**
     * As with completion, a null error listener leaves the current one in place.
     */
    public void setOnErrorListener(final com.baidu.cyberplayer.sdk.BVideoView.OnErrorListener listener) {
        if (null != listener) {
            super.setOnErrorListener(new OnErrorListenerImpl(listener));
        }
    }

    class OnErrorListenerImpl implements OnErrorListener {
        private com.baidu.cyberplayer.sdk.BVideoView.OnErrorListener mListener = null;

        public OnErrorListenerImpl(com.baidu.cyberplayer.sdk.BVideoView.OnErrorListener listener) {
            this.mListener = listener;
        }

        @Override
        public boolean onError(int what, int extra) {
            // The SDK listener's boolean is returned unchanged, so it alone decides what the core
            // player is told about the error.
            return this.mListener.onError(what, extra);
        }
    }

    /**
     * A null listener is skipped, leaving any earlier info listener registered.
     */
    public void setOnInfoListener(final com.baidu.cyberplayer.sdk.BVideoView.OnInfoListener listener) {
        if (null != listener) {
            super.setOnInfoListener(new OnInfoListenerImpl(listener));
        }
    }

    class OnInfoListenerImpl implements OnInfoListener {
        private com.baidu.cyberplayer.sdk.BVideoView.OnInfoListener mListener = null;

        public OnInfoListenerImpl(com.baidu.cyberplayer.sdk.BVideoView.OnInfoListener listener) {
            this.mListener = listener;
        }

        @Override
        public boolean onInfo(int what, int extra) {
            // The what and extra codes pass through untouched, and the SDK listener's result is
            // returned as is.
            return this.mListener.onInfo(what, extra);
        }
    }

    /**
     * Wraps the SDK buffer listener, and does nothing when given null.
     */
    public void setOnPlayingBufferCacheListener(final com.baidu.cyberplayer.sdk.BVideoView.OnPlayingBufferCacheListener listener) {
        if (null != listener) {
            super.setOnPlayingBufferCacheListener(new OnPlayingBufferCacheListenerImpl(listener));
        }
    }

    class OnPlayingBufferCacheListenerImpl implements OnPlayingBufferCacheListener {
        private com.baidu.cyberplayer.sdk.BVideoView.OnPlayingBufferCacheListener mListener = null;

        public OnPlayingBufferCacheListenerImpl(com.baidu.cyberplayer.sdk.BVideoView.OnPlayingBufferCacheListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onPlayingBufferCache(int what) {
            // The buffer value from the core player reaches the SDK listener unchanged.
            this.mListener.onPlayingBufferCache(what);
        }
    }

    /**
     * Same null rule as the other listener setters: only a non-null listener replaces the
     * registered one.
     */
    public void setOnPreparedListener(final com.baidu.cyberplayer.sdk.BVideoView.OnPreparedListener listener) {
        if (null != listener) {
            super.setOnPreparedListener(new OnPreParedListenerImpl(listener));
        }
    }

    class OnPreParedListenerImpl implements OnPreparedListener {
        private com.baidu.cyberplayer.sdk.BVideoView.OnPreparedListener mListener = null;

        public OnPreParedListenerImpl(com.baidu.cyberplayer.sdk.BVideoView.OnPreparedListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onPrepared() {
            this.mListener.onPrepared();
        }
    }

    @Override
    public void setVideoPath(String path) {
        // The path goes to the core view unchanged.
        super.setVideoPath(path);
    }

    @Override
    public void showCacheInfo(boolean bln) {
        // Passes the flag through to the core view as given.
        super.showCacheInfo(bln);
    }

    @Override
    public void start() {
        // Starts playback through the core view.
        super.start();
    }

    @Override
    public void stopPlayback() {
        // Stopping is passed straight to the core player.
        super.stopPlayback();
    }
}
