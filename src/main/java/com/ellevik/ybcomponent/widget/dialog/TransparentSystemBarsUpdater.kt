/*
 * Stateless singleton that requests transparency for both system bars of a DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 同时透明状态栏与导航栏。
 */
private object TransparentSystemBarsUpdater : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.transparentSystemBars()
    }
}
