/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk;

/**
 * The library's own controller; the engine takes only its class.
 */
public class BMediaController {
}
