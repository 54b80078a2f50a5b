/*
 * Enlarges the child view while the finger moves after the parent has been scrolled to the top.
 * The width grows by the scaled travel, the height by the same factor, and a negative left margin
 * keeps the view horizontally centred. The base size is taken from the measured size once it is
 * positive and serves every later scale. isScaling marks a started zoom, so the start y is
 * captured only once. Release or cancel animates back through restoreView, and onEffector always
 * returns false.
 */
package com.ellevik.ybcomponent.widget.linkage.effector

import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.ellevik.ybcomponent.widget.linkage.effector.base.CoreEffector
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage
import kotlin.math.abs

/**
 * 缩放联动
 *
 * 根据所在View的高度 -> 缩放对应比例大小
 */
open class ZoomEffector: CoreEffector(){
    /** 当前触点位置记录 */
    open var currentScrollY = 0f
        protected set

    /** 当前View宽度 */
    open var currentViewWidth = 0
        protected set
    /** 当前View高度 */
    open var currentViewHeight = 0
        protected set

    /** 当前是否是缩放状态（为`false`的时候是没有进行过缩放操作，存在的目的是防止频繁操作）*/
    open var isScaling = false
        protected set

    /** 最大缩放倍数 */
    open var scaleTimesMax = 2f

    /** 缩放比例 */
    open var scaleRatio = .8f

    /** 恢复动画时间倍数 */
    open var replyRatio = .5f

    override fun onViewLinkage() = ViewLinkage.ZOOM

    override fun onEffector(startOffset: Float, endOffset: Float): Boolean {
        // The base size is read lazily because the view may not be measured yet, and it is read
        // again on each call until both sides are positive.
        if(currentViewWidth <= 0 || currentViewHeight <= 0) {
            currentViewWidth = childView.measuredWidth
            currentViewHeight = childView.measuredHeight
        }
        when(motionEvent.action){
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if(isScaling){
                isScaling = false
                restoreView(childView)
            }
            MotionEvent.ACTION_MOVE -> {
                val evY = motionEvent.y
                //结束位置有效，当前移动位置超出结束位置取消拉伸
                if(endOffset != 0f && abs(evY) > endOffset)
                    return false
                //第一次进入缩放操作
                if(!isScaling){
                    //当前未达到顶部，跳过缩放操作
                    if(parent.scrollY != 0)
                        return false
                    //设置触点Y初始位置
                    currentScrollY = abs(evY)
                }
                //缩放
                val distance = ((abs(evY) - currentScrollY - startOffset) * scaleRatio)
                    .coerceAtMost(endOffset).toInt()
                // Moving back above the start point gives a negative distance and leaves the
                // current size unchanged.
                if(distance < 0)
                    return false
                isScaling = true
                setZoom(distance.toFloat(), childView)
            }
        }
        return false
    }

    override fun restoreEffector(animator: Boolean) {
        if(animator){
            restoreView(childView)
            return
        }
        // Without animation, setZoom(0) snaps the view straight back to its base size.
        setZoom(0f, childView)
    }

    /**
     * 设置缩放位置（等比缩放）
     * @param extraWidth Float目标值
     * @param view View目标View
     */
    private fun setZoom(extraWidth: Float, view: View){
        //缩放倍数（100*1.xx，初始值100为 = 100%）
        val scaleTimes = (currentViewWidth + extraWidth) / currentViewWidth
        //缩放禁止超出最大的倍数
        if(scaleTimes > scaleTimesMax)
            // A factor above scaleTimesMax leaves the previous size in place, e.g. base width 400
            // with a maximum of 2 allows at most 400 extra px.
            return
        //获取 ViewGroup.LayoutParams
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Height follows width in proportion, so a 400 by 300 base with 80 extra becomes 480 by
        // 360, and the left margin becomes -40 to split the growth evenly.
        params.width = (currentViewWidth + extraWidth).toInt()
        params.height = (currentViewHeight * scaleTimes).toInt()
        //靠左 -> 靠中（居中缩放了上下左右都会发生变化，中间靠上缩放左右会发生变化）
        params.setMargins(-(params.width - currentViewWidth) / 2, 0, 0, 0)
        //刷新View
        view.layoutParams = params
        view.requestLayout()
    }

    /**
     * 恢复操作
     * @param view View
     */
    private fun restoreView(view: View){
        //缩放宽度差值
        val distance = childView.measuredWidth - currentViewWidth.toFloat()
        // Animates the extra width from its measured value down to 0 over extra px times
        // replyRatio milliseconds, e.g. 80 times 0.5 gives 40, and each frame applies setZoom
        // again.
        ObjectAnimator.ofFloat(distance, 0f)
                      .setDuration((distance * replyRatio).toLong()).apply{
            interpolator = LinearInterpolator()
            addUpdateListener{
                setZoom(it.animatedValue as Float, view)
            }
        }.start()
    }
}
