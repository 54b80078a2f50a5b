/*
 * Item touch callback whose result the adapter's touch handler returns.
 */
package com.ellevik.ybcomponent;

import android.view.MotionEvent;
import android.view.View;

public interface OnTouchListener {
    boolean onTouch(View v, MotionEvent event);
}
