/*
 * A NestedScrollView subclass with the same wiring as the nested variant: one
 * LinkageAnimationHelper per view receives the inflation, touch and scroll callbacks and stores
 * the touch and scroll listeners for ILinkage.
 */
package com.ellevik.ybcomponent.widget.linkage.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import com.ellevik.ybcomponent.widget.linkage.LinkageAnimationHelper
import com.ellevik.ybcomponent.widget.linkage.interfaces.ILinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.OnScrollListener

open class LinkageScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): NestedScrollView(context, attrs, defStyleAttr), ILinkage {
    override val helper = LinkageAnimationHelper()
    
    override fun onFinishInflate() {
        super.onFinishInflate()
        helper.onFinishInflate(this)
    }
    
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // This runs before super on every event, and the helper's outcome does not change the
        // value returned.
        helper.onTouchEvent(this, ev)
        return super.onTouchEvent(ev)
    }
    
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // It runs after super, so the helper receives the new offset t and the prior oldt.
        helper.onScrollChanged(this, l, t, oldl, oldt)
    }
    
    /**
     * All four listener methods hand off to the helper, which owns the registrations.
     */
    override fun addOnTouchListener(listener: OnTouchListener) =
        helper.addOnTouchListener(listener)
    
    override fun removeOnTouchListener(listener: OnTouchListener) =
        helper.removeOnTouchListener(listener)
    
    override fun addOnScrollListener(listener: OnScrollListener) =
        helper.addOnScrollListener(listener)
    
    override fun removeOnScrollListener(listener: OnScrollListener) =
        helper.removeOnScrollListener(listener)
}
