/*
 * Holds a dialog window's look and placement: corner radii, one background drawable for the window
 * and one for its root, dim amount, gravity, a system-window flag and an animation style. Colour
 * and resource setters turn their input into Drawables through the Context given at construction.
 * Each colour setter builds a fresh GradientDrawable, so stroke and shape set earlier are lost.
 * That means the colour must be set before calling setStroke or setShape.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.RequiresPermission
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.ellevik.ybcomponent.widget.shape.IShape

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

//窗口样式类
class WindowStyle(
    private val mContext: Context,
    parent: IShape?
) {
    //圆角参数
    val cornerRadius = CornerRadius(parent)
    //窗体自身背景
    var backgroundDrawable: Drawable? = null
    //窗体根背景
    var backgroundDrawableByRoot: Drawable? = null
    //窗口显示时的透明度（0-1 到 默认：-1.0f 相同透明度）
    var dimAmount = -1.0f

    //窗体位置（默认：中心）
    var gravity = Gravity.CENTER

    //是否为系统窗
    var isSystemDialog = false
        /**
         * 设置是否为系统窗
         * @param enable 是否开启 适用于跳出应用范围外的弹窗，需要允许全局快速弹窗权限
         */
        @RequiresPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
        set(enable) {
            // Only stores the flag. RequiresPermission is a lint check on callers, not a check at
            // run time.
            field = enable
        }

    //窗体出现和消失的动画资源
    @StyleRes
    var animations = 0

    /**
     * The net result is a white GradientDrawable, whose default shape is a rectangle.
     */
    init {
        setShape(GradientDrawable.RECTANGLE)
        setBackgroundColorInt(Color.WHITE)
    }

    /**
     * 设置背景资源
     * @param res 背景资源
     */
    fun setBackgroundDrawableResource(@DrawableRes res: Int) {
        // If the resource is not a GradientDrawable, later setStroke and setShape calls have no
        // effect.
        backgroundDrawable = ContextCompat.getDrawable(mContext, res)
    }

    /**
     * 设置背景色
     * @param color 颜色资源集合
     */
    fun setBackgroundColor(@ColorRes color: Int) =
        setBackgroundColorInt(ContextCompat.getColor(mContext, color))

    /**
     * 设置背景色
     * @param color 颜色（int）
     */
    fun setBackgroundColorInt(@ColorInt color: Int) {
        // Replaces the old drawable entirely, dropping any stroke or shape set before.
        backgroundDrawable = GradientDrawable().apply {
            setColor(color)
        }
    }

    /**
     * 设置背景边框
     * @param width 边框大小
     * @param color 边框颜色
     */
    fun setStroke(width: Int, @ColorInt color: Int) {
        // A null background is first replaced with white. A drawable that is not a
        // GradientDrawable fails the safe cast, so the call is ignored.
        if (backgroundDrawable == null) setBackgroundColorInt(Color.WHITE)
        (backgroundDrawable as? GradientDrawable)?.setStroke(width, color)
    }

    /**
     * 设置形状
     * @param shape 形状 0:RECTANGLE 1:OVAL 2:LINE 3:RING
     */
    fun setShape(@Shape shape: Int) {
        if (backgroundDrawable == null) setBackgroundColorInt(Color.WHITE)
        (backgroundDrawable as? GradientDrawable)?.shape = shape
    }

    /**
     * 设置根布局背景资源
     * @param res 背景资源
     */
    fun setBackgroundDrawableResourceByRoot(@DrawableRes res: Int) {
        backgroundDrawableByRoot = ContextCompat.getDrawable(mContext, res)
    }

    /**
     * 设置根布局背景颜色资源集合
     * @param color 颜色资源集合
     */
    fun setBackgroundColorByRoot(@ColorRes color: Int) =
        setBackgroundColorIntByRoot(ContextCompat.getColor(mContext, color))

    /**
     * 设置根布局背景颜色资源集合
     * @param color 颜色
     */
    fun setBackgroundColorIntByRoot(@ColorInt color: Int) {
        // This only sets the root background and leaves backgroundDrawable untouched.
        backgroundDrawableByRoot = GradientDrawable().apply { setColor(color) }
    }

    /**
     * 窗体形状注解
     */
    @IntDef(
        GradientDrawable.RECTANGLE,
        GradientDrawable.OVAL,
        GradientDrawable.LINE,
        GradientDrawable.RING
    )
    /**
     * SOURCE retention means the four allowed values are checked by lint only and do not exist at
     * run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Shape
}
