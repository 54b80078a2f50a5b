package com.ellevik.ybcomponent.base.adapter;

import android.widget.PopupMenu;

/**
 * Hook to change a popup menu after it is inflated and before it is shown.
 */
public interface IItemMenu<E extends IItemData> {
    /**
     * 设置菜单其他属性
     * @param menu      菜单
     * @param data      数据
     * */
    void callMenuAttr(PopupMenu menu, E data);
}
