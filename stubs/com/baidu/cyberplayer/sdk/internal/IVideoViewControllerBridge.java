/*
 * Stand-in for the client player library that loads this engine (the host of the proxies).
 * Only what the engine uses is declared here.
 */
package com.baidu.cyberplayer.sdk.internal;

import android.view.View;
import android.widget.RelativeLayout;

public interface IVideoViewControllerBridge {
    RelativeLayout getVideoViewController();

    void hide();

    boolean isShowing();

    void setPreNextListener(View.OnClickListener next, View.OnClickListener prev);

    void show();
}
