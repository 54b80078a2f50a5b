/*
 * Adds damped over-scrolling at the content edges to a NestedScrollView by handing its layout and
 * touch callbacks to one DampingHelper. The init block reads the XML attributes into the helper
 * through the IDamping setters. onFinishInflate then gives the helper this view, and each onLayout
 * passes the new bounds once children are placed. Touch events reach the helper first, which gets
 * back to normal scrolling only through superDispatchTouchEvent.
 */
package com.ellevik.ybcomponent.widget.damping

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.core.widget.NestedScrollView
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.DampingHelper
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener
import com.ellevik.ybcomponent.widget.damping.helper.Orientation

open class DampingNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : NestedScrollView(context, attrs, defStyle), IDamping{

    /**
     * Declared above init so it is already built when the attribute setters below write to it;
     * placed after init, it would still be null there.
     */
    private val mHelper = DampingHelper()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DampingNestedScrollView,
            defStyle, 0).apply {
            setDampingValue(
                getFloat(R.styleable.DampingNestedScrollView_damDampingValue,
                0.5F)
            )
            // Read as text and parsed with toLong, so the value must be whole digits such as
            // "500"; any other text throws NumberFormatException. A missing attribute falls back
            // to 300.
            val recoverAnimDuration = getString(
                R.styleable.DampingNestedScrollView_damRecoverAnimationDuration
            ) ?: "300"
            setRecoverAnimationDuration(recoverAnimDuration.toLong())
            setEnablePullDown(
                getBoolean(
                    R.styleable.DampingNestedScrollView_damEnablePullDown,
                    true
                )
            )
            setEnablePullUp(
                getBoolean(
                    R.styleable.DampingNestedScrollView_damEnablePullUp,
                    true
                )
            )
            // 1 = vertical
            setDampingOrientation(
                getInt(
                    R.styleable.DampingNestedScrollView_damOrientation,
                    Orientation.VERTICAL
                )
            )
            // Hands the TypedArray back to the framework, so it must not be read after this call.
            recycle()
        }
    }

    /**
     * Runs after the XML children are added, so the helper receives the view with its content
     * attached.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        mHelper.onFinishInflate(this)
    }

    /**
     * super runs first so children sit at their new positions before the helper sees l, t, r, b,
     * which are relative to the parent.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        mHelper.onLayout(l, t, r, b)
    }

    /**
     * Every event goes to the helper instead of the framework, and the helper's result is what the
     * parent sees.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return mHelper.dispatchTouchEvent(this, ev)
    }

    /**
     * Gives the helper a path to the NestedScrollView dispatch; if the helper called
     * dispatchTouchEvent it would loop back into itself.
     */
    override fun superDispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun setOnDampingScrollListener(listener: OnDampingScrollListener?){
        mHelper.setOnDampingScrollListener(listener)
    }

    /**
     * This and the setters below forward straight to mHelper, so runtime calls change the same
     * state the XML values set.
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
