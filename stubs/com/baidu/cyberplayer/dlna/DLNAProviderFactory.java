/*
 * Stand-in for the DLNA module, which drives renderer devices on a network.
 * The provider it gives is a simulated renderer: it keeps what the commands set (selected device,
 * URI, play state, position, volume, mute) and answers through the registered callbacks and events.
 */
package com.baidu.cyberplayer.dlna;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DLNAProviderFactory {

    public static IDLNAServiceProvider getProviderInstance(Context context) {
        return new SimulatedRenderer();
    }

    static class SimulatedRenderer implements IDLNAServiceProvider {
        static final int ERR_NOT_ENABLED = 1;
        static final int ERR_NO_DEVICE = 2;
        static final int ERR_NO_MEDIA = 3;
        static final int ERR_BAD_VALUE = 4;

        private final List<String> mDevices = Collections.singletonList("Simulated Renderer");
        private final List<DLNAActionListener> mActions = new ArrayList<DLNAActionListener>();
        private final List<DLNADeviceEventListener> mEvents = new ArrayList<DLNADeviceEventListener>();

        private boolean mEnabled = false;
        private int mSelected = -1;
        private String mUri = null;
        private String mState = "NO_MEDIA_PRESENT";
        private String mPosition = "00:00:00";
        private int mVolume = 50;
        private boolean mMute = false;

        public boolean addActionCallBack(DLNAActionListener listener) {
            return mActions.add(listener);
        }

        public boolean addEventListener(DLNADeviceEventListener listener) {
            return mEvents.add(listener);
        }

        public void initialize(String ak, String sk) {
        }

        public void enableDLNA() {
            mEnabled = true;
            for (DLNAActionListener l : mActions)
                l.onEnableDLNA(true, 0, "");
        }

        public void disableDLNA() {
            mEnabled = false;
            mSelected = -1;
            for (DLNAActionListener l : mActions)
                l.onDisableDLNA(true, 0, "");
        }

        public List<String> getRenderList() {
            return mEnabled ? mDevices : Collections.<String>emptyList();
        }

        public void selectRenderDevice(String index) {
            int i = -1;
            try {
                i = Integer.parseInt(index);
            } catch (NumberFormatException e) {
            }
            int err = !mEnabled ? ERR_NOT_ENABLED : (i < 0 || i >= mDevices.size()) ? ERR_NO_DEVICE : 0;
            if (err == 0)
                mSelected = i;
            for (DLNAActionListener l : mActions)
                l.onSelectRenderDevice(err == 0, err, message(err));
        }

        public void setMediaURI(String uri) {
            int err = deviceError();
            if (err == 0) {
                mUri = uri;
                mPosition = "00:00:00";
                setState("STOPPED");
                event(DLNAEventType.DURATION_UPDATE, getMediaDuration());
            }
            for (DLNAActionListener l : mActions)
                l.onSetMediaURI(err == 0, err, message(err));
        }

        public void play() {
            int err = mediaError();
            if (err == 0)
                setState("PLAYING");
            for (DLNAActionListener l : mActions)
                l.onPlay(err == 0, err, message(err));
        }

        public void pause() {
            int err = mediaError();
            if (err == 0)
                setState("PAUSED_PLAYBACK");
            for (DLNAActionListener l : mActions)
                l.onPause(err == 0, err, message(err));
        }

        public void stop() {
            int err = mediaError();
            if (err == 0) {
                mPosition = "00:00:00";
                setState("STOPPED");
            }
            for (DLNAActionListener l : mActions)
                l.onStop(err == 0, err, message(err));
        }

        public void seek(String position) {
            int err = mediaError();
            if (err == 0 && (position == null || !position.matches("\\d+:\\d{2}:\\d{2}")))
                err = ERR_BAD_VALUE;
            if (err == 0) {
                mPosition = position;
                event(DLNAEventType.POSITION_UPDATE, mPosition);
            }
            for (DLNAActionListener l : mActions)
                l.onSeek(err == 0, err, message(err));
        }

        public void setVolume(int volume) {
            int err = deviceError();
            if (err == 0 && (volume < 0 || volume > 100))
                err = ERR_BAD_VALUE;
            if (err == 0)
                mVolume = volume;
            for (DLNAActionListener l : mActions)
                l.onSetVolume(err == 0, err, message(err));
        }

        public void getVolume() {
            int err = deviceError();
            for (DLNAActionListener l : mActions)
                l.onGetVolume(err == 0, mVolume, err, message(err));
        }

        public void setMuteStat(boolean mute) {
            int err = deviceError();
            if (err == 0)
                mMute = mute;
            for (DLNAActionListener l : mActions)
                l.onSetMute(err == 0, err, message(err));
        }

        public void getMuteStat() {
            int err = deviceError();
            for (DLNAActionListener l : mActions)
                l.onGetMute(err == 0, mMute, err, message(err));
        }

        public void getSupportedProtocols() {
            int err = deviceError();
            for (DLNAActionListener l : mActions)
                l.onGetSupportedProtocols(err == 0, err == 0 ? "http-get:*:video/mp4:*,http-get:*:video/x-flv:*" : null,
                        err, message(err));
        }

        /**
         * The simulated renderer does not read the media, so its duration stays unknown.
         */
        public String getMediaDuration() {
            return "00:00:00";
        }

        public String getMediaPosition() {
            return mPosition;
        }

        public String getRenderState() {
            return mState;
        }

        private int deviceError() {
            return !mEnabled ? ERR_NOT_ENABLED : mSelected < 0 ? ERR_NO_DEVICE : 0;
        }

        private int mediaError() {
            int err = deviceError();
            return err == 0 && mUri == null ? ERR_NO_MEDIA : err;
        }

        private static String message(int err) {
            switch (err) {
                case ERR_NOT_ENABLED:
                    return "DLNA is not enabled";
                case ERR_NO_DEVICE:
                    return "no render device selected";
                case ERR_NO_MEDIA:
                    return "no media URI set";
                case ERR_BAD_VALUE:
                    return "bad value";
                default:
                    return "";
            }
        }

        private void setState(String state) {
            mState = state;
            event(DLNAEventType.RENDER_STATE_UPDATE, state);
        }

        private void event(DLNAEventType type, String value) {
            for (DLNADeviceEventListener l : mEvents)
                l.onEventReceived(type, value);
        }
    }
}
