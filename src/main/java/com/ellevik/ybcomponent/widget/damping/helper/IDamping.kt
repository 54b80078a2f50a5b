/*
 * Declares setters for a damping scroll listener, damping value, recovery animation duration and
 * interpolator, whether damping and each pull direction is enabled, and orientation, plus
 * isEnabledDamping and superDispatchTouchEvent.
 */
package com.ellevik.ybcomponent.widget.damping.helper

import android.view.MotionEvent
import android.view.animation.Interpolator

/**
 * 阻尼接口
 * DampingHelper 与各阻尼容器实现
 */
interface IDamping {
    fun setOnDampingScrollListener(listener: OnDampingScrollListener?)
    fun setDampingValue(value: Float)
    fun setRecoverAnimationDuration(duration: Long)
    fun setRecoverInterpolator(i: Interpolator)
    fun setEnabledDamping(enable: Boolean)
    fun isEnabledDamping(): Boolean
    fun setEnablePullDown(enable: Boolean)
    fun setEnablePullUp(enable: Boolean)
    fun setDampingOrientation(@Orientation orientation: Int)
    fun superDispatchTouchEvent(ev: MotionEvent): Boolean
}
