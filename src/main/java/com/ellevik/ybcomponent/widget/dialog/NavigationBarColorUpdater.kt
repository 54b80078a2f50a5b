/*
 * Applies a fixed navigation bar color integer to a given DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置底部导航栏背景色。
 */
private class NavigationBarColorUpdater(
    private val color: Int
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.navigationBarColorInt(color)
    }
}
