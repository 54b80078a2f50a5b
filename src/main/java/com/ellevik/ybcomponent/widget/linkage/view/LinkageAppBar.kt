/*
 * ConstraintLayout that, once attached, finds a linkage container and registers a scroll listener
 * with that container's helper. On each scroll event it animates itself if its own linkage type is
 * not NONE. Otherwise it passes the event to the container's first child: a nested app bar, the
 * leaf views of a ViewGroup, or a plain view. For each target view it asks the helper for an
 * effector matching that view's linkage type, binds the container, event and view, and builds it
 * with the view's offsets. currentEffector keeps the last effector chosen so that restoreEffector
 * can reset it, and the listener is removed on detach.
 */
package com.ellevik.ybcomponent.widget.linkage.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.ellevik.ybcomponent.widget.linkage.LinkageAnimationHelper
import com.ellevik.ybcomponent.widget.linkage.LinkageLayoutParams
import com.ellevik.ybcomponent.widget.linkage.effector.base.CoreEffector
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.ILinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.OnScrollListener

open class LinkageAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var onScrollListener: OnScrollListener? = null
    /**
     * Built from this view's own XML attributes, and used whenever the parent supplies layout
     * params of another type.
     */
    private var defaultLinkageLayoutParams = LinkageLayoutParams(context, attrs)

    private var currentEffector: CoreEffector? = null

    /**
     * The setter only replaces the fallback, so it has no visible effect while the parent supplies
     * LinkageLayoutParams.
     */
    var linkageLayoutParams : LinkageLayoutParams
        get() = if(layoutParams is LinkageLayoutParams) layoutParams as LinkageLayoutParams
                else defaultLinkageLayoutParams
        set(linkageLayoutParams) {
            defaultLinkageLayoutParams = linkageLayoutParams
        }

    /**
     * Children get LinkageLayoutParams, so handleChildView can read their linkage type and
     * offsets.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LinkageLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return LinkageLayoutParams(p)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no container is found, no listener is registered and this bar never reacts to
        // scrolling.
        findParentLinkageView()?.let { parent ->
            onScrollListener = object : OnScrollListener {
                // The old scroll values are ignored, and the container is fixed when the bar is
                // attached.
                override fun onScroll(
                    ev: MotionEvent,
                    oldScrollX: Float,
                    oldScrollY: Float
                ) = handleOnScroll(parent, ev, this@LinkageAppBar)
            }.also { onScroll ->
                //增加响应滑动监听器
                getHelper(parent)?.addOnScrollListener(onScroll)
            }
        }
    }

    /**
     * The container is looked up again here rather than kept from attach time.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //移除响应滑动监听器
        onScrollListener?.let {
            getHelper(findParentLinkageView())?.removeOnScrollListener(it)
        }
    }

    /**
     * 当前是否为有效动画模式
     */
    open fun isValidViewMode(): Boolean {
        return linkageLayoutParams.viewLinkage != ViewLinkage.NONE
    }

    open fun restoreEffector() {
        // Does nothing until a scroll event has selected an effector.
        currentEffector?.restoreEffector(false)
    }

    /**
     * Searches in this order: a cached bind view that implements ILinkage, then the direct parent
     * if it implements ILinkage. Failing those, and only when the linkage type is not NONE and the
     * id is nonzero, it looks up linkageBindViewId inside the parent. A match that implements
     * ILinkage is cached in the params for later calls, and any other match yields null.
     */
    private fun findParentLinkageView(): ViewGroup? {
        linkageLayoutParams.linkageBindView?.let { linkageBindView ->
            //父类联动
            if(linkageBindView is ILinkage) {
                return linkageBindView
            }
        }
        val parentView = parent
        if(parentView is ViewGroup && parentView is ILinkage) {
            return parentView
        }
        val params = linkageLayoutParams
        if(params.viewLinkage == ViewLinkage.NONE) return null
        val parentId = params.linkageBindViewId
        if(parentId == 0 || parentView !is ViewGroup) return null
        return parentView.findViewById<ViewGroup?>(parentId)?.also {
            if (it is ILinkage) params.linkageBindView = it
            else return null
        }
    }

    /**
     * Example: if this bar is NONE and the container's first child is a plain ImageView, the
     * ImageView is handled with the container as parent.
     */
    private fun handleOnScroll(
        parent: ViewGroup,
        ev: MotionEvent,
        childView: LinkageAppBar?
    ): Boolean {
        //优先处理已实现动画的 View
        if (childView !== null && childView.isValidViewMode()) {
            return handleChildView(parent, ev, childView)
        }
        // When the first child is a LinkageAppBar, that bar becomes the parent, so the search
        // continues from its first child and its container.
        return when (val firstChildView = parent.getChildAt(0)) {
            is LinkageAppBar -> {
                //当子布局是另外一个 Appbar 时则提供第二个 Appbar 的 childView
                handleOnScroll(firstChildView, ev, null)
            }
            is ViewGroup -> {
                //尝试遍历 ViewGroup 的布局
                traverseViews(parent, firstChildView, ev)
            }
            null -> false
            else -> {
                //当子布局是普通视图时则直接处理单个动画
                handleChildView(parent, ev, firstChildView)
            }
        }
    }

    /**
     * Takes the linkage type from the view's own params, or else from a nested app bar's params.
     * If neither exists, it falls back to the helper's default effector type. Missing offsets
     * count as 0, and any null step makes the method return false.
     */
    private fun handleChildView(
        parent: ViewGroup,
        ev: MotionEvent,
        childView: View
    ) : Boolean {
        //判断lp是否启用相关类型
        val helper = getHelper(parent)
        val layoutParams = (childView.layoutParams as? LinkageLayoutParams)
        //兼顾嵌套问题
        val lp = layoutParams ?: (childView as? LinkageAppBar)?.linkageLayoutParams
        //如果layoutParams里已定义了ViewLinkage，则使用默认的，否则再取预设值
        val viewLinkage = lp?.viewLinkage ?: helper?.coreEffector?.onViewLinkage()

        if(viewLinkage == ViewLinkage.NONE) return false

        val start = lp?.linkageStartOffset ?: 0f
        val end = lp?.linkageEndOffset ?: 0f
        currentEffector = helper?.getEffector(viewLinkage)
        return currentEffector
            ?.bindParent(parent)
            ?.bindMotionEvent(ev)
            ?.bindChildView(childView)
            ?.buildEffector(start, end) ?: false
    }

    /**
     * For a LinkageAppBar, the helper comes from that bar's container rather than from the bar
     * itself.
     */
    private fun getHelper(parent: ViewGroup?): LinkageAnimationHelper? {
        return if(parent is LinkageAppBar)
            asHelper(parent.findParentLinkageView())
        else
            asHelper(parent)
    }

    //尝试遍历 ViewGroup 的布局
    private fun traverseViews(
        parent: ViewGroup,
        viewGroup: ViewGroup,
        ev: MotionEvent
    ) : Boolean {
        // Every leaf view gets the event, depth first, so currentEffector ends up as the last
        // leaf's effector. The returned value comes only from a leaf at index 0 of the group
        // passed in.
        var result = false
        for(i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if(childView is ViewGroup) {
                //如果是ViewGroup，则遍历
                traverseViews(parent, childView, ev)
            } else {
                //如果不是ViewGroup类型，则提供给LinkageAppBar作为视图
                val handleResult = handleChildView(parent, ev, childView)
                if(i == 0) result = handleResult
            }
        }
        return result
    }

    private fun asHelper(parent: ViewGroup?): LinkageAnimationHelper? {
        return (parent as? ILinkage)?.helper
    }
}
