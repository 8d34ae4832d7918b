/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk.internal;

import com.baidu.cyberplayer.sdk.DLNAActionListener;
import com.baidu.cyberplayer.sdk.DLNADeviceEventListener;

import java.util.List;

public interface IDLNAServiceImplBridge {
    boolean addActionCallback(DLNAActionListener actionListener);

    boolean addEventListener(DLNADeviceEventListener deviceEventListener);

    void disableDLNA();

    void enableDLNA();

    String getMediaDuration();

    String getMediaPosition();

    void getMuteStat();

    List<String> getRenderList();

    String getRenderState();

    void getSupportedProtocols();

    void getVolume();

    void initialize(String ak, String sk);

    void pause();

    void play();

    void seek(String position);

    void selectRenderDevice(String index);

    void setMediaURI(String videoitem);

    void setMuteStat(boolean bmute);

    void setVolume(int vol);

    void stop();
}
