/*
 * Stateless singleton that requests transparent full-screen system bars from a DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 全屏透明系统栏。
 */
private object TransparentFullScreenBarsUpdater : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.transparentFullScreenBars()
    }
}
