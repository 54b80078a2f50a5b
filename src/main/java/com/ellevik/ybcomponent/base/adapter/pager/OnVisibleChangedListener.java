/*
 * Pair of callbacks taking a Context and a page position: one on show, one on hide.
 */
package com.ellevik.ybcomponent.base.adapter.pager;

import android.content.Context;

import androidx.annotation.NonNull;

public interface OnVisibleChangedListener {
    void onFragmentShow(@NonNull Context context, int pos);
    void onFragmentHidden(@NonNull Context context, int pos);
}
