/*
 * Supplies the drawable resource used as an item's touch background.
 */
package com.ellevik.ybcomponent.base.adapter;

import androidx.annotation.DrawableRes;

public interface IItemTouchStyle {
    //点击时的样式
    @DrawableRes
    int onTouchStyle();
}
