/*
 * Holds per-child linkage settings on top of ConstraintLayout params. The XML constructor reads
 * the linkage mode, the start and end offsets and the bound view id from the LinkageView
 * styleable. The copy constructor carries these settings over from another LinkageLayoutParams, or
 * keeps only the margins of a plain MarginLayoutParams. Neither constructor sets linkageBindView,
 * so it starts out null.
 */
package com.ellevik.ybcomponent.widget.linkage

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage

/**
 * Layout params that carry the linkage settings of one child; the offsets are stored in px, as
 * read from XML.
 */
class LinkageLayoutParams : ConstraintLayout.LayoutParams {
    var viewLinkage: ViewLinkage = ViewLinkage.NONE
    var linkageStartOffset = 0f
    var linkageEndOffset = 0f
    var linkageBindViewId = 0
    var linkageBindView: ViewGroup? = null

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs){
        // The safe-call chain skips both reading and recycle when no typed array comes back, and
        // recycle runs only after every attribute has been read.
        ctx.obtainStyledAttributes(
            attrs,
            R.styleable.LinkageView, 0, 0
        )?.apply {
            // The stored int is compared with each enum's index, so an unknown value or a missing
            // attribute falls back to NONE.
            viewLinkage = ViewLinkage.values().firstOrNull { 
                it.index == getInt(R.styleable.LinkageView_linkageScroll, ViewLinkage.NONE.index) 
            } ?: ViewLinkage.NONE
            // With no attribute set, getDimensionPixelSize returns 0, so both offsets default to 0
            // px.
            linkageStartOffset = getDimensionPixelSize(
                R.styleable.LinkageView_linkageStartOffset, 0).toFloat()
            linkageEndOffset = getDimensionPixelSize(
                R.styleable.LinkageView_linkageEndOffset, 0).toFloat()
            // Zero stands for no bound view, because getResourceId returns the default 0 when the
            // attribute is absent.
            linkageBindViewId = getResourceId(
                R.styleable.LinkageView_linkageBindViewId, 0)
        }?.recycle()
    }

    constructor(lp: ViewGroup.LayoutParams) : super(lp){
        when(lp){
            is LinkageLayoutParams -> {
                // Margins are copied explicitly here, so they do not depend on what the super
                // constructor carries over.
                setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
                viewLinkage = lp.viewLinkage
                linkageStartOffset = lp.linkageStartOffset
                linkageEndOffset = lp.linkageEndOffset
                // linkageBindView is not copied, so the new params start with it null.
                linkageBindViewId = lp.linkageBindViewId
            }
            //兼容性处理
            is ViewGroup.MarginLayoutParams -> setMargins(lp.leftMargin, lp.topMargin,
                                                lp.rightMargin, lp.bottomMargin)
        }
    }
}
