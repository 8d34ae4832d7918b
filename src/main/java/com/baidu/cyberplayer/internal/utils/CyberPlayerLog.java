package com.baidu.cyberplayer.internal.utils;

import android.util.Log;

/**
 * Player log lines through android.util.Log. Lines below the set level are dropped.
 */
public class CyberPlayerLog {

    private static int sLogLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void v(String tag, String msg) {
        if (sLogLevel <= Log.VERBOSE)
            Log.v(tag, msg);
    }
}
