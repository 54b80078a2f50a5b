package com.ellevik.ybcomponent.base.adapter.listener;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;

/**
 * Selection callbacks shared by single and multi-select modes; isSingle tells the listener which
 * mode produced the call, and holder may be null.
 */
public interface OnMultiSelectChangeListener<H extends BaseViewHolder> {
    /**
     * 初始化设置选中
     * @param pos 位置
     * @return {true 选中}
     */
    boolean onInitMultiSelect(int pos);

    /**
     * 选中/取消时回调
     * @param adapter RecyclerView.Adapter
     * @param holder ViewHolder
     * @param pos 位置
     * @param isChecked 是否选中
     * @param isSingle 是否为单选
     */
    void onMultiSelectChange(RecyclerView.Adapter<H> adapter, @Nullable H holder,
                             int pos, boolean isChecked, boolean isSingle);

    /**
     * 所有选项改变选中状态
     * @param adapter RecyclerView.Adapter
     * @param isChecked 是否选中
     * @param isSingle 是否单选
     */
    void onMultiSelectAll(RecyclerView.Adapter<H> adapter, boolean isChecked, boolean isSingle);
}
