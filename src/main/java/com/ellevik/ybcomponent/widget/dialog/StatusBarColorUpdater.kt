/*
 * Applies a fixed status bar color integer to a given DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置状态栏背景色。
 */
private class StatusBarColorUpdater(
    private val color: Int
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.statusBarColorInt(color)
    }
}
