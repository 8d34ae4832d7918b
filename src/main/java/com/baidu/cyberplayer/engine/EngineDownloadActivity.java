/*
 * Shows a progress dialog that cannot be cancelled by back or outside touches while
 * EngineUpdateService downloads, and closes itself on any final status. On creation it quits at
 * once unless the service's static isProgressing flag is set. Otherwise it builds the dialog,
 * publishes a Handler through the static mHandler field, and only then sends READY so the service
 * starts its download thread. That thread posts DOWNLOAD, FINISH, ERROR, EXISTING or VERIFY_ERROR
 * messages to the handler, and the cancel button sends CANCEL to the service.
 */
package com.baidu.cyberplayer.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class EngineDownloadActivity extends Activity {
	/**
	 * 显示下载进度的handler
	 */
	public static Handler mHandler = null;

	public static final String TAG = EngineDownloadActivity.class
			.getSimpleName();

	/**
	 * Intent actions sent to EngineUpdateService: CANCEL stops the transfer, and READY tells it
	 * the handler exists and the download thread may start.
	 */
	public static final String CANCEL = "com.baidu.cyberplayer.engine.action.internal.CANCEL";
	public static final String READY = "com.baidu.cyberplayer.engine.action.internal.READY";

	/**
	 * 下载中
	 */
	public static final int DOWNLOAD = 1;

	/**
	 * 下载完成
	 */
	public static final int FINISH = 2;

	/**
	 * 下载失败
	 */
	public static final int ERROR = 3;

	/**
	 * 文件已存在
	 */
	public static final int EXISTING = 4;

	/**
	 * 文件验证失败
	 */
	public static final int VERIFY_ERROR = 5;

	private AlertDialog dialog = null;
	private ProgressBar mProgressBar;
	/**
	 * Set once the dialog is dismissed; it keeps closeDialog from dismissing twice and makes the
	 * handler drop late messages.
	 */
	private boolean isClosed = false;

	private void closeDialog() {
		Log.i(TAG, "closeDialog");
		if (!isClosed) {
			isClosed = true;
			dialog.dismiss();
		}
	}

	private void showProgressDialog() {
		isClosed = false;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mLoadingView = inflater.inflate(R.layout.progress, null);
		mProgressBar = (ProgressBar) mLoadingView
				.findViewById(R.id.progressBar1);
		dialogBuilder.setView(mLoadingView);
		mProgressBar.setProgress(0);
		dialogBuilder.setTitle(R.string.download);
		// Created on the main thread, so handleMessage runs on the main looper and may touch the
		// dialog and bar directly.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isClosed) {
					Log.d(TAG, "dialog has been dismissed");
					return;
				}

				// DOWNLOAD carries the percent in arg1, e.g. 25 gives a title ending in 25% and
				// the bar at 25; every other known code shows a toast, closes the dialog and
				// finishes.
				switch (msg.what) {
				case DOWNLOAD: {
					String prefix = "正在下载，已完成";
					String suffix = String.valueOf(msg.arg1) + "%";
					String mTitle = prefix + suffix;
					dialog.setTitle(mTitle);
					mProgressBar.setProgress(msg.arg1);
				}
					break;

				case FINISH: {
					Toast.makeText(EngineDownloadActivity.this, "下载完毕",
							Toast.LENGTH_SHORT).show();
					closeDialog();
					finish();
				}
					break;

				case ERROR: {
					Toast.makeText(EngineDownloadActivity.this, "下载出错",
							Toast.LENGTH_SHORT).show();
					closeDialog();
					finish();
				}
					break;

				case EXISTING: {
					Toast.makeText(EngineDownloadActivity.this, "该文件已存在无需下载",
							Toast.LENGTH_SHORT).show();
					closeDialog();
					finish();
				}
					break;

				case VERIFY_ERROR: {
					Toast.makeText(EngineDownloadActivity.this, "下载文件验证失败",
							Toast.LENGTH_SHORT).show();
					closeDialog();
					finish();
				}
					break;

				default:
					break;
				}
			}
		};

		dialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(EngineDownloadActivity.this, "取消下载",
								Toast.LENGTH_SHORT).show();
						closeDialog();

						Intent eIntent = new Intent();
						eIntent.setAction(EngineDownloadActivity.CANCEL);
						eIntent.setClass(EngineDownloadActivity.this,
								EngineUpdateService.class);
						startService(eIntent);

						finish();
					}
				});

		dialog = dialogBuilder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Sent after mHandler is assigned so the first progress message from the new thread has
		// somewhere to go.
		Intent intent = new Intent();
        intent.setAction(EngineDownloadActivity.READY);
        intent.setClass(EngineDownloadActivity.this, EngineUpdateService.class);
        startService(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		if (!EngineUpdateService.isProgressing) {
			Log.w(TAG, "the update is not ongoing, just quit");
			// show nothing to the user
			isClosed = true;
			finish();
		} else {
			showProgressDialog();
		}
	}

	protected void onDestroy() {
		Log.i(TAG, "onDestroy");

		closeDialog();
		dialog = null;
		mHandler = null;

		super.onDestroy();
	}
}
