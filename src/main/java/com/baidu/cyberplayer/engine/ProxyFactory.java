/*
 * Builds the engine-side objects the SDK asks for through IProxyFactoryBridge: one shared factory
 * instance hands out new version, init, video-view and media-controller proxies on every call.
 * Each video-view overload first passes the values from CyberPlayerEngineInit.getAK() and getSK()
 * to the static setter on core BVideoView, then constructs the proxy, so those values must be
 * ready before any view is built. Controller proxies skip that step.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyberplayer.sdk.BMediaController;
import com.baidu.cyberplayer.sdk.BVideoView;
import com.baidu.cyberplayer.sdk.internal.ICyberPlayerEngineInitBridge;
import com.baidu.cyberplayer.sdk.internal.ICyberPlayerEngineVersionBridge;
import com.baidu.cyberplayer.sdk.internal.IProxyFactoryBridge;

public class ProxyFactory implements IProxyFactoryBridge {
    private static ProxyFactory sInstance;

    private ProxyFactory() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is private, so this is the only way to obtain one.
     */
    public static ProxyFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ProxyFactory();
        }

        return sInstance;
    }

    public ICyberPlayerEngineVersionBridge createCyberPlayerEngineVersionProxy() {
        return new CyberPlayerEngineVersionProxy();
    }

    public ICyberPlayerEngineInitBridge createCyberPlayerEngineInitProxy() {
        return new CyberPlayerEngineInitProxy();
    }

    @Override
    public VideoViewProxy createVideoViewProxy(Context context, AttributeSet attrs, int defStyle, BVideoView videoView) {
    	
    	// Set before construction so the core view has the current values when VideoViewProxy is
    	// created; the other two overloads repeat the same step.
    	com.baidu.cyberplayer.core.BVideoView.setAKSK(CyberPlayerEngineInit.getAK(), CyberPlayerEngineInit.getSK());
        return new VideoViewProxy(context, attrs, defStyle, videoView);
    }

    @Override
    public VideoViewProxy createVideoViewProxy(Context context, AttributeSet attrs, BVideoView videoView) {
    	com.baidu.cyberplayer.core.BVideoView.setAKSK(CyberPlayerEngineInit.getAK(), CyberPlayerEngineInit.getSK());
        return new VideoViewProxy(context, attrs, videoView);
    }

    @Override
    public VideoViewProxy createVideoViewProxy(Context context, BVideoView videoView) {
    	com.baidu.cyberplayer.core.BVideoView.setAKSK(CyberPlayerEngineInit.getAK(), CyberPlayerEngineInit.getSK());
        return new VideoViewProxy(context, videoView);
    }

    @Override
    public VideoViewControllerProxy createVideoViewControllerProxy(Context context, AttributeSet attrs, int defStyle,
            BMediaController mediaController) {
        return new VideoViewControllerProxy(context, attrs, defStyle, mediaController);
    }

    @Override
    public VideoViewControllerProxy createVideoViewControllerProxy(Context context, AttributeSet attrs,
            BMediaController mediaController) {
        return new VideoViewControllerProxy(context, attrs, mediaController);
    }

    @Override
    public VideoViewControllerProxy createVideoViewControllerProxy(Context context, BMediaController mediaController) {
        return new VideoViewControllerProxy(context, mediaController);
    }


}
