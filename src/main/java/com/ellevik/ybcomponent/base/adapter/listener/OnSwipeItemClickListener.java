/*
 * Callback contract for a tap on an item's swipe menu, receiving the adapter, the ItemSwipeLayout,
 * the menu view, position, item data and an int which.
 */
package com.ellevik.ybcomponent.base.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;
import com.ellevik.ybcomponent.widget.ItemSwipeLayout;

public interface OnSwipeItemClickListener<E extends IItemData, H extends BaseViewHolder> {
    void onClick(RecyclerView.Adapter<H> adapter, ItemSwipeLayout swipeLayout, View menu,
                 int pos, E itemBean, int which);
}
