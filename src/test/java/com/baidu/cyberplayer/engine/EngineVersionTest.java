/*
 * Checks that the version proxy from ProxyFactory reports "1.3", the same value the init proxy
 * gives in EngineTest.
 */
package com.baidu.cyberplayer.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineVersionTest {

    @Test
    public void versionProxyGivesEngineVersion() {
        assertEquals("1.3", ProxyFactory.getInstance().createCyberPlayerEngineVersionProxy().getVersion());
    }
}
