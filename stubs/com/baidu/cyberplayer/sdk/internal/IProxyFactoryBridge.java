/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyberplayer.sdk.BMediaController;
import com.baidu.cyberplayer.sdk.BVideoView;

public interface IProxyFactoryBridge {
    ICyberPlayerEngineVersionBridge createCyberPlayerEngineVersionProxy();

    ICyberPlayerEngineInitBridge createCyberPlayerEngineInitProxy();

    IVideoViewBridge createVideoViewProxy(Context context, AttributeSet attrs, int defStyle, BVideoView videoView);

    IVideoViewBridge createVideoViewProxy(Context context, AttributeSet attrs, BVideoView videoView);

    IVideoViewBridge createVideoViewProxy(Context context, BVideoView videoView);

    IVideoViewControllerBridge createVideoViewControllerProxy(Context context, AttributeSet attrs, int defStyle,
            BMediaController mediaController);

    IVideoViewControllerBridge createVideoViewControllerProxy(Context context, AttributeSet attrs,
            BMediaController mediaController);

    IVideoViewControllerBridge createVideoViewControllerProxy(Context context, BMediaController mediaController);
}
