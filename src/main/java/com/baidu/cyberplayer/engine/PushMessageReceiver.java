/*
 * Turns push-service broadcasts into an engine update prompt. A MESSAGE intent is checked field by
 * field and compared with the local engine version and CPU type. Only if it passes every check is
 * a notification posted, which opens EngineUpdateActivity with the target name, message and
 * download URL. RECEIVE intents are only logged, and notification clicks are ignored.
 */
package com.baidu.cyberplayer.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * Posts under notification id 0 with request code 0 and FLAG_UPDATE_CURRENT, so a later update
	 * replaces both the shown notification and the extras of its pending intent instead of adding
	 * a second one.
	 */
	private void showNotification(Context context, String targetName, String URL, String msg) {
		Log.i(TAG, "showNotification:: targetName = " + targetName + ", downloadURL is " + URL + ", msg is " + msg);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This object only carries the icon, ticker text and default sound into the builder below;
		// the builder produces the notification that is actually posted.
		Notification notification = new Notification();
		notification.icon = R.drawable.player_icon;
		notification.tickerText = "更新通知";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;

		Intent intentToShowActivity = new Intent();
		intentToShowActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentToShowActivity.setClass(context, EngineUpdateActivity.class);
		intentToShowActivity.setAction("com.baidu.cyberplayer.engine.action.internal.UPDATE");
		intentToShowActivity.putExtra("targetName", targetName);
		intentToShowActivity.putExtra("pushMessage", msg);
		intentToShowActivity.putExtra("targetURL", URL);

		PendingIntent appIntent = PendingIntent.getActivity(context, 0, intentToShowActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification.Builder(context).setSmallIcon(notification.icon)
				.setTicker(notification.tickerText).setContentTitle("发现有更新").setContentText(msg)
				.setContentIntent(appIntent).setAutoCancel(true).setDefaults(notification.defaults).build();
		mNotificationManager.notify(0, notification);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> onReceive:: Receive intent: \r\n" + intent);
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String title = intent.getExtras().getString("message_string");
			String operation = intent.getExtras().getString("operation");
			String remoteVersion = intent.getExtras().getString("version");
			String cpuInfo = intent.getExtras().getString("cpuInfo");
			String downloadURL = intent.getExtras().getString("url");
			String targetName = intent.getExtras().getString("targetName");
			Log.i(TAG, "intent=" + intent.toUri(0));
			Log.i(TAG, "onMessage:  : " + title
					+ "\n operation : " + operation 
					+ "\n version : " + remoteVersion
					+ "\n targetName : " + targetName 
					+ "\n cpuInfo : " + cpuInfo 
					+ "\n download url" + downloadURL);
			
			// Checks run in this order: all five fields must be present, targetName must end in
			// .apk, and operation must equal exactly "update". The first failure logs a warning
			// and drops the message. The message_string title is not checked and may be null.
			if(operation == null 
			|| remoteVersion == null
			|| cpuInfo == null
			|| downloadURL == null 
			|| targetName == null){
				Log.w(TAG, "Push消息不能有空字段");
				return;
			}
			
			if(!targetName.endsWith(".apk")){
				Log.w(TAG, "Push消息TargetName后缀名不对");
				return;
			}
			
			if(!operation.equals("update")){
				Log.w(TAG, "Push消息只支持UPDATE");
				return;
			}
			
			try {
				// Versions compare as decimal numbers: local "1.2" against remote "1.3" passes,
				// while remote "1.10" parses to 1.1 and does not. A local or remote version that
				// cannot be parsed ends up in the catch below.
				float remoteVersionCode = Float.parseFloat(remoteVersion);
				float localVersionCode = Float.parseFloat(CyberPlayerEngineVersion.getVersion());
				Log.i(TAG, "local version is " + localVersionCode + " , remote version is " + remoteVersionCode );
				if (localVersionCode < remoteVersionCode) {//Push更新推送的版本高于本地版本才进行更新
					String localCPUInfo = CyberPlayerEngineUtils.getCpuType();
					Log.i(TAG, "local cpu info is " + localCPUInfo + ", remote cpu info is " + cpuInfo);
					// CPU types must match ignoring case, so "ARMv7" equals "armv7"; a mismatch
					// drops the message without logging a warning.
					if (localCPUInfo.equalsIgnoreCase(cpuInfo)) {
						showNotification(context, targetName, downloadURL, title);
					}
				}
			} catch (NumberFormatException e) {
				Log.w(TAG, "Push消息Version格式不对");
			}

		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			int error = intent.getIntExtra("error_msg", 0);
			// Decodes the payload bytes with the platform default charset.
			String content = new String(intent.getByteArrayExtra("content"));
			Log.i(TAG, "onMessage: method : " + method);
			Log.i(TAG, "onMessage: result : " + error);
			Log.i(TAG, "onMessage: content : " + content);
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.i(TAG, "目前不响应Push通知");
		}
	}
}
