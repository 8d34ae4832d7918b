/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk;

public interface DLNADeviceEventListener {
    void onEventReceived(DLNAEventType eventType, String updatevalue);
}
