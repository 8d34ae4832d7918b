/*
 * Passes error messages to android.util.Log with tag and text unchanged.
 */
package com.baidu.cyberplayer.engine;

import android.util.Log;

class LogUtils {

   public static void e(String tag, String msg) {
      Log.e(tag, msg);
   }
}
