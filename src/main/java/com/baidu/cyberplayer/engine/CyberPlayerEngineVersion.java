/*
 * Holds the fixed engine version string that both proxies report.
 */
package com.baidu.cyberplayer.engine;

public class CyberPlayerEngineVersion {
   private static final String CyberPlayerEngine_VERSION = "1.3";
   
   public static String getVersion() {
      return CyberPlayerEngine_VERSION;
   }
}
