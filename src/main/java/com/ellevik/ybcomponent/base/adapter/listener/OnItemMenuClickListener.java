package com.ellevik.ybcomponent.base.adapter.listener;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;

/**
 * Fired for a menu entry of one item: item is the chosen MenuItem, itemBean the row's data at pos,
 * and the return says whether the event was consumed.
 */
public interface OnItemMenuClickListener<E extends IItemData, H extends BaseViewHolder> {
    /**
     * 点击事件监听
     * @param adapter RecyclerView.Adapter
     * @param view View
     * @param item MenuItem
     * @param itemBean Item Data
     * @param pos 角标
     * @return 是否消费事件
     */
    boolean onItemMenuClick(RecyclerView.Adapter<H> adapter, View view,
                            MenuItem item, E itemBean, int pos);
}
