/*
 * Callback that receives an orientation angle, a screen orientation value and a landscape flag.
 */
package com.ellevik.ybcomponent.widget.video;

public interface ScreenOrientationChangeListener {
    /**
     * 当屏幕方向改变时触发
     * @param orientation 屏幕方向，值为0~360的角度，0为正向
     */
    void onOrientationChange(int orientation, int screenOrientation, boolean isLandscape);
}
