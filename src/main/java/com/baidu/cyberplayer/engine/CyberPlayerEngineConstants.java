package com.baidu.cyberplayer.engine;

/**
 * The engine package name and the library path that the client library sets.
 */
class CyberPlayerEngineConstants {
   private static final String ENGINE_PKG_NAME = "com.baidu.cyberplayer.engine";

   /**
    * Stays null until setLibPath is called.
    */
   private static String msLibPath = null;

   public static String getEnginePkgName() {
      return ENGINE_PKG_NAME;
   }

   public static String getLibPath() {
      return msLibPath;
   }

   public static void setLibPath(String path) {
      msLibPath = path;
   }
}
