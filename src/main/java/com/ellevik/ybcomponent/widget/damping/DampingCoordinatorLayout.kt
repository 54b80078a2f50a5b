/*
 * A FrameLayout that delegates damping to a DampingHelper, with that helper holding all of the
 * configuration. Construction reads the styled attributes and sets the damping value, recover
 * duration, pull-down and pull-up flags, and orientation through the forwarding IDamping setters.
 * The helper receives the view once inflation is finished and its bounds after each layout. All
 * touch dispatch passes through the helper, and superDispatchTouchEvent leads back to the ordinary
 * FrameLayout behaviour.
 */
package com.ellevik.ybcomponent.widget.damping

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.core.content.withStyledAttributes

import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.DampingHelper
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener
import com.ellevik.ybcomponent.widget.damping.helper.Orientation

/**
 * 带阻尼的 CoordinatorLayout
 */
class DampingCoordinatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), IDamping {

    /**
     * Must stay above the init block: property initializers and init blocks run top to bottom, and
     * the setters called there use this helper immediately.
     */
    private val mHelper = DampingHelper().init()

    init {
        context.withStyledAttributes(
            attrs, R.styleable.DampingCoordinatorLayout, defStyleAttr, defStyleRes
        ) {
            setDampingValue(getFloat(R.styleable.DampingCoordinatorLayout_damDampingValue, 0.05F))
            // The attribute arrives as a string and is converted to a Long. It defaults to 300
            // when unset, and a value that is not a whole number makes toLong throw, so the
            // inflation fails.
            setRecoverAnimationDuration(
                (getString(
                    R.styleable.DampingCoordinatorLayout_damRecoverAnimationDuration
                ) ?: "300").toLong()
            )
            setEnablePullDown(getBoolean(R.styleable.DampingCoordinatorLayout_damEnablePullDown, true))
            setEnablePullUp(getBoolean(R.styleable.DampingCoordinatorLayout_damEnablePullUp, true))
            // Orientation defaults to Orientation.VERTICAL when the attribute is missing.
            setDampingOrientation(getInt(R.styleable.DampingCoordinatorLayout_damOrientation, Orientation.VERTICAL))
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Called after super has finished inflating the children, so the helper receives the view
        // with its XML children in place.
        mHelper.onFinishInflate(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Reports this view's bounds to the helper only after super has laid out the children.
        mHelper.onLayout(left, top, right, bottom)
    }

    /**
     * Replaces the normal dispatch entirely; the helper decides the result that is returned to the
     * parent for each event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent) = mHelper.dispatchTouchEvent(this, ev)

    /**
     * Reachable by the helper through the IDamping reference it receives, because the override
     * above hides the FrameLayout dispatch.
     */
    override fun superDispatchTouchEvent(ev: MotionEvent) = super.dispatchTouchEvent(ev)

    override fun setOnDampingScrollListener(listener: OnDampingScrollListener?) = mHelper.setOnDampingScrollListener(listener)

    override fun setDampingValue(value: Float) = mHelper.setDampingValue(value)

    override fun setRecoverAnimationDuration(duration: Long) = mHelper.setRecoverAnimationDuration(duration)

    override fun setRecoverInterpolator(i: Interpolator) = mHelper.setRecoverInterpolator(i)

    override fun setEnabledDamping(enable: Boolean) = mHelper.setEnabledDamping(enable)

    override fun isEnabledDamping() = mHelper.isEnabledDamping()

    override fun setEnablePullDown(enable: Boolean) = mHelper.setEnablePullDown(enable)

    override fun setEnablePullUp(enable: Boolean) = mHelper.setEnablePullUp(enable)

    override fun setDampingOrientation(orientation: Int) = mHelper.setDampingOrientation(orientation)

}
