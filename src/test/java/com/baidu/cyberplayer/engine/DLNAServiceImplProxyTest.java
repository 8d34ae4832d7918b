/*
 * Tests DLNA control through the bridge created by DLNAProxyFactory. Each call must reach the
 * provider and come back either as a named action callback with its arguments or as an event with
 * a type and value. actions() builds the listener as a dynamic proxy, so every callback method,
 * whatever its signature, is logged as one string in heard. Events are logged into the same list.
 * A last test checks that the proxy's inner listener maps the engine-side event enum onto the SDK
 * enum.
 */
package com.baidu.cyberplayer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.cyberplayer.sdk.DLNAActionListener;
import com.baidu.cyberplayer.sdk.DLNAEventType;
import com.baidu.cyberplayer.sdk.DLNAServiceProvider;
import com.baidu.cyberplayer.sdk.internal.IDLNAServiceImplBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DLNA control through DLNAProxyFactory and DLNAServiceImplProxy to the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class DLNAServiceImplProxyTest {

    /**
     * Action entries read "name [args]" and event entries read "TYPE value"; an empty string
     * argument prints as nothing after the last comma, e.g. "onPlay [true, 0, ]".
     */
    final List<String> heard = new ArrayList<String>();

    /** Records each action callback as its name and arguments. */
    DLNAActionListener actions() {
        // One handler serves every method of the interface, so callbacks added later are logged
        // without changes here.
        return (DLNAActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DLNAActionListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
    }

    IDLNAServiceImplBridge proxy() {
        IDLNAServiceImplBridge dlna = DLNAProxyFactory.getInstance()
                .createDLNAServiceImplProxy(RuntimeEnvironment.getApplication(), new DLNAServiceProvider());
        // Both registrations must report true.
        assertTrue(dlna.addActionCallback(actions()));
        assertTrue(dlna.addEventListener((type, value) -> heard.add(type + " " + value)));
        return dlna;
    }

    @Test
    public void bridgeCallsReachTheRenderer() {
        IDLNAServiceImplBridge dlna = proxy();
        dlna.initialize("myAK", "mySK");
        dlna.enableDLNA();
        assertEquals(1, dlna.getRenderList().size());
        dlna.selectRenderDevice("0");
        dlna.setMediaURI("http://127.0.0.1/movie.mp4");
        dlna.play();
        assertEquals("PLAYING", dlna.getRenderState());
        dlna.seek("00:01:05");
        // Seeking with an hh:mm:ss string moves the reported position, while the duration stays
        // 00:00:00.
        assertEquals("00:01:05", dlna.getMediaPosition());
        assertEquals("00:00:00", dlna.getMediaDuration());
        dlna.setVolume(30);
        dlna.getVolume();
        dlna.setMuteStat(true);
        dlna.getMuteStat();
        dlna.getSupportedProtocols();
        dlna.pause();
        assertEquals("PAUSED_PLAYBACK", dlna.getRenderState());
        dlna.stop();
        dlna.disableDLNA();
        assertTrue(dlna.getRenderList().isEmpty());

        // containsAll checks membership only, so the interleaving of events and action callbacks
        // is not checked.
        assertTrue(heard.containsAll(Arrays.asList("onEnableDLNA [true, 0, ]", "onSelectRenderDevice [true, 0, ]",
                "DURATION_UPDATE 00:00:00", "onSetMediaURI [true, 0, ]", "RENDER_STATE_UPDATE PLAYING", "onPlay [true, 0, ]",
                "POSITION_UPDATE 00:01:05", "onSeek [true, 0, ]", "onSetVolume [true, 0, ]", "onGetVolume [true, 30, 0, ]",
                "onSetMute [true, 0, ]", "onGetMute [true, true, 0, ]", "onPause [true, 0, ]", "onStop [true, 0, ]",
                "RENDER_STATE_UPDATE STOPPED", "onDisableDLNA [true, 0, ]")));
        // The supported-protocol list is checked only by its prefix.
        assertTrue(heard.stream().anyMatch(h -> h.startsWith("onGetSupportedProtocols [true, http-get:")));
    }

    @Test
    public void commandsWithoutDeviceOrMediaAnswerWithError() {
        IDLNAServiceImplBridge dlna = proxy();
        dlna.selectRenderDevice("0");
        dlna.enableDLNA();
        dlna.selectRenderDevice("3");
        dlna.play();
        dlna.selectRenderDevice("0");
        dlna.play();
        // The full list fixes both order and codes: 1 while DLNA is off; 2 with no device
        // selected, since index "3" selects none and play then fails too; 3 with no media URI. It
        // also shows that no events are posted on these paths.
        assertEquals(Arrays.asList("onSelectRenderDevice [false, 1, DLNA is not enabled]", "onEnableDLNA [true, 0, ]",
                "onSelectRenderDevice [false, 2, no render device selected]", "onPlay [false, 2, no render device selected]",
                "onSelectRenderDevice [true, 0, ]", "onPlay [false, 3, no media URI set]"), heard);
    }

    @Test
    public void eventTypesMapToTheSdkEnum() {
        DLNAServiceImplProxy dlna = new DLNAServiceImplProxy(RuntimeEnvironment.getApplication());
        List<DLNAEventType> types = new ArrayList<DLNAEventType>();
        // dlna.new binds the inner listener to that proxy instance.
        DLNAServiceImplProxy.DeviceEventListenerImpl events = dlna.new DeviceEventListenerImpl((type, value) -> types.add(type));
        for (com.baidu.cyberplayer.dlna.DLNAEventType type : com.baidu.cyberplayer.dlna.DLNAEventType.values()) {
            events.onEventReceived(type, "");
        }
        events.onEventReceived(null, "");
        // The expected order follows the engine enum's values(), and a null type maps to null.
        assertEquals(Arrays.asList(DLNAEventType.DURATION_UPDATE, DLNAEventType.POSITION_UPDATE,
                DLNAEventType.RENDER_STATE_UPDATE, null), types);
    }
}
