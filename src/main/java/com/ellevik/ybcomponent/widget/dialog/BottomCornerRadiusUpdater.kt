/*
 * Applies a fixed pixel radius to the bottom corners of a given DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置底部圆角。
 */
private class BottomCornerRadiusUpdater(
    private val radiusPx: Int
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.cornerRadiusBottom(radiusPx)
    }
}
