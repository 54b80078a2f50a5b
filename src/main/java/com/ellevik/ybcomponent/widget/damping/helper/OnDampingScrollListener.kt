/*
 * Callbacks for a scroll's start, each step's x, y and distance, and its end.
 */
package com.ellevik.ybcomponent.widget.damping.helper

interface OnDampingScrollListener {
    fun onStart()
    fun onScroll(x: Float, y: Float,distance: Float)
    fun onEnd()
}
