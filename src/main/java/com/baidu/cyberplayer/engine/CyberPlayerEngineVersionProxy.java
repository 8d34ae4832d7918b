/*
 * Serves the SDK version bridge by returning CyberPlayerEngineVersion's fixed version string.
 */
package com.baidu.cyberplayer.engine;

import com.baidu.cyberplayer.sdk.internal.ICyberPlayerEngineVersionBridge;

public class CyberPlayerEngineVersionProxy implements ICyberPlayerEngineVersionBridge {

   @Override
   public String getVersion() {
      return CyberPlayerEngineVersion.getVersion();
   }

}
