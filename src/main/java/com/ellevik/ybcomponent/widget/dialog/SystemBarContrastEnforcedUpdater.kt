/*
 * Sets enforced system bar contrast on a DialogConfig from the stored flag.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置系统栏是否强制对比色。
 */
private class SystemBarContrastEnforcedUpdater(
    private val enable: Boolean
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.systemBarContrastEnforced(enable)
    }
}
