/*
 * Stateless singleton that requests a transparent status bar from a DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 状态栏透明。
 */
private object TransparentStatusBarUpdater : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.transparentStatusBar()
    }
}
