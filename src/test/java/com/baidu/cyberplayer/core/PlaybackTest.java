/*
 * Exercises the client library's video view against Robolectric's shadow MediaPlayer. Each test
 * registers a clip for MOVIE, with infos, errors and buffering events scheduled at clip offsets,
 * and advances the main looper clock to reach them. Callbacks are recorded as strings in heard.
 * The tests check them together with playing state and positions in seconds.
 */
package com.baidu.cyberplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyberplayer.core.player.CyberPlayer;
import com.baidu.cyberplayer.engine.ProxyFactory;
import com.baidu.cyberplayer.sdk.internal.IVideoViewBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The client library's video view, through ProxyFactory, VideoViewProxy,
 * core.BVideoView and CyberPlayer. The media is described to Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    public static final String MOVIE = "/sdcard/movie.mp4";

    /**
     * heard belongs to the test instance, and JUnit makes a new instance for each test, so
     * recorded callbacks do not carry over between tests.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> heard = new ArrayList<String>();

    /**
     * Up to 400 rounds of running due looper tasks and sleeping 5 ms, about 2 s in all, then
     * asserts, so a condition that never holds fails the test.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Advances the simulated clock by millis and runs every task due in that span; 0 runs only
     * what is already due.
     */
    public static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The host's part: Robolectric's MediaPlayer reports buffering through this event. */
    static ShadowMediaPlayer.MediaEvent buffering(final int percent) {
        return (mp, shadow) -> {
            try {
                // Reads MediaPlayer's private listener field and calls it directly with percent,
                // as a buffering report from the player would.
                Field f = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
                f.setAccessible(true);
                ((MediaPlayer.OnBufferingUpdateListener) f.get(mp)).onBufferingUpdate(mp, percent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        };
    }

    IVideoViewBridge listenedView(IVideoViewBridge view) {
        view.setOnPreparedListener(() -> heard.add("prepared"));
        view.setOnCompletionListener(() -> heard.add("completion"));
        // heard.add returns true, so this listener reports each error as handled.
        view.setOnErrorListener((what, extra) -> heard.add("error " + what) );
        view.setOnInfoListener((what, extra) -> heard.add("info " + what));
        view.setOnPlayingBufferCacheListener(percent -> heard.add("cache " + percent));
        return view;
    }

    /** A view made as the client library makes it, started on MOVIE described by info. */
    IVideoViewBridge startView(ShadowMediaPlayer.MediaInfo info, int decodeMode) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), info);
        IVideoViewBridge view = listenedView(ProxyFactory.getInstance()
                .createVideoViewProxy(context, new com.baidu.cyberplayer.sdk.BVideoView()));
        view.setDecodeMode(decodeMode);
        view.setVideoPath(MOVIE);
        view.start();
        return view;
    }

    @Test
    public void hardwareDecodingPlaysLocalFile() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // Offsets are clip time in ms: buffering-start info at 1 s, 40% buffered at 1.5 s, 90% at
        // 7 s, and the end at 10 s.
        info.scheduleInfoAtOffset(1000, CyberPlayer.MEDIA_INFO_BUFFERING_START, 0);
        info.scheduleEventAtOffset(1500, buffering(40));
        info.scheduleEventAtOffset(7000, buffering(90));
        IVideoViewBridge view = startView(info, CyberPlayer.DECODE_HW);
        waitUntil(() -> heard.contains("prepared"));
        assertTrue(view.isPlaying());
        assertEquals(10, view.getDuration());

        // 2000 ms of playback passes the 1 s and 1.5 s events and leaves the position at 2 s.
        play(2000);
        assertEquals(2, view.getCurrentPosition());
        assertTrue(heard.contains("info " + CyberPlayer.MEDIA_INFO_BUFFERING_START));
        assertTrue(heard.contains("cache 40"));

        view.pause();
        assertFalse(view.isPlaying());
        view.resume();
        assertTrue(view.isPlaying());
        // Seeking to 6 s puts the 7 s event 1 s ahead.
        view.seekTo(6);
        play(0);
        assertEquals(6, view.getCurrentPosition());

        // Child 1 of the view is the cache text; child 0 is the surface.
        TextView cacheText = (TextView) view.getVideoView().getChildAt(1);
        view.showCacheInfo(true);
        // 1500 ms moves from 6 s to 7.5 s, past the 90% event, with the text switched on.
        play(1500);
        assertEquals(View.VISIBLE, cacheText.getVisibility());
        assertEquals("90%", cacheText.getText().toString());
        view.showCacheInfo(false);
        assertEquals(View.GONE, cacheText.getVisibility());

        // 4000 ms more reaches 11.5 s, beyond the 10 s end, so completion is heard.
        play(4000);
        assertTrue(heard.contains("completion"));
        assertFalse(view.isPlaying());

        ProxyFactory factory = ProxyFactory.getInstance();
        com.baidu.cyberplayer.sdk.BVideoView child = new com.baidu.cyberplayer.sdk.BVideoView();
        // The other two constructor forms wrap one shared child; each must play and then stop.
        for (IVideoViewBridge other : new IVideoViewBridge[] {factory.createVideoViewProxy(context, null, child),
                factory.createVideoViewProxy(context, null, 0, child)}) {
            other.setDecodeMode(CyberPlayer.DECODE_HW);
            other.setVideoPath(MOVIE);
            other.start();
            waitUntil(other::isPlaying);
            other.stopPlayback();
            assertFalse(other.isPlaying());
        }
    }

    @Test
    public void softwareDecodingStopsAtTheLicenceCheck() throws Exception {
        // Software decoding prepares, but after 1 s it is still not playing and the player has
        // logged the authentication failure.
        IVideoViewBridge view = startView(new ShadowMediaPlayer.MediaInfo(10000, 0), CyberPlayer.DECODE_SW);
        waitUntil(() -> heard.contains("prepared"));
        play(1000);
        assertFalse(view.isPlaying());
        assertTrue(ShadowLog.getLogsForTag("CyberPlayer").stream().anyMatch(l -> l.msg.equals("Authentication fails!")));

        // resume does not start playback either.
        view.resume();
        assertFalse(view.isPlaying());
    }

    @Test
    public void playerErrorReachesListenerAndEndsPlayback() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // A server-died error at 0.5 s; after it the view is not playing and reports duration 0.
        info.scheduleErrorAtOffset(500, CyberPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        IVideoViewBridge view = startView(info, CyberPlayer.DECODE_HW);
        waitUntil(view::isPlaying);
        play(1000);
        assertTrue(heard.contains("error " + CyberPlayer.MEDIA_ERROR_SERVER_DIED));
        assertFalse(view.isPlaying());
        assertEquals(0, view.getDuration());

        String broken = "/sdcard/broken.mp4";
        // Opening this path throws, so setDataSource fails, and the test expects an
        // invalid-input-file error to reach the listener.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("cannot open"));
        IVideoViewBridge brokenView = listenedView(ProxyFactory.getInstance()
                .createVideoViewProxy(context, new com.baidu.cyberplayer.sdk.BVideoView()));
        brokenView.setDecodeMode(CyberPlayer.DECODE_HW);
        brokenView.setVideoPath(broken);
        brokenView.start();
        waitUntil(() -> heard.contains("error " + CyberPlayer.MEDIA_ERROR_INVALID_INPUTFILE));
        assertFalse(brokenView.isPlaying());
    }
}
