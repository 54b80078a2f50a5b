/*
 * Sets whether the navigation bar uses dark icons, using the flag fixed at construction.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置底部导航栏图标明暗。
 */
private class NavigationBarDarkIconUpdater(
    private val enable: Boolean
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.navigationBarDarkIcon(enable)
    }
}
