/*
 * Stand-in for the push service. startWork answers as the service's bind would: a
 * com.baidu.android.pushservice.action.RECEIVE broadcast to the calling app with the method, an
 * error code (0 for a non-empty api key, non-zero for an empty one) and content naming the key.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final int ERROR_INVALID_API_KEY = 10101;

    public static void startWork(Context context, int loginType, String apiKey) {
        boolean valid = apiKey != null && apiKey.length() > 0;
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", valid ? 0 : ERROR_INVALID_API_KEY);
        intent.putExtra("content", ("{\"api_key\":\"" + apiKey + "\",\"login_type\":" + loginType + "}").getBytes());
        context.sendBroadcast(intent);
    }
}
