/*
 * Locates the engine's native libraries and package. It looks up the installed engine package,
 * builds the prebuilt and download library directories, checks that both engine .so files exist in
 * a directory, and reads /proc/cpuinfo to pick an ARM variant name. The lookup helpers return null
 * instead of throwing when the context, package manager or package is missing.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * CyberPlayerEngine相关的一些方法。
 */
class CyberPlayerEngineUtils {
   
   /**
    * 判断是不是已安装因内核apk包,不校验签名等
    * 
    * @param context context
    * @return CyberPlayerEngineApkInstalled
    */
   public static boolean isCyberPlayerEngineApkInstalled(Context context) {
      ApplicationInfo appInfo = getCyberPlayerEngineAppInfo(context);

      return appInfo != null;
   }

   /**
    * 获取CyberPlayerEngine.apk的路径
    * 
    * @param context
    * @return CyberPlayerEngineApkPath
    */
   public static String getCyberPlayerEnginePkgPath(Context context) {
      String path = null;
      ApplicationInfo appInfo = getCyberPlayerEngineAppInfo(context);
      if (appInfo != null) {
         path = appInfo.sourceDir;
      }
      return path;
   }

   /**
    * LibPath is joined directly to the file names, so it must end with a separator; the fallback
    * paths built below end with '/'.
    */
   public static boolean CyberPlayerEngineLibFileExists(String LibPath) {
      return FileUtils.fileExists(LibPath + "libcyberplayer.so") && FileUtils.fileExists(LibPath + "libcyberplayer-core.so");
   }

   public static String getPrebuiltLibPath(Context context) {
      String path = null;
      if (context != null) {
         try {
            // Any failure, not only a missing package, yields null.
            path = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                  0).dataDir
                  + "/lib/";
         } catch (Throwable e) {
         }
      }
      return path;
   }

   public static String getDownloadLibPath(Context context) {
      String path = null;
      if (context != null) {
         // A path set through setLibPath takes precedence over the default under the app's files
         // directory.
         path = CyberPlayerEngineConstants.getLibPath();
         if (path == null)
            path = context.getFilesDir().getAbsolutePath() + "/cyberplayer/libs/";
      }
      return path;
   }

   public static ApplicationInfo getCyberPlayerEngineAppInfo(Context context) {
      ApplicationInfo appInfo = null;
      if (context != null) {
         PackageManager pm = context.getPackageManager();
         if (pm != null) {
            try {
               appInfo = pm.getApplicationInfo(
                     CyberPlayerEngineConstants.getEnginePkgName(),
                     0);
            } catch (PackageManager.NameNotFoundException e) {
               // 如果没有安装，会到这来，可以忽略
            }
         }
      }
      return appInfo;
   }

   public static String getCpuType() {
      String cpuType = null;
      try {
         byte[] buff = new byte[1024];
         RandomAccessFile cpuInfo = new RandomAccessFile("/proc/cpuinfo", "r");
         // Only the first 1024 bytes are read; unread bytes stay zero, so the NUL search below
         // trims the string to what was read.
         cpuInfo.read(buff);
         cpuInfo.close();
         cpuType = new String(buff);
         int ch = cpuType.indexOf((char) 0);
         if (ch != -1)
            cpuType = cpuType.substring(0, ch);
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
      String arch = "armv5";
      if (cpuType.contains("ARMv5"))
         arch = "armv5";
      else if (cpuType.contains("ARMv6"))
         arch = "armv6";
      else if (cpuType.contains("ARMv7"))
         arch = "armv7";
      else
         arch = "armv5";
      // Checks run in order, so a listing with both neon and vfpv3 plus ARMv7 gives armv7_neon;
      // one with only ' vfp' and no ARMv marker gives armv5_vfp, and one with no match gives
      // armv5_none.
      if (cpuType.contains("neon"))
         cpuType = arch + "_neon";
      else if (cpuType.contains("vfpv3"))
         cpuType = arch + "_vfpv3";
      else if (cpuType.contains(" vfp"))
         cpuType = arch + "_vfp";
      else
         cpuType = arch + "_none";
      return cpuType;
   }
}
