/*
 * Asks the user whether to download an engine update announced by an UPDATE intent that carries a
 * URL, a file name and a message. Choosing download sends DIALOG_RESULT with those values to
 * EngineUpdateService, which starts the transfer; choosing later only logs. Either button
 * dismisses the dialog and finishes the activity.
 */
package com.baidu.cyberplayer.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class EngineUpdateActivity extends Activity {

    public static final String TAG = EngineUpdateActivity.class.getSimpleName();

    public static final String UPDATE = "com.baidu.cyberplayer.engine.action.internal.UPDATE";
    public static final String DIALOG_RESULT = "com.baidu.cyberplayer.engine.action.internal.DIALOG_RESULT";

    /**
     * Extra keys shared with EngineUpdateService, which reads the same names back from the
     * DIALOG_RESULT intent.
     */
    public static final String RESULT_KEY = "resultKey";
    public static final String TARGET_NAME = "targetName";
    public static final String TARGET_URL = "targetURL";
    public static final String PUSH_MESSAGE = "pushMessage";


    private String targetName;
    private String downloadURL;

    private Dialog dialog = null;

    private boolean isClosed = false;

    /**
     * Only a true result is sent, so a false one leaves the service untouched; isClosed is set
     * after dismissing so onDestroy does not dismiss again.
     */
    private void returnResult(boolean result) {
        if (true == result) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), EngineUpdateService.class);
            intent.setAction(DIALOG_RESULT);
            intent.putExtra(RESULT_KEY, result);
            intent.putExtra(TARGET_NAME, targetName);
            intent.putExtra(TARGET_URL, downloadURL);
            startService(intent);
        } else {
            Log.d(TAG, "update later");
        }

        dialog.dismiss();
        isClosed = true;
        finish();
    }

    private void showAlertDialog(String msgBody) {
        isClosed = false;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.update_title);
        dialogBuilder.setMessage(msgBody);
        dialogBuilder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnResult(true);
            }
        });
        dialogBuilder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnResult(false);
            }
        });

        dialog = dialogBuilder.create();
        // Neither back nor outside touches close it, so it closes only through one of the two
        // buttons or onDestroy.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Any other action leaves the activity open with no dialog; getAction must not return null
        // here.
        if (intent.getAction().equals(UPDATE)) {
            downloadURL = intent.getStringExtra(TARGET_URL);
            targetName = intent.getStringExtra(TARGET_NAME);
            Log.i(TAG, "targetName= " + targetName + "downloadURL " + downloadURL + "msg body is " + intent.getStringExtra(PUSH_MESSAGE));
            // Reuses an existing dialog instead of building a second one.
            if (dialog != null) {
                dialog.show();
            } else {
                showAlertDialog(intent.getStringExtra(PUSH_MESSAGE));
            }
        }
    }

    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity is destroyed without a button
        // press.
        if (!isClosed) {
            dialog.dismiss();
        }

        dialog = null;

        super.onDestroy();
    }
}
