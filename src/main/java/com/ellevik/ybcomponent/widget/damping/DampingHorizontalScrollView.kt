/*
 * A HorizontalScrollView with damping delegated to a DampingHelper, which holds every setting that
 * the IDamping setters forward. The constructor reads the styled attributes, with a damping
 * default of 0.5 and a HORIZONTAL orientation default in place of the 0.05 and vertical defaults
 * used by the layout variants. The helper receives this view after inflation and its bounds after
 * each layout. All touch events go through the helper, and superDispatchTouchEvent exposes the
 * HorizontalScrollView dispatch.
 */
package com.ellevik.ybcomponent.widget.damping

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.HorizontalScrollView
import androidx.core.content.withStyledAttributes

import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.DampingHelper
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener
import com.ellevik.ybcomponent.widget.damping.helper.Orientation

/**
 * 横向滑动带阻尼的 HorizontalScrollView
 */
class DampingHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes), IDamping {

    /**
     * Built without the init() call that the other damping layouts make. It still has to sit above
     * the init block, so that the setters run there find it constructed.
     */
    private val mHelper = DampingHelper()

    init {
        context.withStyledAttributes(
            attrs, R.styleable.DampingHorizontalScrollView, defStyleAttr, defStyleRes
        ) {
            // Defaults to 0.5 here, which is ten times the default of the FrameLayout-based
            // variants.
            setDampingValue(getFloat(R.styleable.DampingHorizontalScrollView_damDampingValue, 0.5F))
            // The duration is parsed from a string and defaults to 300. A non-numeric value makes
            // toLong throw during construction.
            setRecoverAnimationDuration(
                (getString(
                    R.styleable.DampingHorizontalScrollView_damRecoverAnimationDuration
                ) ?: "300").toLong()
            )
            setEnablePullDown(getBoolean(R.styleable.DampingHorizontalScrollView_damEnablePullDown, true))
            setEnablePullUp(getBoolean(R.styleable.DampingHorizontalScrollView_damEnablePullUp, true))
            // Orientation defaults to Orientation.HORIZONTAL, unlike the other damping views.
            setDampingOrientation(getInt(R.styleable.DampingHorizontalScrollView_damOrientation, Orientation.HORIZONTAL))
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs after super, so the helper sees the scroll view together with its inflated child.
        mHelper.onFinishInflate(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Runs after the scroll view has laid out its child, passing the helper this view's
        // bounds.
        mHelper.onLayout(left, top, right, bottom)
    }

    /**
     * The helper sits in front of the scroll view's own dispatch for every event and supplies the
     * result that is returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent) = mHelper.dispatchTouchEvent(this, ev)

    /**
     * Lets the helper reach the HorizontalScrollView dispatch, including its scrolling, which the
     * override above hides.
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
