package com.ellevik.ybcomponent.base.adapter.delegate;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;
import com.ellevik.ybcomponent.base.adapter.listener.OnSwipeItemClickListener;
import com.ellevik.ybcomponent.widget.ItemSwipeLayout;

/**
 * @Description 带滑动的基础代理接口
 */
public interface IDelegateSwipe<E extends IItemData, H extends BaseViewHolder> {
    /**
     * 在recyclerView中使用需要给Adapter注册侧滑菜单点击事件
     * @param l     侧滑菜单点击事件 {@link OnSwipeItemClickListener}
     */
    void setOnSwipeItemClickListener(OnSwipeItemClickListener<E, H> l);
    /**
     * 设置侧滑拖拽状态变化的事件监听
     * @param l {@link ItemSwipeLayout.OnDragStateChangedListener}
     */
    void setOnDragStateChangedListener(ItemSwipeLayout.OnDragStateChangedListener l);
}
