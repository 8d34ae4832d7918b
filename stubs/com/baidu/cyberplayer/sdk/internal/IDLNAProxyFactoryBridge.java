/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk.internal;

import android.content.Context;

import com.baidu.cyberplayer.sdk.DLNAServiceProvider;

public interface IDLNAProxyFactoryBridge {
    IDLNAServiceImplBridge createDLNAServiceImplProxy(Context context, DLNAServiceProvider provider);
}
