/*
 * Stand-in for the DLNA module, which drives renderer devices on a network.
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.dlna;

public enum DLNAEventType {
    DURATION_UPDATE,
    POSITION_UPDATE,
    RENDER_STATE_UPDATE
}
