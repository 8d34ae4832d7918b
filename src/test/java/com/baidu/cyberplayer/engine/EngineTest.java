/*
 * Tests engine init, the package-replaced receiver and the CyberPlayerEngineUtils helpers. Results
 * are read from what Robolectric records: broadcasts sent by the application, and log lines under
 * the push receiver's tag, which show that a bind message reached the receiver. The main looper is
 * idled after each trigger so posted work and broadcast delivery run before the assertions.
 */
package com.baidu.cyberplayer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.baidu.cyberplayer.sdk.internal.ICyberPlayerEngineInitBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Engine init, engine replaced, and the library helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Actions of all broadcasts sent through the application so far, in order.
     */
    List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    List<String> pushLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PushMessageReceiver.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void initStartsPushServiceAndKeepsKeysAndLibPath() {
        // Keys and lib path are set before init, so getAK, getSK and getDownloadLibPath return
        // them afterwards.
        ICyberPlayerEngineInitBridge init = ProxyFactory.getInstance().createCyberPlayerEngineInitProxy();
        init.setAKSK("myAK", "mySK");
        init.setLibPath("/data/engine/libs/");
        assertTrue(init.init(app));
        assertEquals("1.3", init.getVersion());
        // Delivers the init broadcast and the push bind before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(broadcastActions().contains(CyberPlayerEngineInit.NOTIFICATION_ENGINE_INIT));
        List<String> log = pushLog();
        assertTrue(log.contains("onMessage: method : method_bind"));
        assertTrue(log.contains("onMessage: result : 0"));
        // Some log line must name the push API key entry.
        assertTrue(log.stream().anyMatch(l -> l.contains("cyberplayer_engine_push_api_key")));
        assertEquals("myAK", CyberPlayerEngineInit.getAK());
        assertEquals("mySK", CyberPlayerEngineInit.getSK());
        // The path set above replaces the default checked in the last test.
        assertEquals("/data/engine/libs/", CyberPlayerEngineUtils.getDownloadLibPath(app));
    }

    @Test
    public void packageReplacedDeletesDownloadsAndRestartsPush() throws Exception {
        // Mounted storage makes the external download folder usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "baidu/cyberplayerengine");
        dir.mkdirs();
        File part = new File(dir, "engine.part");
        File apk = new File(dir, "engine.apk");
        File other = new File(dir, "notes.txt");
        // The .part and .apk files must be deleted while the unrelated file is kept.
        for (File f : new File[] {part, apk, other}) {
            f.createNewFile();
        }

        // Robolectric matches manifest receivers on actions only, so the package: data needs the
        // receiver named, as the system's broadcast reaches it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()))
                .setClass(app, PushInitMessageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        // Besides deleting downloads, the receiver sends UPDATE and binds push again.
        assertTrue(broadcastActions().contains(EngineUpdateService.UPDATE));
        assertFalse(part.exists());
        assertFalse(apk.exists());
        assertTrue(other.exists());
        assertTrue(pushLog().contains("onMessage: method : method_bind"));
    }

    @Test
    public void receiverLeavesOtherActionsAndMissingFolderAlone() {
        // An unrelated action produces no broadcast.
        new PushInitMessageReceiver().onReceive(app, new Intent("com.baidu.cyberplayer.engine.OTHER"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "baidu/cyberplayerengine");
        new PushInitMessageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        // With the folder absent, the receiver must not create it.
        assertFalse(dir.exists());
    }

    @Test
    public void libraryHelpersGiveTheirDocumentedResults() throws Exception {
        // The lib path is static, so null clears any earlier value and the default under
        // files/cyberplayer/libs/ is used.
        CyberPlayerEngineConstants.setLibPath(null);
        assertEquals(app.getFilesDir().getAbsolutePath() + "/cyberplayer/libs/", CyberPlayerEngineUtils.getDownloadLibPath(app));
        assertNull(CyberPlayerEngineUtils.getDownloadLibPath(null));
        assertEquals(app.getApplicationInfo().dataDir + "/lib/", CyberPlayerEngineUtils.getPrebuiltLibPath(app));
        assertNull(CyberPlayerEngineUtils.getPrebuiltLibPath(null));

        File libs = new File(app.getFilesDir(), "libs");
        libs.mkdirs();
        String libPath = libs.getAbsolutePath() + "/";
        new File(libs, "libcyberplayer.so").createNewFile();
        // One library file is not enough; both libcyberplayer.so and libcyberplayer-core.so must
        // exist.
        assertFalse(CyberPlayerEngineUtils.CyberPlayerEngineLibFileExists(libPath));
        new File(libs, "libcyberplayer-core.so").createNewFile();
        assertTrue(CyberPlayerEngineUtils.CyberPlayerEngineLibFileExists(libPath));

        // The test application's own package counts as installed, and its sourceDir is the package
        // path; a null context gives false.
        assertTrue(CyberPlayerEngineUtils.isCyberPlayerEngineApkInstalled(app));
        assertEquals(app.getApplicationInfo().sourceDir, CyberPlayerEngineUtils.getCyberPlayerEnginePkgPath(app));
        assertFalse(CyberPlayerEngineUtils.isCyberPlayerEngineApkInstalled(null));

        // The CPU type is armv5 to armv7 joined to an FPU variant, e.g. "armv7_neon".
        assertTrue(CyberPlayerEngineUtils.getCpuType().matches("armv[567]_(neon|vfpv3|vfp|none)"));
    }
}
