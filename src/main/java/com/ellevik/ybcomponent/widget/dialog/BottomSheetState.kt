package com.ellevik.ybcomponent.widget.dialog

/**
 * 底部弹窗状态
 */
@Suppress("unused")
enum class BottomSheetState {
    /** 展开 */
    EXPANDED,
    /** 折叠 */
    COLLAPSED,
    /** 半展开 */
    HALF_EXPANDED,
    /** 隐藏 */
    HIDDEN,
    /** 正在拖拽 */
    DRAGGING,
    /** 正在变换 */
    SETTLING,

    /** 未知 */
    UNKNOWN
}
