/*
 * Contract for scroll containers that own a LinkageAnimationHelper and let other views register
 * touch and scroll listeners with it.
 */
package com.ellevik.ybcomponent.widget.linkage.interfaces

import android.view.View

import com.ellevik.ybcomponent.widget.linkage.LinkageAnimationHelper

interface ILinkage {
    val helper: LinkageAnimationHelper

    fun addOnTouchListener(listener: View.OnTouchListener)

    fun removeOnTouchListener(listener: View.OnTouchListener)

    fun addOnScrollListener(listener: OnScrollListener)

    fun removeOnScrollListener(listener: OnScrollListener)
}
