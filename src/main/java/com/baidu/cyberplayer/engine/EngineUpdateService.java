/*
 * Runs the download and install of an engine update package in the background. A DIALOG_RESULT
 * intent with a true result creates an HttpUtils bound to a FileDownloadCallback and opens
 * EngineDownloadActivity; that activity's READY intent starts the downloader runnable on a new
 * thread, and CANCEL aborts the transfer. The runnable picks a save directory, then reuses a
 * verified .apk or resumes a .part file. It downloads into a .part file, renames it and checks its
 * MD5 before launching the system installer. Progress and outcomes reach the activity through its
 * static mHandler, and the static isProgressing flag keeps a second update from starting while one
 * runs.
 */
package com.baidu.cyberplayer.engine;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.cyberplayer.sdk.BEngineManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 升级核心版本服务类
 */

public class EngineUpdateService extends Service {

    /**
     * getService returns the binder itself, which onBind hands to bound clients.
     */
    public class EngineUpdateServiceBinder extends Binder {
        EngineUpdateServiceBinder getService() {
            return this;
        }
    }

    public static final String TAG = EngineUpdateService.class.getSimpleName();

    public static final String UPDATE = "com.baidu.cyberplayer.engine.action.UPDATE";

    public static final int READ_TIMEOUT = 30 * 1000;
    public static final int CONN_TIMEOUT = 30 * 1000;

    /**
     * Shared with EngineDownloadActivity, which quits at once when this is false; set in
     * onStartCommand and cleared on each return of the downloader.
     */
    public static boolean isProgressing = false;

    /**
     * Set by cancelDownload so a failed download is logged as cancelled rather than reported as
     * ERROR.
     */
    private boolean bCancel = false;

    private File mApkFile;

    private String mSDPath;

    private String mContentMD5;

    /**
     * mDownloaded counts the bytes written in this transfer plus, on a resumed 206 reply, the
     * bytes already on disk; mAlreadyDownloaded is the size of the existing .part file; mTotal is
     * the full size used for the percent.
     */
    private int mDownloaded;
    private int mAlreadyDownloaded;
    private int mTotal = 0;
    /**
     * Overwritten with 3 or 2 by onReceivedData when the listener returns state 2 or 1; read back
     * through getInstallResult.
     */
    private int mInstallResult = 7;

    private BEngineManager.OnEngineListener mListener;

    private HttpUtils mHttpUtils;

    /**
     * True only after a 206 reply to a request that had existing bytes; then the file is appended
     * to and mTotal includes those bytes.
     */
    private boolean mContinueDownloadSupported;

    private final IBinder mBinder = new EngineUpdateServiceBinder();

    private String targetName;
    private String downloadURL;

    /**
     * Prevents a second downloader thread when READY arrives again.
     */
    private boolean isRunning = false;

    /**
     * Receives HttpUtils events for one transfer and writes the body into mApkFile; each method
     * returns false on the failure cases it detects.
     */
    private class FileDownloadCallback implements HttpUtils.OnNetListener {

        private FileOutputStream mFileOutputStream = null;

        /**
         * Closes and nulls the stream, logging rather than throwing on error, so it can run on
         * every good response and on shutdown.
         */
        private void closeFileStream() {
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (Throwable e) {
                    Log.w(TAG, "closeFileStream:: " + e.toString());
                }
                mFileOutputStream = null;
            }
        }

        @Override
        public boolean onConnShutdown() {
            closeFileStream();
            return true;
        }
        @Override
        public boolean onConnStart(){
            return true;
        }

        @Override
        public boolean onReceivedData(byte[] buffer, int offset, int length) {
            boolean result = true;
            try {
                mFileOutputStream.write(buffer, offset, length);
                mDownloaded += length;
                // Multiplied as long so the product cannot overflow int: 512000 bytes of 2048000
                // gives 51200000 / 2048000 = 25. A zero mTotal would throw ArithmeticException,
                // which the catch below turns into false.
                int percent = (int) (mDownloaded * 100L / mTotal);
                Log.d(TAG, "onReceivedData:: already download "
                        + mDownloaded
                        + " total:"
                        + mTotal
                        + "initial download " + mAlreadyDownloaded
                        + " %" + percent);

                if (EngineDownloadActivity.mHandler != null) {
                    // A percent above 100 means Content-Length was smaller than what arrived, so
                    // no progress message is sent.
                    if (percent > 100) {
                        Log.w(TAG, "http contentLength goes wrong, "
                                + "mTotal = " + mTotal
                                + "mDownloaded = " + mDownloaded
                                + "mAlreadyDownloaded = " + mAlreadyDownloaded);
                    } else {
                        Message message = EngineDownloadActivity.mHandler.obtainMessage();
                        message.what = EngineDownloadActivity.DOWNLOAD;
                        message.arg1 = percent;
                        EngineDownloadActivity.mHandler.sendMessage(message);
                    }
                }

                // The listener may stop the transfer: state 2 records result 3 and state 1 records
                // result 2, and both return false.
                if (mListener != null) {
                    int state = mListener.onDownload(mTotal, mDownloaded);
                    if (2 == state) {
                        setInstallResult(3);
                        result = false;
                    } else if (1 == state) {
                        setInstallResult(2);
                        result = false;
                    }
                }
            } catch (Throwable e) {
                result = false;
                Log.w(TAG, "onReceivedData:: " + e.toString());
            }
            return result;
        }

