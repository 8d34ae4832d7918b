/*
 * Keeps the ak and sk strings in static fields, empty until setAKSK runs, and supplies the
 * broadcast action that CyberPlayerEngineInitProxy.init sends.
 */
package com.baidu.cyberplayer.engine;

public class CyberPlayerEngineInit {
   private static String msAK = ""; 
   private static String msSK = "";
   
   /**
    * 播放器引擎初始化广播的 action
    */
   public static String NOTIFICATION_ENGINE_INIT = "com.baidu.cyberplayer.engine.INIT";
   
   /**
    * Later calls overwrite earlier values.
    */
   public static void setAKSK(String ak, String sk) {
      CyberPlayerEngineInit.msAK = ak;
      CyberPlayerEngineInit.msSK = sk;
   }
   
   public static String getAK() {
      return msAK;
   }
   
   public static String getSK() {
      return msSK;
   }

   public static String getEngineInitNotification() {
      return NOTIFICATION_ENGINE_INIT;
   }
}
