/*
 * Stretches the child view's height with the finger. Down records the height. Move sets the height
 * from the touch y less startOffset, scaled by distanceRatio and never below the first recorded
 * height. Release may start the extend animation. originalHeight is captured only once, while
 * currentHeight is refreshed on each down and is the baseline for the release test and for
 * restoreEffector. No event is handled while isAnimRunning is true.
 */
package com.ellevik.ybcomponent.widget.linkage.effector

import android.animation.ValueAnimator
import android.view.MotionEvent
import com.ellevik.ybcomponent.widget.linkage.effector.base.CoreEffector
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage
import kotlin.math.abs

/**
 * 高度拉伸联动（不会恢复）
 */
open class ExtendEffector : CoreEffector() {
    /**
     * 原始高度
     */
    open var originalHeight = Int.MIN_VALUE
        protected set

    /** 当前View高度 */
    open var currentHeight = 0
        protected set

    /**
     * 拉伸时间（duration）<br></br>
     * 注：`restoreEffectorDuration`不生效
     */
    open var duration = 500

    /**
     * 拉伸时间（倍率 动画）<br></br>
     * 倍率后的数 = `duration * durationRatio`
     */
    open var durationRatio = 1f

    /**
     * 拉伸距离（倍率 手指控制）
     */
    open var distanceRatio = 1f

    override fun onViewLinkage() = ViewLinkage.EXTEND

    override fun onEffector(
        startOffset: Float,
        endOffset: Float
    ): Boolean {
        //动画在执行则不进行拉伸操作
        if(isAnimRunning)
            return false

        when(motionEvent.action){
            MotionEvent.ACTION_DOWN -> {
                //设置原始高度，如果原始高度为空则获取
                val height = if(childView.height < 0){
                    // measure(0, 0) passes UNSPECIFIED specs for both sides, so a negative height
                    // is replaced by the view's unconstrained measured height.
                    childView.measure(0, 0)
                    childView.measuredHeight
                }else childView.height
                if(originalHeight == Int.MIN_VALUE)
                    originalHeight = height
                currentHeight = height
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Release goes on only when a height has been recorded and motionEvent.y is below
                // downScrollY.
                if(originalHeight == Int.MIN_VALUE || motionEvent.y >= downScrollY)
                    return false

                val viewHeight = childView.height //当前高度
                // The animation starts once the view has grown at least halfway from currentHeight
                // to endOffset, e.g. currentHeight 200 and endOffset 600 need a height of 400 or
                // more.
                val isExtend = viewHeight - currentHeight >= (endOffset - currentHeight) / 2
                if(!isExtend) //高度小于给定高度，不执行拉伸动画
                    return false
                handlerCreateExtendAnimator().start()
            }

            MotionEvent.ACTION_MOVE -> {
                //恢复高度还未获取，取消拉伸操作
                if(originalHeight == Int.MIN_VALUE)
                    return false
                val evY = motionEvent.y
                //结束位置有效，当前移动位置超出结束位置取消拉伸
                if(endOffset != 0f && abs(evY) > endOffset)
                    return false

                // Example: currentHeight 300, y 50, startOffset 20 and ratio 1 give 230, which is
                // raised to originalHeight if that is larger.
                val distance = ((currentHeight - evY) - startOffset) * distanceRatio
                val height = distance.toInt().coerceAtLeast(originalHeight)
                //设置高度
                updateHeight(height)

                // Returns true only while the absolute y lies within startOffset..endOffset.
                return(abs(evY).let{ it in startOffset..endOffset })
            }
        }
        return false
    }

    override fun restoreEffector(
        animator: Boolean
    ) {
        if(!animator) {
            updateHeight(originalHeight)
            return
        }
        // Animates from currentHeight, the height seen at the last down, not from the live height.
        createNumberAnimator(
            from = currentHeight,
            to = originalHeight,
            duration = duration()
        ){ updateHeight(it) }.start()
    }

    /**
     * 拉伸动画的创建处理
     */
    open fun handlerCreateExtendAnimator(): ValueAnimator = createNumberAnimator(
            from = viewHeight(),
            to = endOffset.toInt(),
            duration = duration()
    ){ updateHeight(it) }

    /**
     * 获取拉伸的总时间
     */
    open fun duration() = (duration * durationRatio).toLong()

    /**
     * 更新高度
     * @param newHeight Int 新的高度
     */
    open fun updateHeight(newHeight: Int) {
        // Reassigning layoutParams applies the new height, and requestLayout then asks for a new
        // layout pass.
        childView.layoutParams = childView.layoutParams.apply {
            height = newHeight
        }
        childView.requestLayout()
    }
}
