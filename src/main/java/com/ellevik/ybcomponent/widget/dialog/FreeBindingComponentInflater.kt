/*
 * Adapts a binding inflate function to take only a LayoutInflater, filling in the other arguments
 * from the config.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * 将绑定扩展的 inflate 方法转换为 lambda 适配器。
 */
private class FreeBindingComponentInflater(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding,
    private val config: DialogConfig
) : (LayoutInflater) -> ViewBinding {
    /**
     * The parent is read from config.mLayout on each call, and true attaches the inflated root to
     * it.
     */
    override fun invoke(inflater: LayoutInflater) = inflate(inflater, config.mLayout, true)
}
