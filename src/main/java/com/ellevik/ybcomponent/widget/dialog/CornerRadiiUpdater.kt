/*
 * Applies per-corner radii to a DialogConfig.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 分别设置四角圆角。
 */
private class CornerRadiiUpdater(
    private val radii: FloatArray
) : (DialogConfig) -> Unit {

    override fun invoke(config: DialogConfig) {
        // A copy keeps this array unshared with the config.
        config.cornerRadius.setCornerRadii(radii.copyOf())
    }
}
