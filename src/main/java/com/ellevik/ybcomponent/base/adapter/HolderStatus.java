/*
 * Int constants for the holder states passed to onHolderChange; SOURCE retention limits checking
 * to lint.
 */
package com.ellevik.ybcomponent.base.adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        HolderStatus.RECYCLED,
        HolderStatus.ATTACHED,
        HolderStatus.DETACHED
})
@Retention(RetentionPolicy.SOURCE)
public @interface HolderStatus {
    //回收
    int RECYCLED = 0;
    //附加
    int ATTACHED = 1;
    //未附加
    int DETACHED = -1;
}
