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

    public static ProxyFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ProxyFactory();
        }

        return sInstance;
    }

    public ICyberPlayerEngineVersionBridge createCyberPlayerEngineVersionProxy() {
        ICyberPlayerEngineVersionBridge cyberPlayerEngineVersionProxy = new CyberPlayerEngineVersionProxy();

        return cyberPlayerEngineVersionProxy;
    }

    public ICyberPlayerEngineInitBridge createCyberPlayerEngineInitProxy() {
        ICyberPlayerEngineInitBridge engineInitProxy = new CyberPlayerEngineInitProxy();

        return engineInitProxy;
    }

    @Override
    public VideoViewProxy createVideoViewProxy(Context context, AttributeSet attrs, int defStyle, BVideoView videoView) {
    	
    	com.baidu.cyberplayer.core.BVideoView.setAKSK(CyberPlayerEngineInit.getAK(), CyberPlayerEngineInit.getSK());
        VideoViewProxy videoViewProxy = new VideoViewProxy(context, attrs, defStyle, videoView);

        return videoViewProxy;
    }

    @Override
    public VideoViewProxy createVideoViewProxy(Context context, AttributeSet attrs, BVideoView videoView) {
    	com.baidu.cyberplayer.core.BVideoView.setAKSK(CyberPlayerEngineInit.getAK(), CyberPlayerEngineInit.getSK());
        VideoViewProxy videoViewProxy = new VideoViewProxy(context, attrs, videoView);

        return videoViewProxy;
    }

    @Override
    public VideoViewProxy createVideoViewProxy(Context context, BVideoView videoView) {
    	com.baidu.cyberplayer.core.BVideoView.setAKSK(CyberPlayerEngineInit.getAK(), CyberPlayerEngineInit.getSK());
        VideoViewProxy videoViewProxy = new VideoViewProxy(context, videoView);

        return videoViewProxy;
    }

    @Override
    public VideoViewControllerProxy createVideoViewControllerProxy(Context context, AttributeSet attrs, int defStyle,
            BMediaController mediaController) {
        VideoViewControllerProxy videoViewControllerProxy = new VideoViewControllerProxy(context, attrs, defStyle,
                mediaController);

        return videoViewControllerProxy;
    }

    @Override
    public VideoViewControllerProxy createVideoViewControllerProxy(Context context, AttributeSet attrs,
            BMediaController mediaController) {
        VideoViewControllerProxy videoViewControllerProxy = new VideoViewControllerProxy(context, attrs, mediaController);

        return videoViewControllerProxy;
    }

    @Override
    public VideoViewControllerProxy createVideoViewControllerProxy(Context context, BMediaController mediaController) {
        VideoViewControllerProxy videoViewControllerProxy = new VideoViewControllerProxy(context, mediaController);

        return videoViewControllerProxy;
    }


}
