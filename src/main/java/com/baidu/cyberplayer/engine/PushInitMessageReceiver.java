/*
 * Handles two broadcasts. The engine-init notification starts the push service with the api_key
 * meta value. A package replacement announces the update, deletes leftover download files and
 * starts the push service again. The directory it cleans is chosen at run time: external storage
 * when mounted, otherwise the app's internal files directory.
 */
package com.baidu.cyberplayer.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.io.FilenameFilter;

public class PushInitMessageReceiver extends BroadcastReceiver {

    public static final String TAG = PushInitMessageReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final String PATCHLIB = "libbspatch.so";
    private static final String FFMEPGCORE = "libcyberplayer-core.so";
    private static final String DATA_DATA = "/data/data/";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("dev_user", ">>> onReceive:: Receive intent: \r\n" + intent);
        // Any other action matches neither branch and does nothing.
        if(intent.getAction().equals(CyberPlayerEngineInit.NOTIFICATION_ENGINE_INIT)){
            Log.i("dev_user", "start work with api key " + Utils.getMetaValue(context, "api_key"));
            PushManager.startWork(context, 0,
                    Utils.getMetaValue(context, "api_key"));
        //服务更新，重新初始化
        }else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
            Log.i("dev_user", "engine has been replaced by a new version");
            Intent intent2 = new Intent();
            intent2.setAction("com.baidu.cyberplayer.engine.action.UPDATE");
            // Sent unconditionally, whether or not the cleanup below finds any files.
            context.sendBroadcast(intent2);
            String sdPath = null;
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // With storage mounted, the path is the external root plus
                // /baidu/cyberplayerengine; only the top level of that directory is scanned, not
                // its subfolders.
                sdPath = Environment.getExternalStorageDirectory() + "/" + "baidu" + "/" + "cyberplayerengine";
            } else {
                sdPath = context.getFilesDir().getAbsolutePath();
            }
            Log.i(TAG, "sdPath is " + sdPath);
            File cyberPlayerSDCardDir = new File(sdPath);
            if (cyberPlayerSDCardDir.exists()) {
                // delete all temp file
                File temps[] = cyberPlayerSDCardDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".part") || filename.endsWith(".apk");
                    }
                });
                // listFiles returns null when the path is not a directory or cannot be read, and
                // the loop is then skipped. A file such as update.part or engine.apk is deleted,
                // while a file such as libfoo.so is kept.
                if (temps != null) {
                    for (int i = 0; i < temps.length; i++) {
                        Log.d(TAG, temps[i].getName() + " has been deleted!");
                        temps[i].delete();
                    }
                }
            }
            
            // Push work is started again after the replacement, the same way as in the init
            // branch.
            Log.i("dev_user", "start work with api key " + Utils.getMetaValue(context, "api_key"));
            PushManager.startWork(context, 0,
                    Utils.getMetaValue(context, "api_key"));
            
            
        }
    }
}
