/*
 * Stand-in for the DLNA module, which drives renderer devices on a network.
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.dlna;

import java.util.List;

public interface IDLNAServiceProvider {
    boolean addActionCallBack(DLNAActionListener listener);

    boolean addEventListener(DLNADeviceEventListener listener);

    void initialize(String ak, String sk);

    void enableDLNA();

    void disableDLNA();

    List<String> getRenderList();

    void selectRenderDevice(String index);

    void setMediaURI(String uri);

    void play();

    void pause();

    void stop();

    void seek(String position);

    void setVolume(int volume);

    void getVolume();

    void setMuteStat(boolean mute);

    void getMuteStat();

    void getSupportedProtocols();

    String getMediaDuration();

    String getMediaPosition();

    String getRenderState();
}
