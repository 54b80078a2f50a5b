/*
 * Fades the child view from alpha 0 to 1 as the parent's scrollY moves from startOffset to
 * endOffset, updating on move and again on up or cancel. The first down stores the starting alpha
 * once in originalAlpha. That alpha is put back on a release below startOffset and by
 * restoreEffector. lastScrollY keeps the previous scroll value for the next move. onEffector
 * always returns false and does nothing when endOffset is 0.
 */
package com.ellevik.ybcomponent.widget.linkage.effector

import android.view.MotionEvent
import com.ellevik.ybcomponent.widget.linkage.effector.base.CoreEffector
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage
import kotlin.math.abs

/**
 * 透明度联动
 */
open class AlphaEffector : CoreEffector(){
    /**
     * Float.MIN_VALUE marks that no alpha has been captured yet; only the first down replaces it.
     */
    open var originalAlpha = Float.MIN_VALUE
        protected set
    open var lastScrollY = 0f
        protected set

    /**
     * 透明度恢复时间
     */
    open var restoreEffectorDuration = 250L

    /**
     * 透明度精度数值（调节刷新率）
     */
    open var alphaThreshold = 0.05f

    override fun onViewLinkage() = ViewLinkage.ALPHA

    override fun onEffector(
        startOffset: Float,
        endOffset: Float
    ) = false.also {
        // A zero end offset turns the effect off, and with startOffset 0 it also keeps the later
        // divisions from dividing by zero.
        if(endOffset == 0f)
            return@also

        when(motionEvent.action){
            MotionEvent.ACTION_DOWN -> if(originalAlpha == Float.MIN_VALUE)
                originalAlpha = childView.alpha

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val scrollY = parent.scrollY.toFloat()
                // A release short of startOffset puts back the captured alpha instead of a
                // computed one.
                if(abs(scrollY) < startOffset){
                    childView.alpha = originalAlpha
                    return@also
                }

                // Linear map of the range onto 0..1, e.g. start 100, end 300, scroll 200 gives 0.5.
                val toAlpha = ((scrollY - startOffset) / (endOffset - startOffset))
                    .coerceIn(0f, 1f)
                // Small changes are skipped: going from alpha 0.50 to 0.53 with a threshold of
                // 0.05 leaves the view as it is.
                if(abs(childView.alpha - toAlpha) > alphaThreshold)
                    childView.alpha = toAlpha
                //设置上次Y值
                lastScrollY = scrollY
            }

            MotionEvent.ACTION_MOVE -> {
                val scrollY = parent.scrollY.toFloat()
                val distanceY = if(scrollY < startOffset) 0f else ((scrollY - startOffset)
                        .div(endOffset - startOffset))
                        .coerceIn(0f, 1f)
                val currentAlpha = childView.alpha
                // A scrollY of 0 or less, or a negative sum with the last value, forces 0. A
                // scrollY past endOffset forces 1. Otherwise the mapped value is used, e.g. start
                // 0, end 400 and scroll 100 give 0.25.
                val toAlpha = when {
                    //当前滑动位置未达到开始位置（设为不显示）
                    scrollY <= 0 || scrollY + lastScrollY < 0 -> 0f
                    //当前滑动位置超出结束位置（设为显示）
                    scrollY > endOffset -> 1f
                    //当前滑动的是正常范围数值
                    else -> distanceY
                }
                //设置透明度
                if(abs(currentAlpha - toAlpha) > alphaThreshold)
                    childView.alpha = toAlpha
                //设置上次Y值
                lastScrollY = scrollY
            }
        }
    }

    override fun restoreEffector(animator: Boolean) {
        // Before the first down there is no captured alpha to put back.
        if(originalAlpha == Float.MIN_VALUE) return
        if(!animator){
            childView.alpha = originalAlpha
            return
        }
        // Animates from the current alpha back to the captured alpha over restoreEffectorDuration.
        createNumberAnimator(
            from = childView.alpha,
            to = originalAlpha,
            duration = restoreEffectorDuration
        ){ childView.alpha = it }.start()
    }
}
