/*
 * Gives the SDK one lazily created shared factory, reachable only through getInstance because the
 * constructor is private, which builds a new DLNAServiceImplProxy for each request.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;

import com.baidu.cyberplayer.sdk.DLNAServiceProvider;
import com.baidu.cyberplayer.sdk.internal.IDLNAProxyFactoryBridge;
import com.baidu.cyberplayer.sdk.internal.IDLNAServiceImplBridge;

public class DLNAProxyFactory implements IDLNAProxyFactoryBridge {
   
   private DLNAProxyFactory() {
   }
   
   private static DLNAProxyFactory sInstance;
   
   public static DLNAProxyFactory getInstance() {
      if (null == sInstance) {
         sInstance = new DLNAProxyFactory();
      }
      
      return sInstance;
   }

   @Override
   public IDLNAServiceImplBridge createDLNAServiceImplProxy(Context context, DLNAServiceProvider provider) {
      // Each call returns a fresh proxy with its own provider lookup.
      return new DLNAServiceImplProxy(context);
   }
}
