/*
 * Stateless singleton that requests a transparent navigation bar from a DialogConfig when invoked.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 导航栏透明。
 */
private object TransparentNavigationBarUpdater : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.transparentNavigationBar()
    }
}
