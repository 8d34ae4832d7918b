package com.baidu.cyberplayer.core.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface that CyberPlayer draws video on.
 */
public class CyberPlayerSurface extends SurfaceView {

    public CyberPlayerSurface(Context context) {
        super(context);
    }
}
