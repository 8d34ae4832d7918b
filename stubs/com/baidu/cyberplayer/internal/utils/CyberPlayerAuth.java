/*
 * Stand-in for the licence service that the player asks before software-decoded playback.
 * No licence server can be reached from here, so this stand-in always refuses: no index is
 * enabled, and software-decoded playback stays behind the licence check.
 */
package com.baidu.cyberplayer.internal.utils;

import android.content.Context;
import android.util.Log;

public class CyberPlayerAuth {
    private static final String TAG = "CyberPlayerAuth";

    private static CyberPlayerAuth sInstance;

    private CyberPlayerAuth() {
    }

    public static synchronized CyberPlayerAuth getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CyberPlayerAuth();
        }
        return sInstance;
    }

    public static void setBAEKey(String ak, String sk) {
    }

    public void checkAuthSign() {
        Log.w(TAG, "no licence server: nothing is authorised");
    }

    public boolean isIndexEnabled(String index) {
        return false;
    }
}
