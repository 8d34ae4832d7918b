/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk;

public class BEngineManager {
    public interface OnEngineListener {
        /**
         * Download progress; 1 or 2 asks the engine to stop the download.
         */
        int onDownload(int total, int downloaded);
    }
}
