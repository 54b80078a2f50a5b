package com.ellevik.ybcomponent.widget.damping.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * 阻尼类
 * 实现阻尼关键类
 */
@Suppress("MemberVisibilityCanBePrivate")
open class DampingHelper : IDamping {
    private val mDampingRect = Rect() //阻尼View宽高信息
    private var mDampingView: View? = null //阻尼View
    private var mDampingValue = 0f //阻尼系数
    private var mDownXorY = Float.MIN_VALUE //ACTION_DOWN时触点XY坐标[和方向有关，竖直为Y，水平为X]
    private var mOrientation = LinearLayout.VERTICAL //拉动方向
    private var mViewCanScroll: ViewCanScrollHelper? = null
    private var isEnabledDamping = true //是否开启阻尼
    private var isEnablePullDown = false //是否开启顶部阻尼
    private var isEnablePullUp = false //是否开启底部阻尼
    private var isHandlingTouch = false //是否由处理方处理触摸事件
    private var isScrollPull = false //滚动方向[false：Down true：Pull]
    private var isMoved = false //[ACTION_UP||ACTION_CANCEL]时如果是否发生移动

    //恢复动画
    private var mRecoverAnimationDuration = 0L
    private var mRecoverInterpolator: Interpolator = DecelerateInterpolator()
    private var mOnDampingScrollListener: OnDampingScrollListener? = null

    private val isVertical get() = mOrientation == LinearLayout.VERTICAL

    fun init(): DampingHelper { mViewCanScroll = createViewCanScrollHelper(); return this }

    override fun setOnDampingScrollListener(listener: OnDampingScrollListener?) { mOnDampingScrollListener = listener }

    override fun setDampingValue(value: Float) { mDampingValue = value }

    override fun setRecoverAnimationDuration(duration: Long) { mRecoverAnimationDuration = duration }

    override fun setRecoverInterpolator(i: Interpolator) { mRecoverInterpolator = i }

    override fun setEnabledDamping(enable: Boolean) { isEnabledDamping = enable }

    override fun isEnabledDamping() = isEnabledDamping

    override fun setEnablePullDown(enable: Boolean) { isEnablePullDown = enable }

    override fun setEnablePullUp(enable: Boolean) { isEnablePullUp = enable }

    override fun setDampingOrientation(orientation: Int) {
        mOrientation = orientation
        mViewCanScroll?.orientation = orientation
    }

    fun onFinishInflate(vg: ViewGroup) { mDampingView = vg }//设置处理滑动事件的View

    fun onLayout(l: Int, t: Int, r: Int, b: Int) {
        //更新关键布局信息
        // The layouts a pull makes (handleActionMove) are not recorded: the rect stays where the view rests.
        if (!isHandlingTouch) mDampingRect.set(l, t, r, b)
        mViewCanScroll?.updateChildScrollCache(mDampingView)
    }

