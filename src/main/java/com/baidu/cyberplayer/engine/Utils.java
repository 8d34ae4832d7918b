package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

class Utils {

   /**
    * The string value of the named meta-data in the manifest's application. Null when it is
    * absent or the lookup fails.
    */
   public static String getMetaValue(Context context, String metaKey) {
      String value = null;
      if (context != null && metaKey != null) {
         try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                  context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
               value = ai.metaData.getString(metaKey);
            }
         } catch (Throwable e) {
         }
      }
      return value;
   }
}
