/*
 * Adds damped over-scrolling at the content edges to a RecyclerView by handing its layout and
 * touch callbacks to one DampingHelper. The init block copies XML attributes into the helper,
 * taking the default orientation from the attached layout manager. onFinishInflate passes this
 * view to the helper, and onLayout passes the bounds after the framework lays out children. Touch
 * events enter the helper first and return to RecyclerView scrolling only through
 * superDispatchTouchEvent.
 */
package com.ellevik.ybcomponent.widget.damping

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.DampingHelper
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener

class DampingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle), IDamping{

    /**
     * Must stay above init, which calls setters that use it; Kotlin runs property initializers and
     * init blocks in source order.
     */
    private val mHelper = DampingHelper()

    /**
     * Computed on every read, with no stored value. LinearLayoutManager and its subclass
     * GridLayoutManager each report their own direction, as does StaggeredGridLayoutManager. A
     * null manager or any other type gives VERTICAL.
     */
    val orientation: Int
        get() {
            val manager = layoutManager
            var orientation = VERTICAL
            if (manager is GridLayoutManager) {
                orientation = manager.orientation
            } else if (manager is LinearLayoutManager) {
                orientation = manager.orientation
            } else if (manager is StaggeredGridLayoutManager) {
                orientation = manager.orientation
            }
            return orientation
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DampingRecyclerView,
            defStyle, 0).apply {
            setDampingValue(
                getFloat(R.styleable.DampingRecyclerView_damDampingValue,
                0.5F)
            )
            // Parsed with toLong, so only whole digits such as "300" work; other text throws
            // NumberFormatException, and an absent attribute means 300.
            val recoverAnimDuration = getString(
                R.styleable.DampingRecyclerView_damRecoverAnimationDuration
            ) ?: "300"
            setRecoverAnimationDuration(recoverAnimDuration.toLong())
            setEnablePullDown(
                getBoolean(
                    R.styleable.DampingRecyclerView_damEnablePullDown,
                    true
                )
            )
            setEnablePullUp(
                getBoolean(
                    R.styleable.DampingRecyclerView_damEnablePullUp,
                    true
                )
            )
            // The default comes from orientation. A horizontal manager already attached by the
            // superclass constructor therefore makes the damping horizontal unless damOrientation
            // overrides it. With no manager yet, the default is VERTICAL.
            setDampingOrientation(
                getInt(
                    R.styleable.DampingRecyclerView_damOrientation,
                    orientation
                )
            )
            // Releases the TypedArray, so all reads must come before this.
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mHelper.onFinishInflate(this)
    }

    /**
     * super lays out the items first, so the bounds passed on, relative to the parent, match the
     * finished layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        mHelper.onLayout(l, t, r, b)
    }

    /**
     * The helper handles each event first, and its return value is what the parent sees.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return mHelper.dispatchTouchEvent(this, ev)
    }

    /**
     * Lets the helper reach RecyclerView's own dispatch without re-entering the override above.
     */
    override fun superDispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun setOnDampingScrollListener(listener: OnDampingScrollListener?){
        mHelper.setOnDampingScrollListener(listener)
    }

    /**
     * These setters only forward to mHelper, so runtime changes and XML values share one state.
     */
    override fun setDampingValue(value: Float) = mHelper.setDampingValue(value)

    override fun setRecoverAnimationDuration(duration: Long) = mHelper.setRecoverAnimationDuration(duration)

    override fun setRecoverInterpolator(i: Interpolator) = mHelper.setRecoverInterpolator(i)

    override fun setEnabledDamping(enable: Boolean) = mHelper.setEnabledDamping(enable)

    override fun isEnabledDamping(): Boolean = mHelper.isEnabledDamping()

    override fun setEnablePullDown(enable: Boolean) = mHelper.setEnablePullDown(enable)

    override fun setEnablePullUp(enable: Boolean) = mHelper.setEnablePullUp(enable)

    override fun setDampingOrientation(orientation: Int) = mHelper.setDampingOrientation(orientation)
}
