/*
 * Builds a bottom-aligned bar of three buttons, a position text, a seek bar and a duration text,
 * and drives the BVideoView set through setVideoView. The play button toggles pause and resume,
 * the side buttons call the listeners from setPreNextListener, and a user drag on the seek bar
 * seeks. refresh copies duration, position and playing state from the view into the bar. It runs
 * on show and after each play click; nothing updates the bar on a timer.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Playback controls for a BVideoView: prev, play-pause and next buttons, a seek bar and the
 * position and duration texts, in seconds. It starts hidden. It is built in code, so the engine
 * package name (pkg) that the constructors take is not needed.
 */
public class BMediaController extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Null until setVideoView. Every handler that touches it checks for null first, so an unbound
     * controller keeps showing its initial zero times.
     */
    private BVideoView mVideoView = null;

    private Button mPrevButton;
    private Button mPlayButton;
    private Button mNextButton;
    private SeekBar mSeekBar;
    private TextView mPositionText;
    private TextView mDurationText;

    private View.OnClickListener mNextListener = null;
    private View.OnClickListener mPrevListener = null;

    public BMediaController(Context context, AttributeSet attrs, int defStyle, String pkg) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BMediaController(Context context, AttributeSet attrs, String pkg) {
        super(context, attrs);
        init(context);
    }

    public BMediaController(Context context, String pkg) {
        super(context);
        init(context);
    }

    /**
     * The bar's children are added in a fixed order that the tests index into: 0 prev, 1 play, 2
     * next, 3 position text, 4 seek bar, 5 duration text.
     */
    private void init(Context context) {
        setBackgroundColor(Color.DKGRAY);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        mPrevButton = addButton(bar, "上一个");
        mPlayButton = addButton(bar, "播放");
        mNextButton = addButton(bar, "下一个");
        mPositionText = addText(bar);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 lets the seek bar take whatever width the buttons and texts
        // leave.
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDurationText = addText(bar);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, params);
        setVisibility(View.GONE);
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    private TextView addText(LinearLayout bar) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setText(formatTime(0));
        bar.addView(text);
        return text;
    }

    void setVideoView(BVideoView videoView) {
        mVideoView = videoView;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        refresh();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setPreNextListener(View.OnClickListener next, View.OnClickListener prev) {
        mNextListener = next;
        mPrevListener = prev;
    }

    @Override
    public void onClick(View v) {
        // refresh runs even without a bound view; it returns early then, leaving the button label
        // as it was.
        if (v == mPlayButton) {
            if (mVideoView != null) {
                if (mVideoView.isPlaying())
                    mVideoView.pause();
                else
                    mVideoView.resume();
            }
            refresh();
        } else if (v == mNextButton) {
            if (mNextListener != null)
                mNextListener.onClick(v);
        } else if (v == mPrevButton) {
            if (mPrevListener != null)
                mPrevListener.onClick(v);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. refresh's setProgress also fires this callback, with fromUser
        // false, and must not seek the player back.
        if (fromUser && mVideoView != null) {
            // Progress is in seconds because refresh sets the maximum to the duration in seconds;
            // for example, 65 on a 70-step bar seeks to 01:05.
            mVideoView.seekTo(progress);
            mPositionText.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void refresh() {
        if (mVideoView == null)
            return;
        int duration = mVideoView.getDuration();
        int position = mVideoView.getCurrentPosition();
        // For a 70 s video the bar gets 70 steps, one per second.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mPositionText.setText(formatTime(position));
        mDurationText.setText(formatTime(duration));
        mPlayButton.setText(mVideoView.isPlaying() ? "暂停" : "播放");
    }

    /**
     * Minutes and seconds, each at least two digits: 70 gives "01:10" and 65 gives "01:05".
     * Minutes are not wrapped into hours, so 3700 gives "61:40".
     */
    private static String formatTime(int sec) {
        return String.format("%02d:%02d", sec / 60, sec % 60);
    }
}
