package com.ellevik.ybcomponent.widget.dialog

import kotlin.jvm.JvmOverloads

/**
 * Dialog 自适应更新规范。
 *
 * 表示一组自适应更新操作，这些操作依次应用于 DialogOption。
 *
 * @param actions 要应用的相应更新操作列表。
 */
class DialogAdaptiveUpdateSpec @JvmOverloads constructor(
    actions: List<DialogAdaptiveUpdateAction> = emptyList()
) {

    /**
     * The list is kept as passed, so a mutable list changed by the caller changes what applyTo
     * runs.
     */
    private val actionList = actions

    /**
     * 便捷构造函数，允许使用可变参数。
     */
    constructor(vararg actions: DialogAdaptiveUpdateAction) : this(actions.toList())

    /** 返回此规范中的操作列表。 */
    val actions: List<DialogAdaptiveUpdateAction>
        get() = actionList.toList()

    /** 
     * 按顺序将所有操作应用到提供的Dialog配置上。
     * @param option Dialog配置选项。
     * @param metrics 用于解析动态值的度量指标。
     */
    fun applyTo(option: DialogOption, metrics: DialogAdaptiveMetrics) {
        // Actions run in list order, so a later action overrides an earlier one that sets the same
        // field.
        actionList.forEach { it.apply(option, metrics) }
    }
}
