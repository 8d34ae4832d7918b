/*
 * Tests the engine update download against a JDK HttpServer on loopback. The server returns a
 * 200000-byte seeded random body with its MD5 in Content-MD5. It honours Range unless ignoreRange
 * is set, can stall after the first 1000 bytes, or can answer with a fixed error status. Each test
 * drives EngineUpdateService through a ServiceController: the dialog result makes it open
 * EngineDownloadActivity, and that activity's READY intent is fed back to start the download on
 * another thread while the static isProgressing flag is true. The last two tests cover the
 * push-message receiver, which posts an update notification only for a valid message.
 */
package com.baidu.cyberplayer.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push update message, and the download and install that the update dialog
 * starts, against an update server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fixed size; setUp fills it from Random(7), so every run serves the same bytes and the same
     * MD5.
     */
    final byte[] body = new byte[200000];
    final List<String> requests = new ArrayList<String>();
    /**
     * Holds a stalled response until the cancel test or tearDown counts it down; once counted down
     * it never blocks again.
     */
    final CountDownLatch release = new CountDownLatch(1);
    /**
     * Sent as Content-MD5 on each successful answer; a test overwrites it to force the client's
     * verification to fail.
     */
    String contentMD5;
    int status = 200;
    boolean stall = false;
    boolean ignoreRange = false;
    HttpServer server;
    File dir;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(body);
        contentMD5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        // Port 0 lets the system pick a free port; service() reads the real port back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/engine.apk", this::serve);
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "baidu/cyberplayerengine");
        dir.mkdirs();
        // isProgressing is static and outlives a test, so it is reset; a leftover true would make
        // awaitEnd time out and fail.
        EngineUpdateService.isProgressing = false;
    }

    @After
    public void tearDown() {
        // Frees any handler thread still waiting on the latch before the server is stopped.
        release.countDown();
        server.stop(0);
    }

    void serve(HttpExchange ex) throws java.io.IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Records the method and any Range header, e.g. "GET bytes=5000-", which the tests compare
        // against.
        requests.add(ex.getRequestMethod() + (range == null ? "" : " " + range));
        if (status != 200) {
            // Length -1 sends the error status with no body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-MD5", contentMD5);
        // HEAD gets only the headers, including the MD5, which lets the client check an existing
        // file without downloading.
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        boolean partial = range != null && !ignoreRange;
        // Dropping every non-digit turns "bytes=5000-" into 5000; with ignoreRange the request is
        // answered with 200 from byte 0 as if no range had been asked.
        int from = partial ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        // The declared length is the remainder, e.g. 200000 - 5000 = 195000 bytes with status 206.
        ex.sendResponseHeaders(partial ? 206 : 200, body.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            // The first 1000 bytes are flushed before any stall, so the client has data to write
            // to its part file.
            out.write(body, from, 1000);
            out.flush();
            if (stall) {
                release.await(10, TimeUnit.SECONDS);
            }
            out.write(body, from + 1000, body.length - from - 1000);
            out.close();
        } catch (Exception e) {
            ex.close();
        }
    }

    /** The dialog's download button as the service takes it, then the download activity's READY. */
    ActivityController<EngineDownloadActivity> startDownload(ServiceController<EngineUpdateService> service) {
        // The first command carries the dialog's result and makes the service start the download
        // activity.
        service.create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Built from the intent the service started; setup shows the progress dialog and sends
        // READY back.
        ActivityController<EngineDownloadActivity> activity = Robolectric.buildActivity(EngineDownloadActivity.class, opened).setup();
        Intent ready = shadowOf(app).getNextStartedService();
        assertEquals(EngineDownloadActivity.READY, ready.getAction());
        // READY, delivered as the second command, is what starts the download thread.
        service.withIntent(ready).startCommand(0, 2);
        return activity;
    }

    ServiceController<EngineUpdateService> service() {
        Intent intent = new Intent(app, EngineUpdateService.class).setAction(EngineUpdateActivity.DIALOG_RESULT)
                .putExtra(EngineUpdateActivity.RESULT_KEY, true)
                .putExtra(EngineUpdateActivity.TARGET_NAME, "engine.apk")
                .putExtra(EngineUpdateActivity.TARGET_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/engine.apk");
        return Robolectric.buildService(EngineUpdateService.class, intent);
    }

    void awaitEnd() throws InterruptedException {
        // Polls for up to 1000 × 10 ms = 10 s, then idles the main looper so toasts and the
        // install activity are posted before any check.
        for (int i = 0; i < 1000 && EngineUpdateService.isProgressing; i++) {
            Thread.sleep(10);
        }
        assertFalse(EngineUpdateService.isProgressing);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertInstalled() {
        // An install is an ACTION_VIEW with the APK MIME type on the file URI of engine.apk in the
        // download folder.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(dir, "engine.apk")), install.getData());
    }

    @Test
    public void downloadFetchesVerifiesAndInstalls() throws Exception {
        ActivityController<EngineDownloadActivity> activity = startDownload(service());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        awaitEnd();

        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("正在下载，已完成100%", shadowOf(dialog).getTitle().toString());
        assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.get().isFinishing());
        // The finished file must equal the served body byte for byte.
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "engine.apk").toPath()));
        assertInstalled();
    }

    @Test
    public void partFileResumesWithRangeOrIsRewrittenByAWholeAnswer() throws Exception {
        // First pass: the server honours Range and the part file is extended. Second pass: the
        // server ignores Range and sends the whole body with 200, which must rewrite the file
        // rather than append to it.
        for (boolean whole : new boolean[] {false, true}) {
            ignoreRange = whole;
            // The earlier pass leaves engine.apk behind, so it is deleted to force a real download
            // from the fresh 5000-byte part file.
            new File(dir, "engine.apk").delete();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "engine.part"))) {
                out.write(body, 0, 5000);
            }
            startDownload(service());
            awaitEnd();

            // Both passes must ask for the range that starts after the part file's 5000 bytes.
            assertEquals("GET bytes=5000-", requests.get(requests.size() - 1));
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "engine.apk").toPath()));
            assertInstalled();
        }
    }

    @Test
    public void downloadedApkIsVerifiedAndInstalledWithoutDownload() throws Exception {
        Files.write(new File(dir, "engine.apk").toPath(), body);
        startDownload(service());
        awaitEnd();

        // An existing engine.apk is verified with a single HEAD, with no GET made.
        assertEquals("[HEAD]", requests.toString());
        assertEquals("该文件已存在无需下载", ShadowToast.getTextOfLatestToast());
        assertInstalled();
    }

    @Test
    public void wrongMd5AndServerErrorEndWithTheirMessages() throws Exception {
        // This value does not match the body, so verification fails, no apk is kept and no install
        // starts.
        contentMD5 = "0123456789abcdef0123456789abcdef";
        startDownload(service());
        awaitEnd();
        assertEquals("下载文件验证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "engine.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second run in the same test; the first run left isProgressing false, so the service
        // can start again.
        status = 404;
        startDownload(service());
        awaitEnd();
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelStopsTheDownloadWithoutError() throws Exception {
        // Stalling holds the download between the part file's creation and its end, so the cancel
        // lands mid-download.
        stall = true;
        ServiceController<EngineUpdateService> service = service();
        startDownload(service);
        // Waits up to 5 s for the download thread to create the part file.
        for (int i = 0; i < 500 && !new File(dir, "engine.part").exists(); i++) {
            Thread.sleep(10);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(EngineDownloadActivity.CANCEL, cancel.getAction());
        // CANCEL is fed as the third command before the latch frees the stalled handler.
        service.withIntent(cancel).startCommand(0, 3);
        release.countDown();
        awaitEnd();

        assertEquals("取消下载", ShadowToast.getTextOfLatestToast());
        // A part file shorter than the body shows the download stopped early.
        assertTrue(new File(dir, "engine.part").length() < body.length);
        assertFalse(new File(dir, "engine.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds a valid update message; extras come in key/value pairs that override the defaults,
     * and a null value clears that extra.
     */
    Intent message(String... extras) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .putExtra("message_string", "新版本 1.4")
                .putExtra("operation", "update")
                .putExtra("version", "1.4")
                .putExtra("cpuInfo", CyberPlayerEngineUtils.getCpuType())
                .putExtra("url", "http://127.0.0.1/engine.apk")
                .putExtra("targetName", "engine.apk");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Sends the broadcast, idles so the receiver runs, and returns every notification posted so
     * far.
     */
    List<Notification> notifications(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void updateMessagePostsNotificationOpeningTheDialog() {
        List<Notification> posted = notifications(message());
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(EngineUpdateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(EngineUpdateActivity.UPDATE, open.getAction());
        assertEquals("engine.apk", open.getStringExtra(EngineUpdateActivity.TARGET_NAME));
        assertEquals("http://127.0.0.1/engine.apk", open.getStringExtra(EngineUpdateActivity.TARGET_URL));
        assertEquals("新版本 1.4", open.getStringExtra(EngineUpdateActivity.PUSH_MESSAGE));
        assertEquals("发现有更新", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void invalidUpdateMessagesPostNothing() {
        // Each case alone must post nothing: no url, a non-apk target, another operation, a
        // non-numeric version, version 1.3 (the version getVersion reports), or a different CPU
        // type.
        String[][] cases = {{"url", null}, {"targetName", "engine.zip"}, {"operation", "delete"},
                {"version", "v1.4"}, {"version", "1.3"}, {"cpuInfo", "mips_none"}};
        for (String[] bad : cases) {
            // The message names the failing case.
            assertTrue(bad[0] + "=" + bad[1], notifications(message(bad)).isEmpty());
        }
    }
}
