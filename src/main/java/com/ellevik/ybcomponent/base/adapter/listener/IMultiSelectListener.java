package com.ellevik.ybcomponent.base.adapter.listener;

import androidx.annotation.NonNull;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;

/**
 * Joins the selection callbacks with a bind hook, so one object both draws each row and tracks its
 * selection state.
 */
public interface IMultiSelectListener<H extends BaseViewHolder>
        extends OnMultiSelectChangeListener<H> {
    /**
     * 绑定ViewHolder
     * @param holder ViewHolder
     * @param position 位置
     * @param isSingle 是否为单选
     */
    void onBindViewHolder(@NonNull H holder, int position, boolean isSingle);
}
