/*
 * Callback contract that must return a non-null ItemSwipeLayout, the item's menu container, for a
 * given ViewHolder and its item view type.
 */
package com.ellevik.ybcomponent.base.adapter.listener;

import androidx.annotation.NonNull;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.widget.ItemSwipeLayout;

public interface OnCreateItemSwipeLayoutListener<H extends BaseViewHolder> {
    /**
     * 创建item菜单容器
     * @param holder ViewHolder
     * @param viewType item类型
     * @return ItemSwipeLayout菜单容器实体
     */
    @NonNull
    ItemSwipeLayout onCreateItemSwipeLayout(@NonNull H holder, int viewType);
}
