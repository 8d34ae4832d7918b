/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk.internal;

import android.content.Context;

public interface ICyberPlayerEngineInitBridge {
    boolean init(Context context);

    void setAKSK(String ak, String sk);

    String getVersion();

    void setLibPath(String path);
}
