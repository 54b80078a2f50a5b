/*
 * Int constants for how an item click changes its state: toggle, turn on only, or turn off only.
 * Only lint checks them.
 */
package com.ellevik.ybcomponent.base.adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value={
        ItemClickType.SWITCH,
        ItemClickType.ENABLE,
        ItemClickType.DISABLE
})
@Retention(RetentionPolicy.SOURCE)
public @interface ItemClickType {
    //开关 （点击时既打开也同时关闭）
    int SWITCH = 0;
    //开启（只打开）
    int ENABLE = 1;
    //禁止（只关闭）
    int DISABLE = 2;
}
