package com.ellevik.ybcomponent.widget.dialog

/** 自动展示失败原因 / Reason for automatic show failure */
enum class DialogShowFailureReason {
    /** 重复展示同一个弹窗实例。 / The same dialog instance is shown again. */
    DUPLICATE_SHOW,

    /** 宿主不可用（destroyed / finishing） / Host is unavailable because it is destroyed or finishing. */
    HOST_INVALID,

    /** 宿主已保存状态，无法执行自动展示。 / State already saved. */
    STATE_SAVED,

    /** 缺少系统窗口权限 / Missing system window permission. */
    PERMISSION_MISSING,

    /** 系统 Window 报错 / System window token or validation error. */
    WINDOW_ERROR,

    /** 类型不支持状态恢复。 / State restoration is not supported. */
    RESTORE_UNSUPPORTED,

    /** 未分类错误 / Unknown uncategorized error. */
    UNKNOWN,
}
