package com.ellevik.ybcomponent.widget.dialog

/** 重复请求策略 / Duplicate request strategy */
enum class DialogQueueStrategy {
    /**
     * 总是追加入队。
     *
     * Always append the item to the queue, even when another item has the same key.
     */
    APPEND,

    /**
     * 若相同 key 已在队列中或当前已展示，则丢弃本次请求。
     *
     * Drops the new item when the same key is already queued or currently shown.
     */
    DROP_IF_EXISTS,

    /**
     * 若相同 key 尚未展示，则替换待展示的旧条目；已展示实例不会被替换。
     *
     * Replaces a pending item with the same key if that item has not been shown yet.
     * Already shown dialogs are not replaced.
     */
    REPLACE_PENDING,
}
