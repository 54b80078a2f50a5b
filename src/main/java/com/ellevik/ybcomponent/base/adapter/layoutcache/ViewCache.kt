/*
 * Each layout ID has its own queue: putView appends at the back, getView takes from the front, and
 * an ID never filled reads as null and a count of 0.
 */
package com.ellevik.ybcomponent.base.adapter.layoutcache

import android.view.View
import androidx.annotation.LayoutRes

/**
 * 预加载视图的缓存池，每个布局ID一个队列
 */
class ViewCache {
    private val mPool = HashMap<Int, ArrayDeque<View>>()

    /**
     * 取出一个缓存的视图，没有时返回null
     */
    fun getView(@LayoutRes layoutId: Int): View? = mPool[layoutId]?.removeFirstOrNull()

    /**
     * 缓存池中可用的视图数量
     */
    fun getViewPoolAvailableCount(@LayoutRes layoutId: Int) = mPool[layoutId]?.size ?: 0

    /**
     * 放入一个视图，null不放入
     */
    fun putView(@LayoutRes layoutId: Int, view: View?) {
        mPool.getOrPut(layoutId) { ArrayDeque() }.addLast(view ?: return)
    }
}
