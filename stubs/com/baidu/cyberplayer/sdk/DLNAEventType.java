/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk;

public enum DLNAEventType {
    DURATION_UPDATE,
    POSITION_UPDATE,
    RENDER_STATE_UPDATE
}
