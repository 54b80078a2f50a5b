/*
 * Inflates one fixed data-binding layout resource through DataBindingUtil, as a function that
 * takes only a LayoutInflater.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

private class FreeBindingInflater(
    private val layoutRes: Int,
    private val config: DialogConfig
) : (LayoutInflater) -> ViewDataBinding {
    /**
     * The result is attached to config.mLayout, which is read on each call.
     */
    override fun invoke(inflater: LayoutInflater) = DataBindingUtil.inflate<ViewDataBinding>(
        inflater, layoutRes, config.mLayout, true
    )
}
