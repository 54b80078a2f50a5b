package com.ellevik.ybcomponent.widget.dialog

/**
 * 统一队列入队配置。
 *
 * 除 `weight` 外，其余字段默认值都表示“不改变当前行为”：
 * - `key = null`
 * - `strategy = DialogQueueStrategy.APPEND`
 *
 * Unified configuration for queued dialog enqueue operations. Besides `weight`, every other field
 * defaults to a behavior-preserving value.
 *
 * @property weight 队列权重，值越大越先出队 / Queue weight; larger values dequeue first.
 * @property key 队列判重 key / Queue duplicate-detection key.
 * @property strategy 判重策略 / Duplicate handling strategy.
 */
data class DialogQueueOptions @JvmOverloads constructor(
    val weight: Int = 0,
    val key: String? = null,
    val strategy: DialogQueueStrategy = DialogQueueStrategy.APPEND,
)
