/*
 * Callback contract for an item click, taking the adapter, the view, the item's data and its data
 * position.
 */
package com.ellevik.ybcomponent.base.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;

public interface OnItemClickListener<E extends IItemData, H extends BaseViewHolder> {
    void onItemClick(RecyclerView.Adapter<H> adapter, View view, E bean, int pos);
}
