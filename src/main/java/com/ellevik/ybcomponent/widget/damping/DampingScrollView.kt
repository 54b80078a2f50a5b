/*
 * Adds damped over-scrolling at the content edges to a plain ScrollView through one DampingHelper.
 * The constructor copies XML attributes into the helper. onFinishInflate hands over this view, and
 * onLayout reports the bounds after super has positioned the child. dispatchTouchEvent sends every
 * event to the helper, which reaches ScrollView's normal handling through superDispatchTouchEvent.
 */
package com.ellevik.ybcomponent.widget.damping

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.ScrollView
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.DampingHelper
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener
import com.ellevik.ybcomponent.widget.damping.helper.Orientation

class DampingScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ScrollView(context, attrs, defStyle), IDamping{

    /**
     * Kept above init because the setters called there write into it, and Kotlin initializes in
     * source order.
     */
    private val mHelper = DampingHelper()

    init {
        context.obtainStyledAttributes(attrs, R.styleable.DampingScrollView,
            defStyle, 0).apply {
            setDampingValue(
                getFloat(R.styleable.DampingScrollView_damDampingValue,
                0.5F)
            )
            // Read as a string and parsed with toLong, so values like "250" work while other text
            // throws NumberFormatException. A missing value gives 300.
            val recoverAnimDuration = getString(
                R.styleable.DampingScrollView_damRecoverAnimationDuration
            ) ?: "300"
            setRecoverAnimationDuration(recoverAnimDuration.toLong())
            setEnablePullDown(
                getBoolean(
                    R.styleable.DampingScrollView_damEnablePullDown,
                    true
                )
            )
            setEnablePullUp(
                getBoolean(
                    R.styleable.DampingScrollView_damEnablePullUp,
                    true
                )
            )
            // 1 = vertical
            setDampingOrientation(
                getInt(
                    R.styleable.DampingScrollView_damOrientation,
                    Orientation.VERTICAL
                )
            )
            // Returns the TypedArray for reuse, so it must not be read after this.
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mHelper.onFinishInflate(this)
    }

    /**
     * The helper receives l, t, r, b only after super has placed the child.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        mHelper.onLayout(l, t, r, b)
    }

    /**
     * The helper sees each event first, and its result goes back to the parent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return mHelper.dispatchTouchEvent(this, ev)
    }

    /**
     * Lets the helper call ScrollView's dispatch without looping through the override above.
     */
    override fun superDispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun setOnDampingScrollListener(listener: OnDampingScrollListener?){
        mHelper.setOnDampingScrollListener(listener)
    }

    /**
     * Plain forwards to mHelper, so runtime calls and XML attributes change the same settings.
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
