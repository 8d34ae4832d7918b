/*
 * Implements the SDK's engine-init bridge by sending a broadcast with the engine init action and
 * by storing the ak, sk and library path in static holders that the engine classes read later.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.baidu.cyberplayer.sdk.internal.ICyberPlayerEngineInitBridge;

public class CyberPlayerEngineInitProxy implements ICyberPlayerEngineInitBridge {

   @Override
   public boolean init(Context context) {
      Intent intent = new Intent(CyberPlayerEngineInit.getEngineInitNotification());
      // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get the broadcast too.
      intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
      Log.i("jdoe", Build.PRODUCT + " " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK
            + " " + Build.VERSION.RELEASE);
      Log.i("jdoe", "send init broadcast");
      context.sendBroadcast(intent);
      // Reports true as soon as sendBroadcast returns; no receiver result is awaited.
      return true;
   }

   @Override
   public void setAKSK(String ak, String sk) {
      CyberPlayerEngineInit.setAKSK(ak, sk);
   }

   @Override
   public String getVersion() {
      return CyberPlayerEngineVersion.getVersion();
   }

   @Override
   public void setLibPath(String path) {
      CyberPlayerEngineConstants.setLibPath(path);
   }
}
