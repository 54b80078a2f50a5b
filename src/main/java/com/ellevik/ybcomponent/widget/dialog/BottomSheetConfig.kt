package com.ellevik.ybcomponent.widget.dialog

import android.view.Gravity
import android.view.WindowManager

/**
 * 底部弹层配置
 *
 * @property initialState 初始展开状态
 * @property peekHeight 折叠高度；[PEEK_HEIGHT_AUTO] 表示自动测量
 * @property fitToContents Material 对折叠态默认高度的测量策略；初始状态为 [BottomSheetState.HALF_EXPANDED]
 *   时会自动覆盖为 `false` 以保留三态布局能力
 * @property halfExpandedRatio 半展开占父布局高度的比例
 * @property expandedOffset 展开态到顶部的偏移
 * @property draggable 是否允许拖动
 * @property hideable 是否允许下滑直接隐藏
 * @property skipCollapsed 是否跳过折叠态；`true` 时松手只会展开或隐藏
 * @property edgeToEdge Dialog Window 是否沿用全屏内容模式
 * @property imeMode 软键盘输入模式
 * @property dynamicContentHeight 是否允许 Dialog 高度随内容一起增长
 * @property imeBehavior 键盘抬升策略，归一化时用于解析实际的 [imeMode]
 * @property contentGravity 内容在 Dialog window 内的定位（[Gravity] 取值）
 * @property systemBarPadding 是否启用系统栏内边距
 */
class BottomSheetConfig @JvmOverloads constructor(
    /**
     * 初始展开状态 [BottomSheetState.EXPANDED]
     */
    var initialState: BottomSheetState = BottomSheetState.EXPANDED,
    /**
     * 折叠高度 [PEEK_HEIGHT_AUTO]
     */
    var peekHeight: Int = PEEK_HEIGHT_AUTO,
    /**
     * 折叠态测量策略
     */
    var fitToContents: Boolean = true,
    /**
     * 半展开占父布局高度的比例
     */
    var halfExpandedRatio: Float = .5f,
    /**
     * 展开态到顶部的偏移
     */
    var expandedOffset: Int = 0,
    /**
     * 是否允许拖动
     */
    var draggable: Boolean = true,
    /**
     * 是否允许下滑直接隐藏
     */
    var hideable: Boolean = true,
    /**
     * 是否跳过折叠态
     */
    var skipCollapsed: Boolean = false,
    /**
     * Dialog Window 是否沿用全屏内容模式。
     */
    var edgeToEdge: Boolean = true,
    /**
     * 软键盘输入模式，默认 resize
     */
    var imeMode: Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
    /**
     * 是否允许高度随内容增长
     */
    var dynamicContentHeight: Boolean = false,

    /**
     * Dialog 键盘行为，默认 [DialogImeBehavior.SYSTEM]。
     */
    var imeBehavior: DialogImeBehavior = DialogImeBehavior.SYSTEM,

    /**
     * 内容定位，默认 [Gravity.BOTTOM]。
     */
    var contentGravity: Int = Gravity.BOTTOM,
    /**
     * 是否启用系统栏内边距
     */
    var systemBarPadding: Boolean = false,
) {
    /**
     * 根据 Material 的硬约束返回实际生效的配置。
     *
     * 隐藏态依赖 [hideable]，半展开依赖 fitToContents=false；
     * [imeMode] 由 [imeBehavior] 解析，无解析结果时保持原值
     */
    internal fun normalizedCopy(): BottomSheetConfig {
        // A HIDDEN start is only honoured when hideable is true; otherwise the sheet falls back to
        // EXPANDED so it never opens invisible and unreachable.
        val finalState = when {
            initialState == BottomSheetState.HIDDEN && !hideable -> {
                BottomSheetState.EXPANDED
            }
            else -> initialState
        }
        // Returns a new instance, so the caller's config is never mutated by normalisation.
        return BottomSheetConfig(
            initialState = finalState,
            peekHeight = if (peekHeight < 0) PEEK_HEIGHT_AUTO else peekHeight,
            fitToContents = finalState != BottomSheetState.HALF_EXPANDED && fitToContents,
            halfExpandedRatio = halfExpandedRatio.coerceIn(.01f, .99f),
            expandedOffset = expandedOffset.coerceAtLeast(0),
            draggable = draggable,
            hideable = hideable,
            skipCollapsed = skipCollapsed,
            edgeToEdge = edgeToEdge,
            imeMode = imeBehavior.resolveSoftInputMode(imeMode) ?: imeMode,
            dynamicContentHeight = dynamicContentHeight,
            imeBehavior = imeBehavior,
            contentGravity = contentGravity,
            systemBarPadding = systemBarPadding
        )
    }

    /**
     * Any negative peekHeight is treated as auto, e.g. -5 becomes PEEK_HEIGHT_AUTO (-1);
     * halfExpandedRatio is clamped to 0.01..0.99, so 1.2 becomes 0.99 and 0 becomes 0.01; a
     * negative expandedOffset becomes 0. fitToContents is forced false whenever the final state is
     * HALF_EXPANDED.
     */
    companion object {
        /**
         * 自动测量折叠高度
         */
        const val PEEK_HEIGHT_AUTO = -1
    }
}