        @Override
        public boolean onReceivedHeaders(Map<String, List<String>> headers) {
            boolean result = true;
            if (headers == null) {
                LogUtils.e(TAG, "Response header is empty when getting data of zeus engine");
                result = false;
            } else {
                // Header names are compared through HttpUtils.isHeaderEqueal; the first positive
                // Content-Length value is kept, and the last non-null Content-MD5 value wins.
                for (String key : headers.keySet()) {
                    if (key != null && HttpUtils.isHeaderEqueal(key, "Content-Length")) {
                        for (String value : headers.get(key)) {
                            if (value != null) {
                                mTotal = Integer.parseInt(value);
                                if (mTotal > 0) {
                                    break;
                                }
                            }
                        }
                    } else if (key != null && HttpUtils.isHeaderEqueal(key, "Content-MD5")) {
                        for (String value : headers.get(key)) {
                            if (value != null) {
                                mContentMD5 = value;
                            }
                        }
                    }
                }

                // A missing or non-positive length fails; on a resumed transfer the header gives
                // only the rest, e.g. 4000 remaining plus 1000 on disk makes mTotal 5000.
                if (mTotal <= 0) {
                    result = false;
                } else if (mContinueDownloadSupported) {
                    mTotal += mAlreadyDownloaded;
                }
            }
            return result;
        }

        @Override
        public boolean onResponseCode(int code) {
            boolean result = false;
            // Both 200 and 206 reopen the output stream, closing any earlier one first.
            if (HttpURLConnection.HTTP_OK == code || HttpURLConnection.HTTP_PARTIAL == code) {
                closeFileStream();

                // Only a 206 to a request with bytes already on disk counts as a resume: with 1000
                // bytes on disk, mDownloaded starts at 1000 and the file is opened in append mode.
                if (mAlreadyDownloaded > 0 && HttpURLConnection.HTTP_PARTIAL == code) {
                    mDownloaded += mAlreadyDownloaded;
                    mContinueDownloadSupported = true;
                    Log.i(TAG, "onResponseCode:: discontinued transport from " + mDownloaded);
                }

                try {
                    // A 200 answer to a range request carries the whole file, so the part is rewritten.
                    mFileOutputStream = new FileOutputStream(mApkFile, mContinueDownloadSupported);
                    result = true;
                } catch (Throwable e) {
                    Log.w(TAG, "onResponseCode:: " + e.toString());
                }
            } else if (code == 416){
                // 416：请求的范围无效，删除已下载的部分文件
                mApkFile.delete();
                // The result stays false, so this transfer fails; with the .part file gone, a
                // later run finds nothing to resume from.
                LogUtils.e(TAG, "[Status code: 416] Failed but has recovered. Please try again.");
            }
            else {
                LogUtils.e(TAG, "Status code: " + code + " returned from server when getting data of zeus engine");
            }
            return result;
        }

