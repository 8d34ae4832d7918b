/*
 * Stand-in for the DLNA module, which drives renderer devices on a network.
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.dlna;

public interface DLNADeviceEventListener {
    void onEventReceived(DLNAEventType eventType, String updatevalue);
}
