/*
 * Tests CyberPlayer under Robolectric, where ShadowMediaPlayer plays the core's role. A media-info
 * provider records each DataSource the player hands it, so a test can see whether cloud
 * transcoding rewrote the source. ShadowMediaMetadataRetriever is seeded with a width and height
 * per source, and those sizes decide whether rewriting happens. Other tests check that the decode
 * mode changes only while idle, that getters report zero before prepare, that stop or reset during
 * the probe returns the player to idle, and that a hardware-mode player prepares again after
 * completion.
 */
package com.baidu.cyberplayer.core.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.baidu.cyberplayer.core.PlaybackTest;
import com.baidu.cyberplayer.engine.ProxyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cloud transcoding and the player rules that playback rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CyberPlayerTest {

    static final String REMOTE = "http://127.0.0.1/big.mp4";

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is a source the player asked the core to open, in order; filled by the media-info
     * providers in sourceHandedToCore and the stop/reset test.
     */
    final List<DataSource> handedToPlayer = new ArrayList<DataSource>();

    /**
     * %032x left-pads the hex to 32 digits, since BigInteger drops leading zeros; signum 1 keeps
     * the value non-negative whatever the top digest bit.
     */
    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Sizes are stored as strings; a source never registered here has no size, which the second
     * test uses as its unknown case.
     */
    static void probeKnows(String source, int width, int height) {
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
    }

    /** Prepares the source in software mode with transcoding on; gives what reached the core. */
    DataSource sourceHandedToCore(String source) throws Exception {
        // The list is shared across calls, so it is cleared to make get(0) the source from this
        // preparation.
        handedToPlayer.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            handedToPlayer.add(ds);
            // 10000 ms media with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        CyberPlayer player = new CyberPlayer(context);
        player.setAutoVideoCloudTranscoding(true);
        player.setDataSource(source);
        player.prepareAsync();
        // prepareAsync returns before the core receives its source, so this waits until the
        // provider has recorded one.
        PlaybackTest.waitUntil(() -> !handedToPlayer.isEmpty());
        return handedToPlayer.get(0);
    }

    @Test
    public void cloudTranscodingHandsTheCoreTheTranscodingUrl() throws Exception {
        ProxyFactory.getInstance().createCyberPlayerEngineInitProxy().setAKSK("myAK", "mySK");
        ProxyFactory.getInstance().createVideoViewProxy(context, new com.baidu.cyberplayer.sdk.BVideoView());
        // 1920x1080 counts as large enough to transcode in this test.
        probeKnows(REMOTE, 1920, 1080);

        DataSource handed = sourceHandedToCore(REMOTE);

        // The expected URL is rebuilt here. The media id is the MD5 of the source URL, and sign is
        // the MD5 of the URL-encoded "id_level_src" string with the SK appended. The level is not
        // fixed by the test, so four output formats are tried and any match passes.
        String mediaId = md5(REMOTE);
        boolean matched = false;
        for (String level : new String[] {"1072", "1073", "1074", "1075"}) {
            String sign = md5(URLEncoder.encode(mediaId + "_" + level + "_" + REMOTE + "mySK", "UTF-8"));
            String url = "http://cybertran.baidu.com/video?ak=myAK&sign=" + sign + "&src_media_id=" + mediaId
                    + "&output_format=" + level + "&src=" + REMOTE;
            // |= keeps a match found in an earlier iteration.
            matched |= DataSource.toDataSource(url).equals(handed);
        }
        assertTrue(matched);
    }

    @Test
    public void sourcesThatNeedNoTranscodingStayAsGiven() throws Exception {
        // Three sources stay unchanged: PlaybackTest.MOVIE even at 1920x1080, a remote URL with no
        // registered size, and a remote URL sized 160x120.
        probeKnows(PlaybackTest.MOVIE, 1920, 1080);
        assertEquals(DataSource.toDataSource(PlaybackTest.MOVIE), sourceHandedToCore(PlaybackTest.MOVIE));

        String unknown = "http://127.0.0.1/unknown.mp4";
        assertEquals(DataSource.toDataSource(unknown), sourceHandedToCore(unknown));

        String small = "http://127.0.0.1/small.mp4";
        probeKnows(small, 160, 120);
        assertEquals(DataSource.toDataSource(small), sourceHandedToCore(small));
    }

    @Test
    public void decodeModeIsSetOnlyWhileIdleAndGettersWaitForPrepare() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlaybackTest.MOVIE), new ShadowMediaPlayer.MediaInfo(10000, 0));
        CyberPlayer player = new CyberPlayer(context);
        assertEquals(CyberPlayer.DECODE_SW, player.getCurrentDecodeMode());
        // 2 is not an accepted mode, so the call is refused.
        assertFalse(player.setDecodeMode(2));
        assertTrue(player.setDecodeMode(CyberPlayer.DECODE_HW));
        assertEquals(CyberPlayer.DECODE_HW, player.getCurrentDecodeMode());

        player.setDataSource(PlaybackTest.MOVIE);
        // Before prepare: duration and position are 0, and the player is not playing.
        assertEquals(0, player.getDuration());
        assertEquals(0, player.getCurrentPosition());
        assertFalse(player.isPlaying());

        player.prepareAsync();
        // The shadow's 10000 ms duration is reported as 10 once prepared.
        PlaybackTest.waitUntil(() -> player.getDuration() == 10);
        // After prepare the change is refused and the hardware mode is kept.
        assertFalse(player.setDecodeMode(CyberPlayer.DECODE_SW));
        assertEquals(CyberPlayer.DECODE_HW, player.getCurrentDecodeMode());
    }

    @Test
    public void stopOrResetDuringTheProbeLeavesThePlayerIdle() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            handedToPlayer.add(ds);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        CyberPlayer player = new CyberPlayer(context);
        // Picks the player's event thread by name; of several threads with that name, the highest
        // id is the most recently created.
        HandlerThread events = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("player event handler thread"))
                .max((a, b) -> Long.compare(a.getId(), b.getId())).get();
        ShadowLooper looper = shadowOf(events.getLooper());
        // Pausing holds each posted task, so the test can step the probe by hand.
        looper.pause();
        player.setAutoVideoCloudTranscoding(true);
        player.setDataSource(REMOTE);
        player.prepareAsync();
        looper.runOneTask();
        // After one task the player has left idle, so the decode mode is refused.
        assertFalse(player.setDecodeMode(CyberPlayer.DECODE_HW));

        player.stop();
        // Draining the queue after stop must hand the core nothing and leave the mode settable
        // again.
        looper.idle();
        assertTrue(handedToPlayer.isEmpty());
        assertTrue(player.setDecodeMode(CyberPlayer.DECODE_SW));

        player.prepareAsync();
        looper.runOneTask();
        // The same check, this time with reset.
        player.reset();
        looper.idle();
        assertTrue(handedToPlayer.isEmpty());
        assertTrue(player.setDecodeMode(CyberPlayer.DECODE_HW));
        player.release();
    }

    @Test
    public void hardwarePlayerReplaysAfterCompletionAndOutlivesItsRelease() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlaybackTest.MOVIE), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<String> heard = new ArrayList<String>();
        CyberPlayer player = new CyberPlayer(context);
        player.setOnPreparedListener(mp -> {
            heard.add("prepared");
            // Starting inside the listener means every preparation, including the one after
            // completion, begins playing.
            mp.start();
        });
        player.setOnCompletionListener(mp -> heard.add("completion"));
        player.setDecodeMode(CyberPlayer.DECODE_HW);
        CyberPlayerSurface surface = new CyberPlayerSurface(context);
        player.setDisplay(surface);
        player.setDataSource(PlaybackTest.MOVIE);
        player.prepareAsync();
        PlaybackTest.waitUntil(() -> heard.contains("prepared"));
        // Playing 1500 ms past the 1000 ms media makes completion fire.
        PlaybackTest.play(1500);
        assertTrue(heard.contains("completion"));

        player.prepareAsync();
        // The log must be exactly prepared, completion, prepared, in that order: one completion
        // and a second preparation with no reset in between.
        PlaybackTest.waitUntil(() -> heard.equals(Arrays.asList("prepared", "completion", "prepared")));
        assertTrue(player.isPlaying());

        // surfaceCreated is sent to every holder callback after release; the test passes if none
        // of them throws.
        player.release();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
    }
}
