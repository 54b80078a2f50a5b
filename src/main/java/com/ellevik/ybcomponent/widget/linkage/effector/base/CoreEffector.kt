/*
 * Base for effects that animate a child view as a linkage container receives touch events. A
 * caller binds the parent, the current MotionEvent and the child view through the chainable bind
 * methods, then calls buildEffector. buildEffector stores the offsets, tracks finger state and the
 * down position, and hands control to the subclass's onEffector. Subclasses share the cached
 * density and can use createNumberAnimator, whose animators keep isAnimRunning up to date.
 * bindParent and bindMotionEvent must run before buildEffector, because it reads the event and, on
 * ACTION_DOWN, the parent's context.
 */
package com.ellevik.ybcomponent.widget.linkage.effector.base

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.annotation.FloatRange

import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage

abstract class CoreEffector {
    /**
     * Cached display density; 0 means not read yet, so the converters load it lazily, and every
     * ACTION_DOWN refreshes it.
     */
    private var density = 0f

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if they are read before the
     * matching bind call.
     */
    lateinit var context: Context
    lateinit var parent: ViewGroup
    lateinit var motionEvent: MotionEvent
    lateinit var childView: View

    /**
     * Pointer position of the most recent ACTION_DOWN; other actions leave it unchanged.
     */
    open var downScrollX = 0f
        protected set
    open var downScrollY = 0f
        protected set
    open var isFingerDown = false
        protected set
    open var startOffset = 0f
        protected set
    open var endOffset = 0f
        protected set
    /**
     * Only the listener installed by createNumberAnimator changes this flag.
     */
    var isAnimRunning = false
        private set

    /**
     * 关联类型
     */
    abstract fun onViewLinkage(): ViewLinkage

    /**
     * Also takes the context from the parent, and density lookups depend on that context.
     */
    fun bindParent(parent: ViewGroup) = apply {
        context = parent.context
        this.parent = parent
    }

    fun bindMotionEvent(motionEvent: MotionEvent) = apply {
        this.motionEvent = motionEvent
    }

    fun bindChildView(childView: View) = apply {
        this.childView = childView
    }

    fun buildEffector(
        @FloatRange(from = 0.0, to = 1.0) startOffset: Float,
        @FloatRange(from = 0.0, to = 1.0) endOffset: Float
    ) : Boolean {
        // The offsets are stored before dispatch, so subclasses can read them from the fields as
        // well as from the parameters.
        this.startOffset = startOffset
        this.endOffset = endOffset

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                //手指按下的时候更新dp/px
                updateDensity()
                isFingerDown = true
                downScrollX = motionEvent.x
                downScrollY = motionEvent.y
            }
            // For moves and any other action, isFingerDown keeps its last value.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                isFingerDown = false
            }
        }
        return onEffector(startOffset, endOffset)
    }

    abstract fun onEffector(
        @FloatRange(from = 0.0, to = 1.0) startOffset: Float,
        @FloatRange(from = 0.0, to = 1.0) endOffset: Float
    ) : Boolean

    abstract fun restoreEffector(animator: Boolean)

    /**
     * Chooses ofInt or ofFloat from the runtime type of from, and any other type throws
     * NullPointerException. The animator is returned configured but not started.
     */
    open fun <T> createNumberAnimator(
        from: T,
        to: T,
        duration: Long,
        update: (T) -> Unit
    ) : ValueAnimator {
        return when (from) {
            is Int -> ValueAnimator.ofInt(from, to as Int)
            is Float -> ValueAnimator.ofFloat(from, to as Float)
            else -> null
        }?.apply {
            this.duration = duration
            interpolator = DecelerateInterpolator()
            addUpdateListener { update(it.animatedValue as T) }
            // isAnimRunning is true from start until end or cancel.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isAnimRunning = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimRunning = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        } ?: throw NullPointerException("Unsupported type")
    }

    private fun updateDensity() {
        density = context.resources.displayMetrics.density
    }

    /**
     * Adding 0.5 rounds the Int overload: with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28
     * px.
     */
    open fun getDp2Px(dp: Float) : Float {
        if(density == 0f) updateDensity()
        return density * dp + 0.5f
    }

    open fun getDp2Px(dp: Int) : Int {
        return getDp2Px(dp.toFloat()).toInt()
    }

    /**
     * With density 2.75, 28 px gives 10.18 + 0.5 = 10.68, and the Int overload truncates that to
     * 10.
     */
    open fun getPx2Dp(px: Float) : Float {
        if(density == 0f) updateDensity()
        return px / density + 0.5f
    }
    open fun getPx2Dp(px: Int) : Int {
        return getPx2Dp(px.toFloat()).toInt()
    }

    /**
     * Tries the laid-out width first, then the measured width. As a last resort it measures with
     * spec 0 (UNSPECIFIED mode, size 0), so the view reports the width it wants.
     */
    fun viewWidth() : Int {
        if(childView.width > 0) return childView.width
        if(childView.measuredWidth > 0) return childView.measuredWidth
        childView.measure(0, 0)
        return childView.measuredWidth
    }

    /**
     * Uses the same fallback order as viewWidth, applied to height.
     */
    fun viewHeight() : Int {
        if(childView.height > 0) return childView.height
        if(childView.measuredHeight > 0) return childView.measuredHeight
        childView.measure(0, 0)
        return childView.measuredHeight
    }
}
