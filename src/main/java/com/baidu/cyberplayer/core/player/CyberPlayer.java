/*
 * Presents one player API over two engines: the platform MediaPlayer handles DECODE_HW, and
 * CyberPlayerCore handles DECODE_SW. Each call is routed by mDecodeMode, and both engines'
 * callbacks are translated into this class's own listener interfaces. prepareAsync only queues
 * work on a background HandlerThread. There, a first message may probe stream metadata, and a
 * second sets the source and scaling mode on the chosen engine and starts its asynchronous
 * prepare. A volatile state field is shared by the caller, that thread and the engine callbacks,
 * and it decides which calls act: decode mode and display are taken only before preparing, while
 * pause, seek, size, position and duration act only after the prepared callback. With cloud
 * transcoding on in software mode, an http(s) source can be replaced by a signed transcoding
 * address whose level is picked from a device score built from CPU and screen data.
 */
package com.baidu.cyberplayer.core.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.cyberplayer.internal.utils.CyberPlayerAuth;
import com.baidu.cyberplayer.internal.utils.CyberPlayerCommonUtils;
import com.baidu.cyberplayer.internal.utils.CyberPlayerLog;
import com.baidu.cyberplayer.statistic.StatisticPoster;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Implements both engines' listener interfaces so that each engine calls back into this object.
 * Each callback updates the shared state where needed and forwards to the single registered client
 * listener of that kind, passing this wrapper rather than the engine as the source.
 * SurfaceHolder.Callback is used only to attach the hardware engine to its surface.
 */
