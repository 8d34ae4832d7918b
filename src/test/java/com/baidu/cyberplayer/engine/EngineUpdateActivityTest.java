/*
 * Tests the update dialog that EngineUpdateActivity opens from an UPDATE intent carrying the
 * target name, URL and push message. The positive button must start EngineUpdateService with
 * DIALOG_RESULT, result true and the same target extras, then finish the activity. The negative
 * button must only finish it. Clicks post work, so the main looper is idled before started
 * services are read.
 */
package com.baidu.cyberplayer.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EngineUpdateActivityTest {

    private ActivityController<EngineUpdateActivity> open() {
        Intent intent = new Intent(EngineUpdateActivity.UPDATE);
        intent.putExtra(EngineUpdateActivity.TARGET_NAME, "engine.apk");
        intent.putExtra(EngineUpdateActivity.TARGET_URL, "http://127.0.0.1/engine.apk");
        intent.putExtra(EngineUpdateActivity.PUSH_MESSAGE, "新版本 1.4");
        // setup drives create, start and resume, so the dialog is already showing.
        return Robolectric.buildActivity(EngineUpdateActivity.class, intent).setup();
    }

    @Test
    public void downloadStartsTheUpdateService() {
        ActivityController<EngineUpdateActivity> controller = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the PUSH_MESSAGE extra verbatim.
        assertEquals("新版本 1.4", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedService takes the oldest service start that has not yet been read.
        Intent service = shadowOf(controller.get()).getNextStartedService();
        assertEquals(EngineUpdateActivity.DIALOG_RESULT, service.getAction());
        assertEquals(EngineUpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra(EngineUpdateActivity.RESULT_KEY, false));
        assertEquals("engine.apk", service.getStringExtra(EngineUpdateActivity.TARGET_NAME));
        assertEquals("http://127.0.0.1/engine.apk", service.getStringExtra(EngineUpdateActivity.TARGET_URL));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void laterStartsNothing() {
        ActivityController<EngineUpdateActivity> controller = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Null means the negative button started no service.
        assertNull(shadowOf(controller.get()).getNextStartedService());
        assertTrue(controller.get().isFinishing());
    }
}
