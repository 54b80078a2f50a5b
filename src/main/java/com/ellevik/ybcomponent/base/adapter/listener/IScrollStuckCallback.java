package com.ellevik.ybcomponent.base.adapter.listener;

import androidx.viewpager.widget.ViewPager;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;

/**
 * Lifecycle hooks for item views hosted in a ViewPager: bind and unbind per item with its data and
 * position, pause and resume all items together, and receive the pager plus its page scroll state.
 */
public interface IScrollStuckCallback<E extends IItemData, H extends BaseViewHolder> {
    /**
     * 绑定ItemViewHolder
     * @param holder ViewHolder
     * @param itemBean 子View的数据
     * @param pos 数据position
     */
    void onBindViewHolder(H holder,E itemBean,int pos);

    /**
     * 解绑ItemViewHolder
     * @param holder ViewHolder
     * @param itemBean 子View的数据
     * @param pos 数据position
     */
    void onUnBindViewHolder(H holder,E itemBean,int pos);

    /**
     * 恢复View
     */
    void resumeViewHolder();

    /**
     * 暂停View
     */
    void pauseViewHolder();

    /**
     * 绑定ViewPager
     * @param viewPager ViewPager
     */
    void bindViewPager(ViewPager viewPager);

    /**
     * 绑定ViewPager页面状态改变时回调
     * @param state 状态
     */
    void bindOnPageScrollStateChanged(int state);
}
