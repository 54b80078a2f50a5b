package com.ellevik.ybcomponent.widget.dialog

/**
 * Dialog adaptive container metrics.
 *
 * Dialog adaptive 容器尺寸信息。
 */
data class DialogAdaptiveMetrics(
    val availableWidthPx: Int,
    val availableHeightPx: Int,
    val isExpanded: Boolean
)
