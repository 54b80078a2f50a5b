/*
 * Applies one pixel radius to all four corners of a given DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 统一设置四角圆角。
 */
private class CornerRadiusUpdater(
    private val radiusPx: Int
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.cornerRadius(radiusPx)
    }
}
