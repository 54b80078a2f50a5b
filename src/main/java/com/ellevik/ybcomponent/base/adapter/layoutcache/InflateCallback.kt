package com.ellevik.ybcomponent.base.adapter.layoutcache

import android.view.View
import androidx.annotation.LayoutRes

/**
 * 异步加载回调接口
 * 当加载完成时，将回调该接口实现的 onInflateFinished 方法
 */
interface InflateCallback {
    /**
     * 加载完成时回调
     * @param layoutId 传递的布局ID
     * @param view 对应布局的视图
     */
    fun onInflateFinished(@LayoutRes layoutId: Int, view: View?)
}
