package com.ellevik.ybcomponent.base.adapter.delegate;

import androidx.annotation.NonNull;

import com.ellevik.ybcomponent.base.adapter.BaseRecyclerViewAdapter;
import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;

/**
 * @Description 基础代理类，托管一个 {@link BaseRecyclerViewAdapter}
 */
public abstract class BaseDelegateAdapter<E extends IItemData, H extends BaseViewHolder> {
    /**
     * null until initAdapter is called, and getAdapter returns null until then too.
     */
    private BaseRecyclerViewAdapter<E, H> mAdapter;

    /**
     * 初始化 Adapter
     * @param adapter   {@link BaseRecyclerViewAdapter}
     */
    public void initAdapter(@NonNull BaseRecyclerViewAdapter<E, H> adapter) {
        // A later call replaces the adapter. The delegate holds one adapter at a time.
        this.mAdapter = adapter;
    }

    public BaseRecyclerViewAdapter<E, H> getAdapter() {
        return mAdapter;
    }

    /**
     * item 绑定事件，在 Adapter 的 onBindViewHolder 中调用
     * @param h         继承至 {@link BaseViewHolder}
     * @param position  索引位置
     */
    public abstract void onBindViewHolder(@NonNull H h, int position);
}
