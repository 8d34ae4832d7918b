/*
 * Adapts the core media controller to the SDK's controller bridge. The proxy is itself the
 * RelativeLayout handed back to the SDK, and it keeps the SDK-side controller it stands in for.
 * Every constructor passes the engine package name to the core superclass, then records the SDK
 * controller and its runtime class.
 */
package com.baidu.cyberplayer.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.core.BMediaController;
import com.baidu.cyberplayer.sdk.internal.IVideoViewControllerBridge;

public class VideoViewControllerProxy extends BMediaController implements IVideoViewControllerBridge,
        View.OnClickListener {
    private static final String PACKAGE_NAME = "com.baidu.cyberplayer.engine";
    private Context mContext = null;
    private com.baidu.cyberplayer.sdk.BMediaController mChild;
    private Class mClass = null;

    public VideoViewControllerProxy(Context context, AttributeSet attrs, int defStyle,
            com.baidu.cyberplayer.sdk.BMediaController mediaController) {
        super(context, attrs, defStyle, PACKAGE_NAME);
        mContext = context;
        init(mediaController);
    }

    public VideoViewControllerProxy(Context context, AttributeSet attrs,
            com.baidu.cyberplayer.sdk.BMediaController mediaController) {
        super(context, attrs, PACKAGE_NAME);
        mContext = context;
        init(mediaController);
    }

    public VideoViewControllerProxy(Context context, com.baidu.cyberplayer.sdk.BMediaController mediaController) {
        super(context,PACKAGE_NAME);
        mContext = context;
        init(mediaController);
    }
    /**
     * mClass is set only while still null, and init runs once from a constructor, so it always
     * ends up as the class of the controller passed in. A null controller throws here.
     */
    private void init(com.baidu.cyberplayer.sdk.BMediaController mediaController) {
        mChild = mediaController;
        if (mClass == null) {
            mClass = mChild.getClass();
        }
    }

    @Override
    public RelativeLayout getVideoViewController() {
        return this;
    }

    @Override
    public void hide() {
        super.hide();

    }

    /**
     * Reports showing only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isShowing() {
        return super.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPreNextListener(View.OnClickListener next, View.OnClickListener prev) {
        super.setPreNextListener(next, prev);
    }

    @Override
    public void show() {
        super.show();
    }
}
