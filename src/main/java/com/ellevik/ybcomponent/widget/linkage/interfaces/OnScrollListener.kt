package com.ellevik.ybcomponent.widget.linkage.interfaces

import android.view.MotionEvent

interface OnScrollListener {
    /**
     * 滚动监听
     * @param ev [MotionEvent]
     * @param oldScrollX 旧的 scrollX
     * @param oldScrollY 旧的 scrollY
     * @return 是否消费事件
     */
    fun onScroll(ev: MotionEvent, oldScrollX: Float, oldScrollY: Float) : Boolean
}
