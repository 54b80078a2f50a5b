/*
 * Inflates item layouts either at once or on a background AsyncLayoutInflater, and keeps a
 * per-layout pool of ready views in ViewCache. preload tops that pool up by queuing async
 * inflations whose callbacks put each result into the cache, and getView takes a view back out.
 * The async inflater is built on the first async call from that parent's application context
 * wrapped in its theme, then reused for every later parent.
 */
package com.ellevik.ybcomponent.base.adapter.layoutcache

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import kotlin.jvm.JvmStatic

class LayoutInflaterOptimize : ILayoutInflater{
    companion object {
        /**
         * A lazily built shared instance; callers can also construct their own, which then keeps a
         * separate pool.
         */
        @JvmStatic
        private val instance by lazy { LayoutInflaterOptimize() }

        /**
         * 获取当前类实例
         */
        @JvmStatic
        fun get() : LayoutInflaterOptimize = instance
    }

    //异步视图加载类
    private var mInflater : AsyncLayoutInflater? = null

    //自定义视图缓存池
    private val mViewCache = ViewCache()

    override fun asyncInflateView(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        callback: InflateCallback?
    ) {
        (mInflater ?: AsyncLayoutInflater(
            parent.run { ContextThemeWrapper(context.applicationContext, context.theme) }
        ).also { mInflater = it }).apply {
            inflate(layoutId, parent) { view, resid, _ ->
                callback?.onInflateFinished(resid, view)
            }
        }
    }

    /**
     * attachToRoot is false, so the parent only supplies layout params and the caller adds the
     * view itself.
     */
    override fun inflateView(
        parent: ViewGroup,
        @LayoutRes layoutId: Int
    ) = LayoutInflater.from(parent.context)
        .inflate(layoutId, parent, false)

    /**
     * 从缓存池获取一个视图
     * @param layoutId     布局ID
     * @return             布局视图View
     */
    fun getView(@LayoutRes layoutId: Int) = mViewCache.getView(layoutId)

    /**
     * 预加载视图
     * @param parent     预加载的容器
     * @param maxCount   加载的视图数量
     */
    fun preload(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        maxCount: Int
    ) {
        // Only views already in the pool count, e.g. 3 available with maxCount 11 queues 8
        // inflations; nothing is queued when the pool already holds enough.
        val availableCount = mViewCache.getViewPoolAvailableCount(layoutId)
        if(availableCount >= maxCount) return //当前可用的缓存池已满则不加载视图

        //循环加载视图到缓存池
        for(i in 0..<(maxCount - availableCount)) asyncInflateView(
            parent, layoutId,object : InflateCallback {
                override fun onInflateFinished(layoutId: Int, view: View?) {
                    mViewCache.putView(layoutId, view)
                }
            }
        )
    }
}
