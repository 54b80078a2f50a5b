/*
 * Holds a content view together with either a fixed width and height or layout params, plus a free
 * flag, all set through constructors and chainable setters. Width and height stay 0 unless the
 * size constructor or a setter provides them. Layout params stay null unless they are passed in.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.view.View
import android.view.ViewGroup

open class Create<V: View> {
    var layout: V
        private set
    var width = 0
        private set
    var height = 0
        private set
    var layoutParams: ViewGroup.LayoutParams? = null
        private set
    var isFree = false
        private set

    constructor(
        view: V,
        lp: ViewGroup.LayoutParams?
    ){
        this.layout = view
        layoutParams = lp
    }

    constructor(view: V, width: Int, height: Int){
        this.layout = view
        this.width = width
        this.height = height
    }

    constructor(view: V): this(view, null)

    /**
     * This setter returns Create<*>, so a chain that continues from it loses the view type.
     * setFree returns Create<V> and keeps it.
     */
    open fun setWidth(width: Int): Create<*>{
        this.width = width
        return this
    }

    open fun setHeight(height: Int): Create<*>{
        this.height = height; return this
    }

    fun setLayout(layout: V): Create<*>{
        this.layout = layout; return this
    }

    open fun setLayoutParams(lp: ViewGroup.LayoutParams?): Create<*>{
        layoutParams = lp; return this
    }

    open fun setFree(free: Boolean): Create<V>{
        this.isFree = free; return this
    }
}
