/*
 * Stand-in for the native player core (decoder and renderer, a .so): the metadata its probe gives.
 */
package com.baidu.cyberplayer.core.player;

public class CBMetaData {
    private final int mWidth;
    private final int mHeight;

    CBMetaData(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