    fun dispatchTouchEvent(damping: IDamping, ev: MotionEvent): Boolean {
        //将事件交由父类总处理【释放所有权】
        if (!isEnabledDamping) return damping.superDispatchTouchEvent(ev)

        // Taken on screen: the view moves under the finger, so its own coordinates would shrink the pull.
        val xOrY = if (isVertical) ev.rawY else ev.rawX
        when(ev.action) {
            //需要处理的事件栈流向：
            //activity -> viewGroup -> scrollView -> event_viewGroup -> all_child -> child_onTouch
            MotionEvent.ACTION_DOWN -> {
                // Stores the touch coordinate on the active axis; every later ACTION_MOVE measures
                // its offset from this point, not from the previous move.
                mDownXorY = xOrY
                isHandlingTouch = false
                isMoved = false

                // The damping view is set lazily here, so a ViewGroup that never had
                // onFinishInflate called still has a view to move.
                if (damping is ViewGroup) {//开始事件传递
                    if (mDampingView == null) onFinishInflate(damping)
                    // Keeps an ancestor such as a ScrollView from intercepting the gesture while
                    // it may still become a damping pull.
                    damping.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //恢复事件拦截
                if (damping is ViewGroup) damping.parent.requestDisallowInterceptTouchEvent(false)
                //恢复父类事件处理权限
                if (isHandlingTouch) {
                    //复位起始XY点
                    mDownXorY = Float.MIN_VALUE
                    isHandlingTouch = false
                    // Only gestures that were taken over are animated back; otherwise UP/CANCEL
                    // falls through to the normal dispatch.
                    recoverLayout(damping)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive means the finger moved down or right since ACTION_DOWN; it is measured
                // from the down point, so one gesture can reverse direction.
                val moveOffset = xOrY - mDownXorY//筛查滚动方向
                isScrollPull = moveOffset > 0//是否拉动
                //当前状态是否可以上/下拉
                val canUp = canPullUp()
                val canDown = canPullDown()
                //子View是否可以滚动
                val canAnyChildScroll = if (damping is ViewGroup) {
                    // When no helper exists (init was not called) children count as
                    // non-scrollable, so the damping pull may take over.
                    mViewCanScroll?.canAnyChildScroll(damping, isScrollPull, ev) ?: false
                }else false

                // A pull is taken only when the edge allows it and no child under the finger can
                // still scroll that way; a zero offset is never taken.
                if (moveOffset > 0 && canDown && !canAnyChildScroll || moveOffset < 0 && canUp && !canAnyChildScroll) { //下拉/上拉
                    isHandlingTouch = true
                    handleActionMove(damping, ev, xOrY)//移动处理
                    return true
                }
            }
        }
        // Once a pull has started, every later event of the gesture is consumed, even moves that
        // no longer pull. ACTION_DOWN is always taken, so the moves come here even when no child
        // takes the down.
        return if (isHandlingTouch) true else damping.superDispatchTouchEvent(ev) || ev.action == MotionEvent.ACTION_DOWN
    }

    private fun handleActionMove(damping: IDamping, event: MotionEvent, xOrY: Float) {
        // onStart fires once per pull, before the first move that pulls the view.
        if (!isMoved) mOnDampingScrollListener?.onStart()

        val scrollXorYDiff = (xOrY - mDownXorY).toInt()

        val pullDown = scrollXorYDiff > 0 && canPullDown()//拉动
        val pullUp = scrollXorYDiff < 0 && canPullUp()//拉动
        //消除滚动距离
        if (pullDown || pullUp) {
            // The event is rewritten to ACTION_CANCEL and passed to the normal dispatch, so
            // children drop their pressed or scrolling state before the view is moved.
            event.action = MotionEvent.ACTION_CANCEL
            //发起一次事件取消事件调用
            damping.superDispatchTouchEvent(event)
            //处理拉动滚动距离
            val dampedOffset = (scrollXorYDiff * mDampingValue).toInt()
            val pullX = if (!isVertical) dampedOffset else 0
            val pullY = if (isVertical) dampedOffset else 0
            // Moves the view relative to the rectangle saved in onLayout, so each move replaces
            // the previous offset instead of adding to it.
            mDampingView?.layout(
                mDampingRect.left + pullX, mDampingRect.top  + pullY,
                mDampingRect.right + pullX, mDampingRect.bottom + pullY
            )

            isMoved = true

            mOnDampingScrollListener?.onScroll(event.getX(0), event.getY(0), dampedOffset.toFloat())
        }else {
            isMoved = false
        }
    }

    /**
     * The base returns false; a view that uses this helper supplies its own super dispatch through
     * IDamping.
     */
    override fun superDispatchTouchEvent(ev: MotionEvent) = false

    @Suppress("CanBeParameter")
    protected open fun recoverLayout(damping: IDamping): ValueAnimator {
        // Read from where the view was pulled to, not from the last move, which may have crossed
        // back over the down point without being taken.
        val isPull = mDampingView?.let {
            if (isVertical) it.top > mDampingRect.top else it.left > mDampingRect.left
        } == true//保留方向

        val endPosition = if (isVertical) mDampingRect.top else mDampingRect.left
        val startPosition = mDampingView?.let { if (isVertical) it.top else it.left } ?: endPosition

        // Animates the distance between the pulled edge and the resting edge; the sign is
        // applied per frame from the pull direction.
        return ValueAnimator.ofFloat(
            0f,
            abs(endPosition - startPosition).toFloat()
        ).apply {
            duration = mRecoverAnimationDuration
            interpolator = mRecoverInterpolator

            addUpdateListener {
                //复原布局
                val animatedValue = it.animatedValue as Float
                val translation = if (isPull) -animatedValue else animatedValue
                if (isVertical) mDampingView?.translationY = translation
                else mDampingView?.translationX = translation
            }
            addListener(object : AnimatorListenerAdapter() {
                // At the end the view is laid out at its resting bounds and the translation is
                // cleared, so the offset is not applied twice.
                override fun onAnimationEnd(animation: Animator) {
                    mDampingView?.let {
                        resetDampingViewLayout()
                        it.translationX = 0f
                        it.translationY = 0f
                    }
                    mOnDampingScrollListener?.onEnd()
                }
            })
            start()
        }
    }

    @Suppress("CanBeParameter")
    protected open fun getViewOffset(damping: IDamping, isPull: Boolean): Int {
        return when(damping) {
            is ViewGroup -> (if (damping.layoutParams is ViewGroup.MarginLayoutParams) {
                if (isVertical) {
                    if (isPull) (damping.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                    else (damping.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                }else {
                    if (isPull) (damping.layoutParams as ViewGroup.MarginLayoutParams).marginStart
                    else (damping.layoutParams as ViewGroup.MarginLayoutParams).marginEnd
                }
            }else 0) + (if (isVertical) damping.translationY else damping.translationX).toInt()
            else -> 0
        }
    }

    private fun resetDampingViewLayout() {
        mDampingView?.layout(
            mDampingRect.left, mDampingRect.top,
            mDampingRect.right, mDampingRect.bottom
        )
    }

    protected open fun canPullDown(): Boolean {
        if (!isEnablePullDown) return false
        // Pulling from the start edge is allowed only when the damping view cannot scroll toward
        // that edge; a missing view counts as not scrollable.
        return if (isVertical) mDampingView?.canScrollVertically(-1) != true
        else mDampingView?.canScrollHorizontally(-1) != true
    }

    protected open fun canPullUp(): Boolean {
        if (!isEnablePullUp) return false
        return if (isVertical) mDampingView?.canScrollVertically(1) != true
        else mDampingView?.canScrollHorizontally(1) != true
    }

    protected open fun createViewCanScrollHelper(): ViewCanScrollHelper {
        return ViewCanScrollHelper().apply { orientation = mOrientation }
    }
}