        @Override
        public boolean onUpdateMD5(Map<String, List<String>> headers) {
            boolean result = true;
            if (headers == null) {
                LogUtils.e(TAG, "Response header is empty when getting data of zeus engine");
                result = false;
            } else {
                for (String key : headers.keySet()) {
                    if (key != null && HttpUtils.isHeaderEqueal(key, "Content-MD5")) {
                        for (String value : headers.get(key)) {
                            if (value != null) {
                                mContentMD5 = value;
                            }
                        }
                    }
                }
                // Fails when no non-empty Content-MD5 header was found, since checkEngineFile
                // cannot verify without it.
                if (null == mContentMD5 || mContentMD5.length() == 0) {
                    Log.w(TAG, "fetch md5 string failed");
                    result = false;
                }
            }
            return result;
        }

    }

    /**
     * Compares the MD5 of targetName in mSDPath with mContentMD5 using FileUtils.getFileMD5; a
     * missing file, a missing expected hash or a mismatch deletes the file and returns false.
     */
    private boolean checkEngineFile() {
        Log.i(TAG, "start check engine file");
        boolean ret = true;
        File targetFile = new File(mSDPath, targetName);
        if (targetFile.exists() && mContentMD5 != null) {
            String tempString = FileUtils.getFileMD5(targetFile);
            if (tempString == null || !tempString.equals(mContentMD5)) {
                ret = false;
            }
        } else {
            ret = false;
        }

        if (!ret) {
            Log.w(TAG, "failed in md5 verify"
                    + " and delete the " + targetFile.getName());
            targetFile.delete();
        } else {
            Log.i(TAG, "success in md5 verify");
        }
        return ret;
    }

    /**
     * Resets per-transfer state before HttpUtils.download; mAlreadyDownloaded and any Range header
     * stay as the runnable set them.
     */
    private boolean downloadFile() {
        Log.i(TAG, "try to download file");

        mDownloaded = 0;
        mTotal = 0;
        mContentMD5 = null;
        mContinueDownloadSupported = false;

        return mHttpUtils.download();
    }

    /**
     * Clears the expected hash so a stale value cannot pass checkEngineFile if the fetch yields
     * none.
     */
    private boolean fetchMD5() {
        Log.i(TAG, "try to fetch MD5");

        mContentMD5 = null;
        return mHttpUtils.fetchMD5();
    }

    protected final int getInstallResult() {
        return mInstallResult;
    }

    private void installApk() {
        File targetFile = new File(mSDPath, targetName);

        Log.i(TAG, "installApk with file " + targetFile.getName());
        if (!targetFile.exists()) {
            Log.w(TAG, targetFile.getName() + "don't exist, abort installation");
        } else {
            try {
                // Only for the app's private files dir: the directory and package get permissions
                // 705 and 604 so the installer, running as another app, can open them.
                if (mSDPath.equals(getFilesDir().getAbsolutePath())) {
                    Runtime runtime =  Runtime.getRuntime();
                    String command = "chmod 705 " + mSDPath;
                    Log.i(TAG, command);
                    runtime.exec(command);
                    command = "chmod 604 " + targetFile.getAbsolutePath();
                    Log.i(TAG, command);
                    runtime.exec(command);
                }
            } catch (IOException e) {
                Log.w(TAG, "installApk:: " + e.toString());
            }
            // The installer is started from a service, which needs FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private Runnable downloader = new Runnable() {
        public void run() {
            String state = Environment.getExternalStorageState();
            boolean bStorageAvailable = false;
            // External storage is used only when it is mounted; otherwise the app's private files
            // dir is used.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                bStorageAvailable = true;
            }
            if (bStorageAvailable) {
                mSDPath = Environment.getExternalStorageDirectory() + "/baidu/cyberplayerengine";
            } else {
                mSDPath = getFilesDir().getAbsolutePath();
            }
            Log.i(TAG, "mSDPath is " + mSDPath);

            File saveDir = new File(mSDPath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            } else {
                File[] files = saveDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        Log.i(TAG, "targetName = " + targetName + " filename = " + name);
                        // Keeps files that share targetName's stem: for engine.apk, engine.part
                        // and engine.apk pass, while other.part or a name with no dot do not.
                        // targetName must contain a dot.
                        String mCondition = targetName.substring(0, targetName.lastIndexOf("."));
                        return -1 != name.lastIndexOf(".") && mCondition.equals(name.substring(0, name.lastIndexOf(".")));
                    }
                });

                for (int i = 0; i < files.length; ++i) {
                    File node = files[i];
                    // A finished .apk from an earlier run is checked against the server MD5; if it
                    // verifies it is installed without downloading, otherwise checkEngineFile
                    // deletes it and the scan goes on.
                    if (node.getName().endsWith(".apk")) {// 已存在下载完成的文件
                        if (!fetchMD5()) {
                            Log.w(TAG, "fetch md5 failure and exit this installation");
                            if (EngineDownloadActivity.mHandler != null) {
                                EngineDownloadActivity.mHandler.sendEmptyMessage(EngineDownloadActivity.ERROR);
                            }
                            isProgressing = false;
                            isRunning = false;
                            stopSelf();
                            return;
                        }

                        if (checkEngineFile()) {
                            Log.d(TAG, "the file exist and no need for download");
                            if (EngineDownloadActivity.mHandler != null) {
                                EngineDownloadActivity.mHandler.sendEmptyMessage(EngineDownloadActivity.EXISTING);
                            }

                            // 直接安装
                            installApk();

                            isProgressing = false;
                            isRunning = false;
                            stopSelf();
                            return;
                        }
                    } else if (node.getName().endsWith(".part")) {
                        // Resumes from the current size, e.g. 1000 bytes gives Range bytes=1000-;
                        // the scan stops at the first .part found.
                        int local = (int) node.length();
                        if (local > 0) {
                            mAlreadyDownloaded = local;
                            mHttpUtils.addHeader("RANGE", "bytes=" + local + "-");
                        }
                        break;
                    } else {
                        // Any other file with the same stem is removed.
                        node.delete();
                    }
                }
            }

            // Downloads under a .part name, e.g. engine.part, so an interrupted transfer can be
            // resumed and is never taken for a finished .apk.
            mApkFile = new File(saveDir, targetName.replace(".apk", ".part"));
            if (false == downloadFile()) {
                // A cancel also makes download return false; bCancel tells the two apart so only
                // real failures show ERROR.
                if (bCancel) {
                    Log.w(TAG, "downloadFile cancelled");
                } else {
                    if (EngineDownloadActivity.mHandler != null) {
                        EngineDownloadActivity.mHandler.sendEmptyMessage(EngineDownloadActivity.ERROR);
                    }
                    Log.w(TAG, "downloadFile failed");
                }
            } else {
                // Renamed before verifying because checkEngineFile reads the final name; a
                // mismatch deletes it.
                mApkFile.renameTo(new File(mSDPath, targetName));
                if (checkEngineFile()) {
                    if (EngineDownloadActivity.mHandler != null) {
                        EngineDownloadActivity.mHandler.sendEmptyMessage(EngineDownloadActivity.FINISH);
                    }

                    // 安装
                    installApk();
                } else {
                    if (EngineDownloadActivity.mHandler != null) {
                        EngineDownloadActivity.mHandler.sendEmptyMessage(EngineDownloadActivity.VERIFY_ERROR);
                    }
                    Log.w(TAG, "downloadFile md5 verify error and delete the file");
                }
            }

            // Clears both flags and stops the service on normal completion, so a later update can
            // start.
            isProgressing = false;
            isRunning = false;
            stopSelf();
        }
    };

    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand with startID " + startId);
        // getAction must not return null here; START_NOT_STICKY below means the service is not
        // restarted with a null intent after being killed.
        if (intent.getAction().equals(EngineUpdateActivity.DIALOG_RESULT)) {
            // Defaults to true when the extra is absent.
            boolean result = intent.getBooleanExtra(EngineUpdateActivity.RESULT_KEY, true);
            downloadURL = intent.getStringExtra(EngineUpdateActivity.TARGET_URL);
            targetName = intent.getStringExtra(EngineUpdateActivity.TARGET_NAME);
            if (result) {
                // While an update is underway, a new request starts nothing.
                if (isProgressing) {
                    Log.i(TAG, "download is in progressing, so ingore this update");
                } else {
                    isProgressing = true;
                    mHttpUtils = new HttpUtils(this, downloadURL, new FileDownloadCallback());
                    mHttpUtils.setConnTimeOut(CONN_TIMEOUT);
                    mHttpUtils.setReadTimeOut(READ_TIMEOUT);
                    startDownload();
                }
            }

        } else if (intent.getAction().equals(EngineDownloadActivity.CANCEL)) {
            cancelDownload();
        } else if (intent.getAction().equals(EngineDownloadActivity.READY)) {
            if (!isRunning) {
                isRunning = true;
                //start the download thread
                new Thread(downloader).start();
            } else {
                Log.i(TAG, "the downloader thread is running already!");
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Marks the cancel before asking HttpUtils to stop, so the downloader sees bCancel set when
     * download returns false.
     */
    void cancelDownload() {
        bCancel = true;
        mHttpUtils.cancel(true);
    }

    /**
     * Resets resume state and opens the progress activity; the actual download waits for that
     * activity's READY intent.
     */
    void startDownload() {
        Log.i(TAG, "startDownload");
        bCancel = false;
        mAlreadyDownloaded = 0;
        mApkFile = null;
        Intent intent = new Intent();
        intent.setClass(EngineUpdateService.this, EngineDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected final void setInstallResult(int result) {
        mInstallResult = result;
    }

    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }
}
