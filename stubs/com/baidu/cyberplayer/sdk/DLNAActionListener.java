/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk;

public interface DLNAActionListener {
    void onDisableDLNA(boolean bResult, int errno, String message);

    void onEnableDLNA(boolean bResult, int errno, String message);

    void onGetMute(boolean bResult, boolean mute, int errno, String message);

    void onGetSupportedProtocols(boolean bResult, String protocol, int errno, String message);

    void onGetVolume(boolean bResult, int volume, int errno, String message);

    void onPause(boolean bResult, int errno, String message);

    void onPlay(boolean bResult, int errno, String message);

    void onSeek(boolean bResult, int errno, String message);

    void onSelectRenderDevice(boolean bResult, int errno, String message);

    void onSetMediaURI(boolean bResult, int errno, String message);

    void onSetMute(boolean bResult, int errno, String message);

    void onSetVolume(boolean bResult, int errno, String message);

    void onStop(boolean bResult, int errno, String message);
}
