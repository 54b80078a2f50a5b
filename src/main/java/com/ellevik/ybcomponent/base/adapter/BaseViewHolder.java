package com.ellevik.ybcomponent.base.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.OnTouchListener;
import com.ellevik.ybcomponent.Utils;

/**
 * Holder of one item view; the adapter sets its click, long click and touch listeners on the
 * item view through it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @NonNull
    public View getItemView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * 显示触摸样式的View，默认为 itemView
     * */
    @NonNull
    public View getTouchStyleView() {
        // Subclasses may return a child view to carry the touch style. The base class uses the
        // whole item.
        return itemView;
    }

    /**
     * item 是否显示
     * */
    public boolean isShow() {
        // INVISIBLE and GONE both count as not shown.
        return itemView.getVisibility() == View.VISIBLE;
    }

    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // null removes the listener.
        itemView.setOnClickListener(l);
    }

    public void setOnLongClickListener(@Nullable View.OnLongClickListener l) {
        itemView.setOnLongClickListener(l);
    }

    /**
     * 触摸回调，见 {@link Utils#setOnSuperTouchListener(View, OnTouchListener)}
     * */
    public void setOnSuperTouchListener(@Nullable OnTouchListener l) {
        // Goes through Utils rather than View.setOnTouchListener, so the Utils rules for clicks
        // apply.
        Utils.setOnSuperTouchListener(itemView, l);
    }
}
