package com.ellevik.ybcomponent.base.adapter;

import androidx.annotation.NonNull;

/**
 * Receives holder lifecycle changes; the adapter calls it on attach, detach and recycle.
 */
public interface IItemHolder<H extends BaseViewHolder> {
    
    /**
     * holder 的状态改变回调<br/>
     * 建议无实际需求时不使用此方法，因为在 {@link RecyclerView} 中方法的调用较为频繁，容易造成意外的卡顿的可能
     * @param holder    Holder
     * @param position  索引
     * @param status    状态
     * */
    void onHolderChange(@NonNull H holder, int position, @HolderStatus int status);
}
