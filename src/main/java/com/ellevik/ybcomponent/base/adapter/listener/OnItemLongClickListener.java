/*
 * Callback contract for an item long press, taking the adapter, view, item data and position and
 * returning a boolean.
 */
package com.ellevik.ybcomponent.base.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;

public interface OnItemLongClickListener<E extends IItemData, H extends BaseViewHolder> {
    boolean onItemLongClick(RecyclerView.Adapter<H> adapter, View view, E itemBean, int pos);
}
