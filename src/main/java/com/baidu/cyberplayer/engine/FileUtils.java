/*
 * Small file helpers for the engine: an existence test that treats null as absent, and a streamed
 * MD5 digest of a file.
 */
package com.baidu.cyberplayer.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class FileUtils {

   public static boolean fileExists(String path) {
      return path != null && new File(path).exists();
   }

   /**
    * Lowercase hex MD5 of the file's bytes, as the update server sends it in Content-MD5. Null when
    * the file cannot be read.
    */
   public static String getFileMD5(File file) {
      InputStream in = null;
      try {
         MessageDigest digest = MessageDigest.getInstance("MD5");
         in = new FileInputStream(file);
         // Reads in 8 KB chunks, so a large file is never held whole in memory.
         byte[] buffer = new byte[8192];
         int n;
         while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
         }
         // Signum 1 keeps the number positive, and %032x restores the leading zeros BigInteger
         // drops, so a digest starting 0x0f still gives 32 characters.
         return String.format("%032x", new BigInteger(1, digest.digest()));
      } catch (IOException e) {
         return null;
      } catch (NoSuchAlgorithmException e) {
         return null;
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
            }
         }
      }
   }
}
