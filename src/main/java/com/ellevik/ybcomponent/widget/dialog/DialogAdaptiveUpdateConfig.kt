package com.ellevik.ybcomponent.widget.dialog

/**
 * 自适应断点控制器
 * 基于可用宽度在两套 [DialogAdaptiveUpdateSpec] 间切换。
 *
 * 提示：
 * - 断点值应以宽度 px 配置（可用 dp/dimens 计算后传入）
 * - 推荐使用 [DialogAdaptiveUpdateSpec.Builder] 组装每个断点动作
 * - 控制器仅负责“何时切换”，具体“做什么”由 Spec 决定
 */
class DialogAdaptiveUpdateConfig @JvmOverloads constructor(
    /**
     * 窄屏到宽屏切换阈值（可用宽度 px）。
     */
    val breakpointWidthPx: Int,
    /**
     * 窄屏规则
     */
    val compactSpec: DialogAdaptiveUpdateSpec = DialogAdaptiveUpdateSpec(),
    /**
     * 宽屏规则
     */
    val expandedSpec: DialogAdaptiveUpdateSpec = DialogAdaptiveUpdateSpec(),
    /**
     * 是否每次布局变化都触发
     */
    val applyOnEveryLayout: Boolean = false
) {

    /**
     * A width exactly equal to the breakpoint counts as expanded; for example, with a 600 px
     * breakpoint, 599 px picks the compact spec and 600 px picks the expanded one.
     */
    fun resolveSpec(metrics: DialogAdaptiveMetrics): DialogAdaptiveUpdateSpec =
        if (metrics.availableWidthPx >= breakpointWidthPx) expandedSpec else compactSpec

}
