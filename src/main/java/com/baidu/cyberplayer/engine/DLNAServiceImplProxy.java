/*
 * Bridges the SDK's DLNA interface to a DLNA service provider obtained from DLNAProviderFactory
 * for the given context. Commands such as play, seek and setVolume pass straight to the provider,
 * and getters return its values unchanged. Results flow back the other way: SDK listeners are
 * wrapped in inner adapters that implement the dlna package's listener interfaces and relay every
 * callback, translating the event type between the two packages' enums of the same name.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;

import com.baidu.cyberplayer.dlna.DLNAEventType;
import com.baidu.cyberplayer.dlna.DLNAProviderFactory;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
import com.baidu.cyberplayer.sdk.DLNAActionListener;
import com.baidu.cyberplayer.sdk.DLNADeviceEventListener;
import com.baidu.cyberplayer.sdk.internal.IDLNAServiceImplBridge;

import java.util.List;

public class DLNAServiceImplProxy implements IDLNAServiceImplBridge {
   
   /**
    * Assigned once in the constructor and used by every bridge method, none of which adds checks
    * of its own.
    */
   private IDLNAServiceProvider mDLNAServiceProvider;
   
   /**
    * Relays each provider action result to the wrapped SDK listener with the result flag, errno
    * and message unchanged.
    */
   class ActionListenerImpl implements com.baidu.cyberplayer.dlna.DLNAActionListener {
      
      private com.baidu.cyberplayer.sdk.DLNAActionListener actionListener;
      
      /**
       * The listener is called without a null check, so it must be non-null by the time any
       * callback fires.
       */
      public ActionListenerImpl(com.baidu.cyberplayer.sdk.DLNAActionListener actionListener) {
         this.actionListener = actionListener;
      }

      @Override
      public void onDisableDLNA(boolean bReusult, int errno, String message) {
         actionListener.onDisableDLNA(bReusult, errno, message);
      }

      @Override
      public void onEnableDLNA(boolean bReusult, int errno, String message) {
         actionListener.onEnableDLNA(bReusult, errno, message);
      }
      
      @Override
      public void onGetMute(boolean bReusult, boolean mute, int errno, String message) {
         actionListener.onGetMute(bReusult, mute, errno, message);
      }
      
      @Override
      public void onGetSupportedProtocols(boolean bReusult, String protocol, int errno,
            String message) {
         actionListener.onGetSupportedProtocols(bReusult, protocol, errno, message);
      }
      
      @Override
      public void onGetVolume(boolean bReusult, int volume, int errno, String message) {
         actionListener.onGetVolume(bReusult, volume, errno, message);
      }
      
      @Override
      public void onPause(boolean bReusult, int errno, String message) {
         actionListener.onPause(bReusult, errno, message);
      }
      
      @Override
      public void onPlay(boolean bReusult, int errno, String message) {
         actionListener.onPlay(bReusult, errno, message);
      }
      
      @Override
      public void onSeek(boolean bReusult, int errno, String message) {
         actionListener.onSeek(bReusult, errno, message);
      }
      
      @Override
      public void onSelectRenderDevice(boolean bReusult, int errno, String message) {
         actionListener.onSelectRenderDevice(bReusult, errno, message);
      }
      
      @Override
      public void onSetMediaURI(boolean bReusult, int errno, String message) {
         actionListener.onSetMediaURI(bReusult, errno, message);
      }
      
      @Override
      public void onSetMute(boolean bReusult, int errno, String message) {
         actionListener.onSetMute(bReusult, errno, message);
      }
      
      @Override
      public void onSetVolume(boolean bReusult, int errno, String message) {
         actionListener.onSetVolume(bReusult, errno, message);
      }
      
      @Override
      public void onStop(boolean bReusult, int errno, String message) {
         actionListener.onStop(bReusult, errno, message);
      }
      
   }
   
   class DeviceEventListenerImpl implements com.baidu.cyberplayer.dlna.DLNADeviceEventListener {

      /**
       * Receives the translated events; must be non-null when an event arrives.
       */
      private com.baidu.cyberplayer.sdk.DLNADeviceEventListener deviceEventListener;
      
      public DeviceEventListenerImpl(com.baidu.cyberplayer.sdk.DLNADeviceEventListener deviceEventListener) {
         this.deviceEventListener = deviceEventListener;
      }
      
      @Override
      public void onEventReceived(DLNAEventType eventType, String updatevalue) {
         // Stays null for any event type other than the three matched below, and that null is what
         // the SDK listener then receives.
         com.baidu.cyberplayer.sdk.DLNAEventType type = null;
         // Identity comparison is enough because enum constants are single instances.
         if (eventType == DLNAEventType.DURATION_UPDATE) {
            type = com.baidu.cyberplayer.sdk.DLNAEventType.DURATION_UPDATE;
         } else if (eventType == DLNAEventType.POSITION_UPDATE) {
            type = com.baidu.cyberplayer.sdk.DLNAEventType.POSITION_UPDATE;
         } else if (eventType == DLNAEventType.RENDER_STATE_UPDATE) {
            type = com.baidu.cyberplayer.sdk.DLNAEventType.RENDER_STATE_UPDATE;
         }
         
         this.deviceEventListener.onEventReceived(type, updatevalue);
      }
      
   }
   
   public DLNAServiceImplProxy(Context context) {
      mDLNAServiceProvider = DLNAProviderFactory.getProviderInstance(context);
   }
   
   @Override
   public boolean addActionCallback(
         DLNAActionListener actionListener) {
      // A new wrapper is made per call, so registering the same SDK listener twice hands the
      // provider two distinct objects; the boolean is the provider's own answer.
      ActionListenerImpl impl = new ActionListenerImpl(actionListener);
      return mDLNAServiceProvider.addActionCallBack(impl);
   }
   
   @Override
   public boolean addEventListener(
         DLNADeviceEventListener deviceEventListener) {
      // Same wrapping as addActionCallback, so the same duplicate behaviour applies.
      DeviceEventListenerImpl impl = new DeviceEventListenerImpl(deviceEventListener);
      return mDLNAServiceProvider.addEventListener(impl);
   }
   
   @Override
   public void disableDLNA() {
      mDLNAServiceProvider.disableDLNA();
   }
   
   @Override
   public void enableDLNA() {
      mDLNAServiceProvider.enableDLNA();
   }

   @Override
   public String getMediaDuration() {
      // Duration and position come back as strings from the provider and are not parsed here.
      return mDLNAServiceProvider.getMediaDuration();
   }
   
   @Override
   public String getMediaPosition() {
      return mDLNAServiceProvider.getMediaPosition();
   }
   
   /**
    * Nothing is returned here; of the listener callbacks, onGetMute is the one that carries a mute
    * value.
    */
   @Override
   public void getMuteStat() {
      mDLNAServiceProvider.getMuteStat();
   }
   
   @Override
   public List<String> getRenderList() {
      return mDLNAServiceProvider.getRenderList();
   }
   
   @Override
   public String getRenderState() {
      return mDLNAServiceProvider.getRenderState();
   }
   
   /**
    * Like getMuteStat, the answer has no return path here; onGetSupportedProtocols carries a
    * protocol string.
    */
   @Override
   public void getSupportedProtocols() {
      mDLNAServiceProvider.getSupportedProtocols();
   }
   
   /**
    * onGetVolume is the callback that carries a volume value.
    */
   @Override
   public void getVolume() {
      mDLNAServiceProvider.getVolume();
   }
   
   @Override
   public void initialize(String ak, String sk) {
      mDLNAServiceProvider.initialize(ak, sk);
   }
   
   @Override
   public void pause() {
      mDLNAServiceProvider.pause();
   }
   
   @Override
   public void play() {
      mDLNAServiceProvider.play();
   }
   
   @Override
   public void seek(String position) {
      // The position string is forwarded without parsing or validation.
      mDLNAServiceProvider.seek(position);
   }
   
   @Override
   public void selectRenderDevice(String index) {
      // The index is a string and is not checked against getRenderList here.
      mDLNAServiceProvider.selectRenderDevice(index);
   }
   
   @Override
   public void setMediaURI(String videoitem) {
      mDLNAServiceProvider.setMediaURI(videoitem);
   }
   
   @Override
   public void setMuteStat(boolean bmute) {
      mDLNAServiceProvider.setMuteStat(bmute);
   }
   
   @Override
   public void setVolume(int Vol) {
      // No range check is done on the volume before forwarding.
      mDLNAServiceProvider.setVolume(Vol);
   }
   
   @Override
   public void stop() {
      mDLNAServiceProvider.stop();
   }
}
