/*
 * Sets up view preloading for one RecyclerView item layout: construction sets the list's
 * off-screen cache size and queues maxCount views (11 by default) into this helper's own
 * LayoutInflaterOptimize pool. getView then serves views from that pool, queuing a refill after
 * each hit, and on a miss inflates synchronously without refilling.
 */
package com.ellevik.ybcomponent.base.adapter.layoutcache

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class LayoutOptimizeHelper {
    //RecyclerView容器
    private var mRecyclerView: RecyclerView? = null
    //布局ID
    @LayoutRes
    private var mLayoutId = 0
    //布局渲染优化类
    private val mOptimize = LayoutInflaterOptimize()
    //布局预加载的最大数量
    private var mMaxCount = 11

    constructor(
        rv: RecyclerView,
        @LayoutRes layoutId: Int
    ) : this(rv, layoutId, 11)
    constructor(
        rv: RecyclerView,
        @LayoutRes layoutId: Int,
        maxCount: Int
    ) {
        mRecyclerView = rv
        mLayoutId = layoutId
        mMaxCount = maxCount
        preload()
    }

    private fun preload() {
        mRecyclerView?.apply {
            setItemViewCacheSize(
                //优化需求保持 2-4 个离屏状态
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) 4 else 2
            )
            mOptimize.preload(this, mLayoutId, mMaxCount)
        }
    }

    /**
     * The refill uses the passed layoutId, which may differ from the one preloaded at
     * construction.
     */
    fun getView(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
    ) = mOptimize.getView(layoutId)?.also {
        //获取成功时预加载下一组视图
        mOptimize.preload(parent, layoutId, mMaxCount)
    } ?: mOptimize.inflateView(parent, layoutId)

}
