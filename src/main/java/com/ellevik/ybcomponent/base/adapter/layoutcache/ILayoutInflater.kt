package com.ellevik.ybcomponent.base.adapter.layoutcache

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A common contract so callers can switch between blocking and background inflation for a layout.
 */
interface ILayoutInflater {
    /**
     * 同步加载视图
     * @param parent 父容器
     * @param layoutId 布局ID
     * @return [View]
     */
    fun inflateView(parent: ViewGroup,@LayoutRes layoutId: Int): View?

    /**
     * 异步加载视图
     * @param parent 父容器
     * @param layoutId 布局ID
     * @param callback 异步加载回调接口
     */
    fun asyncInflateView(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        callback: InflateCallback?
    )
}