public class CyberPlayer implements CyberPlayerCore.OnCompletionListener, CyberPlayerCore.OnPreparedListener,
        CyberPlayerCore.OnPlayingStatusListener, CyberPlayerCore.OnErrorListener,
        CyberPlayerCore.OnBufferingUpdateListener, CyberPlayerCore.OnSeekCompleteListener,
        CyberPlayerCore.OnInfoListener, CyberPlayerCore.OnVideoSizeChangedListener,
        CyberPlayerCore.OnPlayingBufferCacheListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private String TAG = "CyberPlayer";

    /**
     * Both engines are built in the constructor and kept until release() sets them to null. Which
     * one receives a call is decided by mDecodeMode, not by which field is non-null.
     */
    private CyberPlayerCore corePlayer = null;
    private MediaPlayer mediaPlayer = null;
    private Context mContext = null;

    /**
     * 硬解码
     */
    public static final int DECODE_HW = 0;
    /**
     * 软解码
     */
    public static final int DECODE_SW = 1;

    /**
     * Chosen only while the state is IDLE, through setDecodeMode. It is read on every routed call
     * and again on the handler thread when the prepare message runs.
     */
    private int mDecodeMode = DECODE_SW;

    private String mDataSource = null;

    /**
     * Gates both the metadata probe in the play task and the rewrite of http(s) sources in the
     * software prepare path.
     */
    private boolean mAutoVCT = false;
    private int mTranscodeLevel = 1073;

    /**
     * Pixel size of the default display, read once in the constructor. It is used only as input to
     * the device-ability score.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private CyberPlayerCommonUtils.CPUInfo mCpuInfo = null;
    /**
     * Score from guessDeviceAbility. getTrancodeLevelWithDeviceAbility splits it into bands up to
     * 1.0, and a score of 0 or less, or above 1.0, never leads to a transcoding level.
     */
    private double mDeviceAbility = 0;

    /**
     * Written by the play-task message and read by the prepare message, both on the handler
     * thread. It is cleared at the start of each play task, so a probe result is never carried
     * over to a later prepare.
     */
    private CBMetaData mMetaData = null;

    /**
     * IDLE, then SNIFFERMETADATA when the play task runs, then PREPARING when the prepare message
     * runs, then PLAYING when an engine reports prepared. PLAYING therefore means prepared, not
     * necessarily started. Errors, completion, reset, release, and a stop during the probe return
     * the state to IDLE.
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_SNIFFERMETADATA,
        PLAYER_PREPARING,
        PLAYER_PLAYING,
    }

    /**
     * Written from the caller's thread, the handler thread and the engine callbacks, so volatile
     * makes each write visible to the next reader. Check-then-act sequences on it are still not
     * atomic.
     */
    private volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Owned by this object and stopped in release(). Every EVENT_PLAYTASK and UIEVENT_PREPARE
     * message is handled on this thread in the order queued.
     */
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;

    // 设置缩放模式，scaletofit 将全部视频都显示出来，可能会留有黑边，居中显示
    // scaletofit with cropping 将窗口填充满，视频可能不是全部显示
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
    /**
     * Stored here and pushed to the active engine immediately only once preparing has begun.
     * Otherwise it is applied in the prepare message just before prepareAsync.
     */
    private int mScaleMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

    /**
     * Message codes for EventHandler: the play task probes metadata and then queues the prepare
     * message, which configures and prepares the engine.
     */
    private final int EVENT_PLAYTASK = 0;
    private final int UIEVENT_PREPARE = 1;

    /** ----------------------- Client应用侧需要的变量定义 ----------------------- */

    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    public static final int MEDIA_ERROR_NO_INPUTFILE = 301;

    /**
     * The only error code this class raises itself: the hardware prepare path reports it when
     * MediaPlayer rejects the data source. Other codes reach the error listener unchanged from the
     * engines.
     */
    public static final int MEDIA_ERROR_INVALID_INPUTFILE = 302;

    public static final int MEDIA_ERROR_NO_SUPPORTED_CODEC = 303;

    public static final int MEDIA_ERROR_SET_VIDEOMODE = 304;

    public static final int MEDIA_ERROR_EIO = 305;

    public static final int MEDIA_ERROR_UAS_ERRORPARAM = 513;

    public static final int MEDIA_ERROR_UAS_USER_NOT_EXIT = 543;

    public static final int MEDIA_ERROR_UAS_ERR_USER_SIGN = 546;

    /**
     * Info codes are forwarded unchanged from either engine by the onInfo callbacks. A client
     * compares them against whatever the active engine reports.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;

    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    public static final int MEDIA_INFO_BUFFERING_START = 701;

    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    public static final int MEDIA_INFO_PLAYING_QUALITY = 850;
    public static final int MEDIA_INFO_PLAYING_AVDIFFERENCE = 851;

    // Listeners
    public interface OnPreparedListener {
        void onPrepared(CyberPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(CyberPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(CyberPlayer mp, int percent);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(CyberPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(CyberPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(CyberPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        /**
         * The value returned here is passed back to the reporting engine. For the hardware engine,
         * false (or no listener) makes MediaPlayer also deliver a completion callback after the
         * error.
         */
        boolean onError(CyberPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(CyberPlayer mp, int what, int extra);
    }

    /**
     * Constructor of <code>CyberPlayer</code>.
     */
    public CyberPlayer(Context context) {
        mContext = context;

        // Metadata probing and preparation run on this thread instead of the caller's.
        mHandlerThread = new HandlerThread("player event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();

        // HandlerThread.getLooper waits for the started thread to create its looper, which is why
        // start() comes first. Messages sent to this handler then run on that background thread.
        mEventHandler = new EventHandler(mHandlerThread.getLooper());

        // Screen size and CPU details are read once here. The device score that the transcoding
        // choice depends on is therefore fixed for this object's life.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        d.getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mCpuInfo = CyberPlayerCommonUtils.getCPUInfo();
        mDeviceAbility = CyberPlayerCommonUtils.guessDeviceAbility(mCpuInfo, mScreenWidth, mScreenHeight);

        CyberPlayerLog.v(TAG, "|cpu type =  " + mCpuInfo.mCPUType + "|");
        CyberPlayerLog.v(TAG, "|cpu count =  " + mCpuInfo.mCPUCount + "|");
        CyberPlayerLog.v(TAG, "|cpu max freq =  " + mCpuInfo.mCPUMaxFreq + "|");
        CyberPlayerLog.v(TAG, "|screen resolution =  " + mScreenWidth + "x" + mScreenHeight + "|");
        CyberPlayerLog.v(TAG, "|device ability =  " + mDeviceAbility + "|");

        // Every core callback, including playing status and buffer-cache updates that MediaPlayer
        // has no equivalent for, is routed to this object. The core's version string is also
        // handed to the statistics poster.
        if (null == corePlayer) {
            corePlayer = new CyberPlayerCore(context);

            corePlayer.setOnBufferingUpdateListener(this);
            corePlayer.setOnCompletionListener(this);
            corePlayer.setOnErrorListener(this);
            corePlayer.setOnInfoListener(this);
            corePlayer.setOnPreparedListener(this);
            corePlayer.setOnPlayingStatusListener(this);
            corePlayer.setOnSeekCompleteListener(this);
            corePlayer.setOnVideoSizeChangedListener(this);
            corePlayer.setOnPlayingBufferCacheListener(this);

            StatisticPoster.setSdkVersion(corePlayer.getVersion());
        }

        if (null == mediaPlayer) {
            // Registers the hardware engine's callbacks on this object as well. Both engines'
            // events reach the same client listeners whichever decode mode is active.
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        }

        // 获取授权，在开始播放的时候检查
        CyberPlayerAuth.getInstance(mContext).checkAuthSign();

        // A new object starts IDLE, so decode mode, display and source can be set before
        // prepareAsync.
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    }

    /**
     * set log level
     * @param Level
     *            what is wanted to print.
     */
    public final static void setLogLevel(int Level) {
        // Sets the level for both the Java-side log helper and the core engine's own logging.
        CyberPlayerLog.setLogLevel(Level);
        CyberPlayerCore.setLogLevel(Level);
    }

    /**
     * 设置原生播放器的缓冲区大小
     * 
     * @param bufferSize
     *            缓冲区大小
     */
    public static final void setNativeBufferSize(long bufferSize) {
        // Static and forwarded to the core engine, so it applies across instances rather than to
        // this object alone.
        CyberPlayerCore.setNativeBufferSize(bufferSize);
    }

    /**
     * 设置UserAgent【HTTP】 范例: CyberPlayerCore.setUserAgent("Mozilla/5.0 AppleWebKit/537.36");
     * 
     * @param userAgent
     *            UserAgent字符串
     */
    public final static void setUserAgent(String userAgent) {
        CyberPlayerCore.setUserAgent(userAgent);
    }

    /**
     * msAK 百度开发者token msSK 百度开发者密钥，请不要泄露密钥
     */
    private static String msAK = "";
    private static String msSK = "";

    /**
     * 设置百度开发者key，用户自定义转码时的签名计算，注意密钥不要泄露
     * 
     * @param AK
     *            百度开发者token
     * @param SK
     *            百度开发者密钥，请不要泄露密钥
     */
    public final static void setBAEKey(String AK, String SK) {

        // Static fields shared by every instance. They are read only when a prepare message builds
        // a transcoding address, so they must be set before prepareAsync for that address to carry
        // them.
        msAK = AK;
        msSK = SK;

        StatisticPoster.setDeveloperAK(msAK);

        CyberPlayerAuth.setBAEKey(msAK, msSK);
    }

    /**
     * 设置CyberPlayer SDK Native部分启动加载的动态库文件夹
     * 
     * @param libsPath
     *            动态库文件夹
     */
    public final static void setNativeLlibsDirectory(String libsPath) {
        CyberPlayerCore.setNativeLlibsDirectory(libsPath);
    }

    /**
     * 设置CyberPlayer SDK Native部分使用的文件夹
     * 
     * @param filesPath
     *            文件夹
     */
    public final static void setNativeFilesDirectory(String filesPath) {
        CyberPlayerCore.setNativeFilesDirectory(filesPath);
    }

    /**
     * 设置CyberPlayer SDK Native动态库名称
     * 
     * @param playerName
     *            corePlayer SO文件名称
     * @param ffmpegName
     *            FFMPEG SO文件名称
     */
    public final static void setNativeLibsFileName(String playerName, String ffmpegName) {
        CyberPlayerCore.setNativeLibsFileName(playerName, ffmpegName);
    }

    /**
     * 设置 CyberPlayer SDK 的缩放模式。
     * 
     * @param mode
     *            缩放模式。合法的参数为：
     *            {@link #VIDEO_SCALING_MODE_SCALE_TO_FIT} 或
     *            {@link #VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING}。
     *            如果设置不合法，SDK 内部会默认使用缩放模式 {@link #VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING}
     */
    public void setVideoScalingMode(int mode) {

        // Any value other than the two constants falls back to cropping. For example, 0 or 3
        // stores VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING.
        if (mode == VIDEO_SCALING_MODE_SCALE_TO_FIT || mode == VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            mScaleMode = mode;
        else
            mScaleMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

        // Before preparing starts, no engine has a source yet. The stored mode is applied later by
        // the prepare message.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE ||
                mPlayerStatus == PLAYER_STATUS.PLAYER_SNIFFERMETADATA)
            return;

        if (mDecodeMode == DECODE_HW) {
            // MediaPlayer.setVideoScalingMode exists only from Jelly Bean. On older devices the
            // hardware player keeps its default scaling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                mediaPlayer.setVideoScalingMode(mScaleMode);
        } else
            corePlayer.setVideoScalingMode(mScaleMode);
    }

    /**
     * 开启云转码模式
     * 
     * @param enableCVT
     *            是否开启云转码，默认关闭
     */
    public void setAutoVideoCloudTranscoding(boolean enableCVT) {
        mAutoVCT = enableCVT;
    }

    /**
     * 设置云转码默认预设清晰度
     * 
     * @param TransCodeLevel
     *            清晰度
     */
    public void setVideoCloudTransLevel(int TransCodeLevel) {
        mTranscodeLevel = TransCodeLevel;
    }

    /**
     * 设置视频显示的 {@link CyberPlayerSurface}。准备中或播放中调用无效。
     * 
     * @param sv
     *            the surface to use for displaying the video
     * 
     */
    public void setDisplay(CyberPlayerSurface sv) {
        // Ignored once preparing has begun, so the display must be set before prepareAsync's
        // prepare message runs.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING ||
                mPlayerStatus == PLAYER_STATUS.PLAYER_PLAYING)
            return;

        // Branches on the decode mode at call time, so setDecodeMode must come first. Switching
        // mode afterwards leaves the display registered on the other engine.
        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null) {
                if (sv == null) {
                    mediaPlayer.setDisplay(null);
                } else {
                    // The hardware engine is detached first. It is attached again only when the
                    // holder reports surfaceCreated to the callback added below.
                    mediaPlayer.setDisplay(null);
                    SurfaceHolder sh = sv.getHolder();
                    // Older platforms require the push-buffer type for a video surface. Later
                    // platforms set it automatically and ignore this call.
                    sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    sh.addCallback(this);
                }
            }
        } else {
            if (corePlayer != null)
                corePlayer.setDisplay(sv);
        }
    }

    /**
     * 当前解码类型
     * 
     * @return 0 硬解码，1 软解码
     */
    public int getCurrentDecodeMode() {
        return mDecodeMode;
    }

    /**
     * 获取CyberPlayer SDK 版本信息
     * 
     * @return 版本号值
     */
    public String getVersion() {
        // Returns null after release(), because the core engine reference is cleared there.
        return corePlayer != null ? corePlayer.getVersion() : null;
    }

    /**
     * 设置解码模式
     * 
     * @param decodeMode
     *            <ul>
     *            <li>{@link #DECODE_HW}</li>
     *            <li>{@link #DECODE_SW}</li>
     *            </ul>
     * @return
     * <ul>
     * <li>true表示设置成功，false表示当前状态不允许设置或请求的解码属性不合法</li>
     * </ul>
     * 
     */
    public boolean setDecodeMode(int decodeMode) {
        // Refused while any prepare is pending or done, and for unknown values. For example,
        // setDecodeMode(2) returns false and leaves the mode unchanged.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE ||
                (decodeMode != DECODE_HW && decodeMode != DECODE_SW))
            return false;

        mDecodeMode = decodeMode;

        return true;
    }

    /**
     * 设置播放器播放资源路径支持本地资源和流媒体资源
     * 
     * @param url
     *            the Path the Content to play
     */
    public void setDataSource(String url) throws IllegalArgumentException, IllegalStateException, IOException {

        // A null url keeps the previous source. The value is only stored here; it reaches an
        // engine when the prepare message runs.
        if (url != null)
            mDataSource = url;
    }

    /**
     * 异步方式加载流媒体资源数据,加载完成后，会回调
     * {@link OnPreparedListener#onPrepared}.
     */
    public void prepareAsync() throws IllegalStateException {
        // Returns at once. The state changes only when the handler thread handles this message,
        // and the result arrives later through onPrepared or onError. Calling it twice queues two
        // play tasks.
        mEventHandler.sendEmptyMessage(EVENT_PLAYTASK);
    }

    /**
     * Returns a level string only when the video exceeds what the device's score band is set to
     * handle, and null otherwise. For example, a score of 0.3 with a 640x360 video: height 360 is
     * not above 360, but width 640 is above 480, so "1073" is returned. The same score with
     * 480x360 returns null.
     */
    private String getTrancodeLevelWithDeviceAbility(int videoWidth, int videoHeight) {
        String level = null;

        // Each band's upper bound is inclusive and its lower bound exclusive, so a score of
        // exactly 0.2 falls in the first band and 0.2000001 in the second.
        if (mDeviceAbility > 0.0 && mDeviceAbility <= 0.2) {
            if (videoHeight > 240 || videoWidth > 320) {
                level = "1072";
            }
        } else if (mDeviceAbility > 0.2 && mDeviceAbility <= 0.4) {
            if (videoHeight > 360 || videoWidth > 480) {
                level = "1073";
            }
        } else if (mDeviceAbility > 0.4 && mDeviceAbility <= 0.7) {
            if (videoHeight > 480 || videoWidth > 640) {
                level = "1074";
            }
        } else if (mDeviceAbility > 0.7 && mDeviceAbility <= 1.0) {
            if (videoHeight > 720 || videoWidth > 1280) {
                level = "1075";
            }
        }

        return level;
    }

    /**
     * Picks an authorization index from the source's scheme and extension, and asks the auth
     * singleton whether that index is enabled. An empty source or a null context is treated as
     * authorized without asking.
     */
    private boolean isAuthorized() {

        if (mDataSource.equals("") || mContext == null)
            return true;

        CyberPlayerAuth auth = CyberPlayerAuth.getInstance(mContext);

        /**
         * 源文件路径
         * 1>P2p文件:bdhd://... 或 p2p://... 2>点播文件:http://... 或 https://...
         * 3>其他当做本地文件
         */
        if (mDataSource.startsWith("bdhd://") || mDataSource.startsWith("p2p://")) {
            return auth.isIndexEnabled("06");

        } else if (mDataSource.startsWith("http://") || mDataSource.startsWith("https://")) {
            // 点播
            if (mDataSource.endsWith(".m3u8")) {
                return auth.isIndexEnabled("02");
            }

            return auth.isIndexEnabled("01");

        } else {// 其他类型当做本地文件
            if (mDataSource.endsWith(".rmvb")) {
                return auth.isIndexEnabled("03");
            }
            return auth.isIndexEnabled("01");
        }
    }

    /**
     * 开始播放
     */
    public void start() throws IllegalStateException {

        // Acts only once preparing has begun. In IDLE or during the metadata probe the call does
        // nothing and no error is reported.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING ||
                mPlayerStatus == PLAYER_STATUS.PLAYER_PLAYING) {
            if (mDecodeMode == DECODE_HW) {
                if (mediaPlayer != null)
                    mediaPlayer.start();
            } else {
                if (corePlayer != null) {
                    // Only the software branch checks authorization, and it does so on every
                    // start. On failure the core engine is stopped and no client listener is
                    // notified; only a log line records it.
                    if (!isAuthorized()) {
                        corePlayer.stop();
                        Log.e(TAG, "Authentication fails!");
                        return;
                    }
                    corePlayer.start();
                }
            }
        }
    }

    /**
     * 停止
     */
    public void stop() throws IllegalStateException {

        // In hardware mode the engine is stopped and the completion listener is called directly
        // from this method. The software branch notifies nothing here.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARING ||
                mPlayerStatus == PLAYER_STATUS.PLAYER_PLAYING) {
            if (mDecodeMode == DECODE_HW) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    if (mOnCompletionListener != null)
                        mOnCompletionListener.onCompletion(this);
                }
            } else {
                if (corePlayer != null)
                    corePlayer.stop();
            }
        } else if (mPlayerStatus == PLAYER_STATUS.PLAYER_SNIFFERMETADATA) {
            // While the metadata probe is queued or running, stopping cancels the pending play
            // task, and the prepare that the probe posts finds the state IDLE and is dropped.
            // Nothing has reached either player yet.
            mEventHandler.removeMessages(EVENT_PLAYTASK);
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        }
    }

    /**
     * 暂停
     */
    public void pause() throws IllegalStateException {
        // Takes effect only after the prepared callback has moved the state to PLAYING.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return;

        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                mediaPlayer.pause();
        } else {
            if (corePlayer != null)
                corePlayer.pause();
        }
    }

    /**
     * 获取视频宽度
     * 
     * @return 视频宽度
     */
    public int getVideoWidth() {
        // Returns 0 until an engine has reported prepared, and after any error or completion
        // returns the state to IDLE.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return 0;

        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                return mediaPlayer.getVideoWidth();
            else
                return 0;
        } else {
            if (corePlayer != null)
                return corePlayer.getVideoWidth();
            else
                return 0;
        }
    }

    /**
     * 获取视频高度
     * 
     * @return 视频高度
     */
    public int getVideoHeight() {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return 0;

        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                return mediaPlayer.getVideoHeight();
            else
                return 0;
        } else {
            if (corePlayer != null)
                return corePlayer.getVideoHeight();
            else
                return 0;
        }
    }

    /**
     * 播放状态查询
     * 
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying() {
        // Also false while preparing, even if start() has already been passed on to the hardware
        // engine.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return false;

        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                return mediaPlayer.isPlaying();
            else
                return false;
        } else {
            if (corePlayer != null)
                return corePlayer.isPlaying();
            else
                return false;
        }
    }

    /**
     * 设置当前播放位置
     * 
     * @param msec
     *            the offset in seconds from the start to seek to
     */
    public void seekTo(int msec) throws IllegalStateException {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return;

        // Takes seconds: the value is multiplied by 1000 for MediaPlayer, which seeks in
        // milliseconds, and is passed to the core engine unchanged. For example, 90 becomes 90000
        // on the hardware path.
        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(msec * 1000);
        } else {
            if (corePlayer != null)
                corePlayer.seekTo(msec);
        }
    }

    /**
     * 获取当前播放位置
     * 
     * @return the current position in seconds
     */
    public int getCurrentPosition() {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return 0;

        // Integer division truncates the hardware engine's millisecond position to whole seconds.
        // For example, 65432 ms is reported as 65.
        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                return mediaPlayer.getCurrentPosition() / 1000;
            else
                return 0;
        } else {
            if (corePlayer != null)
                return corePlayer.getCurrentPosition();
            else
                return 0;
        }
    }

    /**
     * 获取视频时长
     * 
     * @return the duration in seconds
     */
    public int getDuration() {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_PLAYING)
            return 0;

        // Hardware milliseconds are truncated to seconds. For example, 125999 ms gives 125, and
        // MediaPlayer's -1 for an unknown duration gives 0.
        if (mDecodeMode == DECODE_HW) {
            if (mediaPlayer != null)
                return mediaPlayer.getDuration() / 1000;
            else
                return 0;
        } else {
            if (corePlayer != null)
                return corePlayer.getDuration();
            else
                return 0;
        }
    }

    /**
     * Releases resources associated with this CyberPlayer object.
     */
    public void release() {
        // Both engines are released whichever mode was used, and their fields are set to null.
        // Later routed calls then fall into the null checks instead of reaching a released engine.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (corePlayer != null) {
            corePlayer.release();
            corePlayer = null;
        }
        // Queued messages are dropped first. quit() then stops the looper after any message
        // currently being handled returns.
        if (mEventHandler != null) {
            mEventHandler.removeMessages(EVENT_PLAYTASK);
            mEventHandler.removeMessages(UIEVENT_PREPARE);
            mEventHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    }

    /**
     * Resets the mediaplayer to its uninitialized state. After calling this
     * method, you will have to initialize it again by setting the data source
     */
    public void reset() {
        // The queued play task is removed, and a prepare posted by a running probe is dropped
        // because the state is IDLE. Both players are reset whichever decode mode is active.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_SNIFFERMETADATA)
            mEventHandler.removeMessages(EVENT_PLAYTASK);

        if (mediaPlayer != null)
            mediaPlayer.reset();

        if (corePlayer != null)
            corePlayer.reset();

        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    }

    /**
     * Register a callback to be invoked when the media source is ready for
     * playback.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        // One listener per event kind. Each set call replaces the previous listener, and null
        // stops forwarding of that event.
        mOnPreparedListener = listener;
    }

    private OnPreparedListener mOnPreparedListener;

    /**
     * Register a callback to be invoked when the end of a media source has been
     * reached during playback.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private OnCompletionListener mOnCompletionListener;

    /**
     * Register a callback to be invoked when the status of a network stream's
     * buffer has changed.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Register a callback to be invoked when the playing buffer cache has
     * changed.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        mOnPlayingBufferCacheListener = listener;
    }

    private OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    private OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Register a callback to be invoked when the video size is known or
     * updated.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Register a callback to be invoked when an error has happened during an
     * asynchronous operation.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    private OnErrorListener mOnErrorListener;

    /**
     * Register a callback to be invoked when an info or warning is
     * available.
     * 
     * @param listener
     *            the callback that will be run
     */
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    private OnInfoListener mOnInfoListener;

    /**
     * Core seek completion is forwarded with this wrapper as the source.
     */
    @Override
    public void onSeekComplete(CyberPlayerCore mp) {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onBufferingUpdate(CyberPlayerCore mp, int progress) {
        if (mOnBufferingUpdateListener != null)
            mOnBufferingUpdateListener.onBufferingUpdate(this, progress);
    }

    /**
     * The state goes to IDLE before the client is told, so a listener that queries the player sees
     * 0 or false from the gated getters.
     */
    @Override
    public boolean onError(CyberPlayerCore mp, int what, int extra) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

        if (mOnErrorListener != null)
            return mOnErrorListener.onError(this, what, extra);
        return false;
    }

    /**
     * This is the only way the core engine's path reaches PLAYING, which unlocks pause, seek and
     * the size, position and duration getters.
     */
    @Override
    public void onPrepared(CyberPlayerCore mp) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_PLAYING;

        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(this);
    }

    @Override
    public void onStatusChanged(CyberPlayerCore mp, int status) {
    }

    /**
     * Back to IDLE, so gated calls stop acting until prepareAsync is run again.
     */
    @Override
    public void onCompletion(CyberPlayerCore mp) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(this);
    }

    @Override
    public void onVideoSizeChanged(CyberPlayerCore mp, int width, int height) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
    }

    /**
     * The listener's return value goes back to the core engine. Without a listener the info is
     * reported as not handled.
     */
    @Override
    public boolean onInfo(CyberPlayerCore mp, int what, int extra) {
        if (mOnInfoListener != null)
            return mOnInfoListener.onInfo(this, what, extra);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mOnVideoSizeChangedListener != null)
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mOnInfoListener != null)
            return mOnInfoListener.onInfo(this, what, extra);

        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int progress) {
        if (mOnBufferingUpdateListener != null)
            mOnBufferingUpdateListener.onBufferingUpdate(this, progress);
    }

    /**
     * Only the core engine produces buffer-cache updates, so this listener never fires in hardware
     * mode.
     */
    @Override
    public void onPlayingBufferCache(CyberPlayerCore mp, int percent) {
        if (mOnPlayingBufferCacheListener != null)
            mOnPlayingBufferCacheListener.onPlayingBufferCache(this, percent);
    }

    /**
     * Also called directly by the prepare message when setDataSource throws. In that case it runs
     * on the handler thread, and the client listener is invoked there.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

        if (mOnErrorListener != null)
            return mOnErrorListener.onError(this, what, extra);

        return false;
    }

    /**
     * The hardware engine's prepared callback unlocks the same gated calls as the core engine's.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_PLAYING;

        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(this);
    }

    /**
     * Reached at end of playback and also after an error that the client listener does not handle,
     * because MediaPlayer follows such an error with a completion callback.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the hardware player to the surface once it exists. This callback is only
        // registered in hardware mode, through setDisplay, and stays registered after release().
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Handles the two-step prepare on the background thread. Each message reads fields that caller
     * threads may change in between, such as mDataSource, mDecodeMode and mScaleMode.
     */
    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EVENT_PLAYTASK:
                {
                    // The state leaves IDLE only here, when the task is handled, not when
                    // prepareAsync queues it.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_SNIFFERMETADATA;
                    mMetaData = null;
                    // The probe runs in either decode mode whenever transcoding is on, but only
                    // the software prepare path uses its result.
                    if (mAutoVCT) {
                        if (corePlayer != null)
                            mMetaData = corePlayer.nativeGetMetaData(mDataSource);
                    }
                    // Posted to the same queue, so it runs after this task on the same thread.
                    // stop() or reset() can change the state in the gap.
                    sendEmptyMessage(UIEVENT_PREPARE);
                }
                    break;

                case UIEVENT_PREPARE:
                {
                    // A stop() or reset() during the metadata probe has left the state IDLE.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_SNIFFERMETADATA)
                        break;
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    CyberPlayerLog.v(TAG, "current decode mode = " + (mDecodeMode == DECODE_HW ? "hw decode" : "sw decode"));

                    CyberPlayerLog.v(TAG, "get metadata " + (mMetaData == null ? "fail" : "success"));

                    // A hardware source failure breaks out of the message after onError.
                    // prepareAsync is never called, and the state stays IDLE.
                    if (mDecodeMode == DECODE_HW) {
                        if (mediaPlayer != null) {
                            try {
                                // A player that played to its end or was stopped takes no new
                                // source until it is reset. A source that cannot be set is
                                // reported as an error and the player is not prepared.
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(mDataSource);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                onError(mediaPlayer, MEDIA_ERROR_INVALID_INPUTFILE, 0);
                                break;
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                onError(mediaPlayer, MEDIA_ERROR_INVALID_INPUTFILE, 0);
                                break;
                            } catch (IOException e) {
                                e.printStackTrace();
                                onError(mediaPlayer, MEDIA_ERROR_INVALID_INPUTFILE, 0);
                                break;
                            }
                        }
                    } else
                    {
                        if (corePlayer != null) {
                            CyberPlayerLog.v(TAG, "auto video cloud transcoding mode = " + mAutoVCT);

                            // A rewrite needs all of these: transcoding on, a successful probe, an
                            // http or https source, and a non-null level for the probed size.
                            if (mAutoVCT && null != mMetaData &&
                                    (mDataSource.startsWith("http://") || mDataSource.startsWith("https://"))) {
                                String videoLevel = getTrancodeLevelWithDeviceAbility(mMetaData.getWidth(), mMetaData.getHeight());
                                if (null != videoLevel) {
                                    // The media id is the hash of the original source. The
                                    // signature hashes "id_level_source" with the secret key
                                    // appended, and the address carries the public key, that
                                    // signature, the id, the level and the original source.
                                    String media_id = CyberPlayerCommonUtils.toMd5(mDataSource);
                                    String sign = getSignForURL(media_id + "_" + videoLevel + "_" + mDataSource, msSK);
                                    // Replaces the stored source itself, so any later prepare on
                                    // this object starts from the rewritten address.
                                    mDataSource = "http://cybertran.baidu.com/video?ak=" + msAK +
                                            "&sign=" + sign +
                                            "&src_media_id=" + media_id +
                                            "&output_format=" + videoLevel +
                                            "&src=" + mDataSource;
                                }

                                CyberPlayerLog.v(TAG, "video resolution = " + mMetaData.getWidth() + "x" + mMetaData.getHeight() +
                                        (videoLevel == null ? ", noneed transcoding" : ", need transcoding"));
                            }
                        	
                            if (corePlayer != null)
                                corePlayer.setDataSource(mDataSource);
                        }
                    }

                    // Scaling is applied before prepare so the stored mode takes effect. On
                    // hardware below Jelly Bean it is skipped, and the engine keeps its default.
                    if (mDecodeMode == DECODE_HW) {

                        if (mediaPlayer != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                mediaPlayer.setVideoScalingMode(mScaleMode);

                            // Asynchronous. The state stays PREPARING until the engine's
                            // onPrepared or onError callback changes it.
                            mediaPlayer.prepareAsync();
                        }

                    } else {

                        if (corePlayer != null) {
                            corePlayer.setVideoScalingMode(mScaleMode);
                            corePlayer.prepareAsync();
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
    }

    private static String getSignForURL(String param, String SK) {
        String sign_data = param + SK;
        return CyberPlayerCommonUtils.toMd5(URLEncoder.encode(sign_data));
    }
}
