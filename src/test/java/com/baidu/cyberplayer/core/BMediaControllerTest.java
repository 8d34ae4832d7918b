/*
 * Checks the media controller bound to a playing video view. For each proxy construction form the
 * test shows the bar and clicks its buttons by child index. It then drives the seek bar as a user
 * would and hides the bar again.
 */
package com.baidu.cyberplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.player.CyberPlayer;
import com.baidu.cyberplayer.engine.ProxyFactory;
import com.baidu.cyberplayer.sdk.BMediaController;
import com.baidu.cyberplayer.sdk.internal.IVideoViewBridge;
import com.baidu.cyberplayer.sdk.internal.IVideoViewControllerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The client library's media controller, through VideoViewControllerProxy and
 * core.BMediaController, bound to a playing video view.
 */
@RunWith(RobolectricTestRunner.class)
public class BMediaControllerTest {

    @Test
    public void controllerDrivesTheBoundView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 70000 ms is 70 s, which the bar shows as "01:10" and uses as the seek bar maximum.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlaybackTest.MOVIE), new ShadowMediaPlayer.MediaInfo(70000, 0));
        ProxyFactory factory = ProxyFactory.getInstance();
        IVideoViewBridge view = factory.createVideoViewProxy(context, new com.baidu.cyberplayer.sdk.BVideoView());
        view.setDecodeMode(CyberPlayer.DECODE_HW);
        view.setVideoPath(PlaybackTest.MOVIE);
        view.start();
        PlaybackTest.waitUntil(view::isPlaying);

        BMediaController child = new BMediaController();
        // All three constructor forms wrap the same child, so each pass rebinds the one view to a
        // new controller proxy.
        for (IVideoViewControllerBridge controller : new IVideoViewControllerBridge[] {
                factory.createVideoViewControllerProxy(context, child),
                factory.createVideoViewControllerProxy(context, null, child),
                factory.createVideoViewControllerProxy(context, null, 0, child)}) {
            view.setMediaControllerBridge(controller);
            List<String> clicks = new ArrayList<String>();
            controller.setPreNextListener(v -> clicks.add("next"), v -> clicks.add("prev"));
            // Child 0 of the controller is the bar. Its children are 0 prev, 1 play, 2 next, 3
            // position, 4 seek bar, 5 duration.
            ViewGroup bar = (ViewGroup) controller.getVideoViewController().getChildAt(0);
            SeekBar seekBar = (SeekBar) bar.getChildAt(4);
            TextView position = (TextView) bar.getChildAt(3);

            controller.show();
            assertTrue(controller.isShowing());
            assertEquals("01:10", ((TextView) bar.getChildAt(5)).getText().toString());
            assertEquals(70, seekBar.getMax());

            // Next is clicked before prev, so the list also checks which listener each button
            // calls.
            bar.getChildAt(2).performClick();
            bar.getChildAt(0).performClick();
            assertEquals(Arrays.asList("next", "prev"), clicks);

            // The first click pauses the playing view, the second resumes it.
            bar.getChildAt(1).performClick();
            assertFalse(view.isPlaying());
            bar.getChildAt(1).performClick();
            assertTrue(view.isPlaying());

            // The listener is called directly with fromUser true, because only a user change
            // seeks; 65 s is shown as 01:05.
            shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 65, true);
            // Lets the main looper run any tasks the seek queued before the position is read.
            PlaybackTest.play(0);
            assertEquals(65, view.getCurrentPosition());
            assertEquals("01:05", position.getText().toString());

            controller.hide();
            assertFalse(controller.isShowing());
        }
    }
}
