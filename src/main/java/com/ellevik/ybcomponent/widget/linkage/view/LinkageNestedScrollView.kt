/*
 * A NestedScrollView that passes its inflation, touch and scroll callbacks, with itself as the
 * first argument, to its own LinkageAnimationHelper. That helper also holds the listeners added
 * through ILinkage.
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

open class LinkageNestedScrollView @JvmOverloads constructor(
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
        // The helper sees each event before scrolling handles it, and its result is ignored, so
        // super alone decides whether the event is consumed.
        helper.onTouchEvent(this, ev)
        return super.onTouchEvent(ev)
    }
    
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // This is forwarded after super, so the helper gets offsets already applied to the view.
        helper.onScrollChanged(this, l, t, oldl, oldt)
    }
    
    /**
     * The listener lists are kept by the helper, not by this view.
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
