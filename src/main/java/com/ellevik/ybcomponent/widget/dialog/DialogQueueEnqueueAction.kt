package com.ellevik.ybcomponent.widget.dialog

/**
 * 入队资格判定后的实际动作。
 *
 * Concrete action selected before a new item enters the queue.
 */
internal enum class DialogQueueEnqueueAction {
    /** 追加到队列。 / Append to the queue. */
    APPEND,

    /** 丢弃新请求。 / Drop the new request. */
    DROP,

    /** 替换当前待执行同 key。 / Replace the current pending key. */
    REPLACE_PENDING,
}
