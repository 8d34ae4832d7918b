package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one URL over HttpURLConnection and hands each step to an OnNetListener. A callback that
 * returns false ends the transfer.
 */
class HttpUtils {

   public static final String TAG = HttpUtils.class.getSimpleName();

   public interface OnNetListener {
      boolean onConnStart();

      boolean onResponseCode(int code);

      boolean onReceivedHeaders(Map<String, List<String>> headers);

      boolean onReceivedData(byte[] buffer, int offset, int length);

      boolean onConnShutdown();

      boolean onUpdateMD5(Map<String, List<String>> headers);
   }

   private String mUrl;
   private OnNetListener mListener;
   private int mConnTimeOut = 0;
   private int mReadTimeOut = 0;
   private Map<String, String> mHeaders = new HashMap<String, String>();
   private volatile boolean mCancelled = false;
   private HttpURLConnection mConnection = null;

   public HttpUtils(Context context, String url, OnNetListener listener) {
      mUrl = url;
      mListener = listener;
   }

   public void setConnTimeOut(int timeout) {
      mConnTimeOut = timeout;
   }

   public void setReadTimeOut(int timeout) {
      mReadTimeOut = timeout;
   }

   public void addHeader(String name, String value) {
      mHeaders.put(name, value);
   }

   /**
    * Header names are compared without regard to case.
    */
   public static boolean isHeaderEqueal(String header, String name) {
      return header != null && header.equalsIgnoreCase(name);
   }

   /**
    * Stops a running transfer at its next read; the downloading thread then closes the connection.
    */
   public void cancel(boolean mayInterrupt) {
      mCancelled = true;
   }

   /**
    * GET with the added headers. False as soon as a callback returns false, on an exception, or
    * when cancelled. onConnShutdown is called at the end in every case.
    */
   public boolean download() {
      boolean result = false;
      try {
         if (!mListener.onConnStart() || mCancelled) {
            return false;
         }
         HttpURLConnection conn = open("GET");
         if (!mListener.onResponseCode(conn.getResponseCode())
               || !mListener.onReceivedHeaders(conn.getHeaderFields())) {
            return false;
         }
         InputStream in = conn.getInputStream();
         try {
            byte[] buffer = new byte[8192];
            int n;
            while (!mCancelled && (n = in.read(buffer)) != -1) {
               if (!mListener.onReceivedData(buffer, 0, n)) {
                  return false;
               }
            }
         } finally {
            in.close();
         }
         result = !mCancelled;
      } catch (Exception e) {
         Log.w(TAG, "download:: " + e.toString());
      } finally {
         close();
         mListener.onConnShutdown();
      }
      return result;
   }

   /**
    * Asks the URL for its headers only and hands them to onUpdateMD5.
    */
   public boolean fetchMD5() {
      try {
         HttpURLConnection conn = open("HEAD");
         conn.getResponseCode();
         return mListener.onUpdateMD5(conn.getHeaderFields());
      } catch (Exception e) {
         Log.w(TAG, "fetchMD5:: " + e.toString());
         return false;
      } finally {
         close();
      }
   }

   private HttpURLConnection open(String method) throws Exception {
      HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
      mConnection = conn;
      conn.setRequestMethod(method);
      conn.setConnectTimeout(mConnTimeOut);
      conn.setReadTimeout(mReadTimeOut);
      for (Map.Entry<String, String> header : mHeaders.entrySet()) {
         conn.setRequestProperty(header.getKey(), header.getValue());
      }
      return conn;
   }

   private void close() {
      if (mConnection != null) {
         mConnection.disconnect();
         mConnection = null;
      }
   }
}
