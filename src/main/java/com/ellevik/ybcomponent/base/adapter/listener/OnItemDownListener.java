/*
 * Callback contract for an item press, taking the adapter, the view, the item's data and its
 * position.
 */
package com.ellevik.ybcomponent.base.adapter.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;

public interface OnItemDownListener<E extends IItemData,H  extends BaseViewHolder> {
    void onItemDown(RecyclerView.Adapter<H> adapter, View view, E itemBean, int pos);
}
