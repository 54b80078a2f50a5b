/*
 * DampingNestedScrollView that fulfils ILinkage by delegating to its own LinkageAnimationHelper.
 * It forwards the end of inflation, every touch event and every scroll change to the helper,
 * always passing itself. Listener registration calls go straight to the same helper, so app bars
 * that find this view as their container receive its scroll-driven callbacks. On touch, the helper
 * sees the event before the damping superclass handles it, and the return value comes from the
 * superclass.
 */
package com.ellevik.ybcomponent.widget.linkage.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.ellevik.ybcomponent.widget.damping.DampingNestedScrollView
import com.ellevik.ybcomponent.widget.linkage.LinkageAnimationHelper
import com.ellevik.ybcomponent.widget.linkage.interfaces.ILinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.OnScrollListener

open class LinkageDampingNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DampingNestedScrollView(context, attrs, defStyleAttr), ILinkage {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after super, so the inflated children are already in place when the helper sees
        // this view.
        helper.onFinishInflate(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        helper.onTouchEvent(this, ev)
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        helper.onScrollChanged(this, l, t, oldl, oldt)
    }

    /**
     * There is one helper per view, created with it, and every listener registration is stored in
     * it.
     */
    override val helper: LinkageAnimationHelper = LinkageAnimationHelper()

    override fun addOnTouchListener(listener: View.OnTouchListener) {
        helper.addOnTouchListener(listener)
    }

    override fun removeOnTouchListener(listener: View.OnTouchListener) {
        helper.removeOnTouchListener(listener)
    }

    override fun addOnScrollListener(listener: OnScrollListener) {
        helper.addOnScrollListener(listener)
    }

    override fun removeOnScrollListener(listener: OnScrollListener) {
        helper.removeOnScrollListener(listener)
    }
}
