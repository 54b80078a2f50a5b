/*
 * Sets whether the status bar uses dark icons, per the stored flag.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置状态栏图标明暗。
 */
private class StatusBarDarkIconUpdater(
    private val enable: Boolean
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.statusBarDarkIcon(enable)
    }
}
