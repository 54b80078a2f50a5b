/*
 * Applies a fixed pixel radius to the top corners of a given DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 设置顶部圆角。
 */
private class TopCornerRadiusUpdater(
    private val radiusPx: Int
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        config.cornerRadiusTop(radiusPx)
    }
}
