/*
 * Drives the client library end to end on a Robolectric host and prints each result. It registers
 * the media path with the shadow MediaPlayer as a 60-second clip and initialises the engine. It
 * then plays the clip through a video-view proxy and attaches a controller proxy. Last, it enables
 * DLNA and sends play, seek and stop to a renderer. Time only moves when idle advances the main
 * looper's clock, so each step that waits on playback is paired with an idle call.
 */
package com.baidu.cyberplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.cyberplayer.engine.DLNAProxyFactory;
import com.baidu.cyberplayer.engine.ProxyFactory;
import com.baidu.cyberplayer.sdk.BMediaController;
import com.baidu.cyberplayer.sdk.BVideoView;
import com.baidu.cyberplayer.sdk.DLNAActionListener;
import com.baidu.cyberplayer.sdk.DLNAServiceProvider;
import com.baidu.cyberplayer.sdk.internal.ICyberPlayerEngineInitBridge;
import com.baidu.cyberplayer.sdk.internal.IDLNAServiceImplBridge;
import com.baidu.cyberplayer.sdk.internal.IVideoViewBridge;
import com.baidu.cyberplayer.sdk.internal.IVideoViewControllerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

/**
 * Plays the client library's part: it loads the engine through its factories and prints what
 * each step returns. Robolectric is the Android host; the media path (-Dmedia) is described to
 * its MediaPlayer as a 60 s video, and DLNA runs on the simulated renderer of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    static void print(String step, Object result) {
        System.out.println(step + ": " + result);
    }

    /**
     * Advances the main looper's simulated clock by millis and runs every task that falls due.
     * idle(0) runs only what is already due, so playback time stands still.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String media = System.getProperty("media", "/sdcard/movie.mp4");
        // MediaInfo takes milliseconds: 60000 ms is the 60 s that the view reports in seconds as
        // the duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(60000, 0));

        ProxyFactory factory = ProxyFactory.getInstance();
        ICyberPlayerEngineInitBridge init = factory.createCyberPlayerEngineInitProxy();
        init.setAKSK("exampleAK", "exampleSK");
        print("init", init.init(app));
        idle(0);
        print("version", init.getVersion());

        final IVideoViewBridge view = factory.createVideoViewProxy(app, new BVideoView());
        view.setDecodeMode(0);
        view.setVideoPath(media);
        view.setOnPreparedListener(() -> print("prepared, duration (s)", view.getDuration()));
        view.setOnCompletionListener(() -> print("completion", "heard"));
        view.start();
        // Polls at most 400 times with a 5 ms sleep, about 2 s of wall time, for preparation to
        // finish. Unlike the tests' waitUntil it does not fail; the next line shows whether
        // playing began.
        for (int i = 0; i < 400 && !view.isPlaying(); i++) {
            idle(0);
            Thread.sleep(5);
        }
        print("playing", view.isPlaying());
        // Moves the clock 5000 ms while playing, so the position printed next reflects that
        // advance in whole seconds.
        idle(5000);
        print("position after 5 s (s)", view.getCurrentPosition());
        view.pause();
        print("paused, playing", view.isPlaying());
        view.resume();
        print("resumed, playing", view.isPlaying());

        IVideoViewControllerBridge controller = factory.createVideoViewControllerProxy(app, new BMediaController());
        view.setMediaControllerBridge(controller);
        controller.show();
        print("controller showing", controller.isShowing());
        view.stopPlayback();
        print("stopped, playing", view.isPlaying());

        IDLNAServiceImplBridge dlna = DLNAProxyFactory.getInstance().createDLNAServiceImplProxy(app, new DLNAServiceProvider());
        // A dynamic proxy stands in for the listener, so every callback method of the interface is
        // printed by name with its arguments without implementing each one.
        dlna.addActionCallback((DLNAActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DLNAActionListener.class}, (proxy, method, args) -> {
                    print("dlna " + method.getName(), Arrays.toString(args));
                    return null;
                }));
        dlna.addEventListener((type, value) -> print("dlna event " + type, value));
        dlna.enableDLNA();
        print("dlna render list", dlna.getRenderList());
        dlna.selectRenderDevice("0");
        dlna.setMediaURI(media);
        dlna.play();
        dlna.seek("00:00:30");
        print("dlna position", dlna.getMediaPosition());
        dlna.stop();
    }
}
