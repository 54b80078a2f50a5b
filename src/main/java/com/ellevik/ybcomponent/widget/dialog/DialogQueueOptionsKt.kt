@file:JvmName("DialogQueueOptionsKt")

package com.ellevik.ybcomponent.widget.dialog

/**
 * 规范化判重 key，空白 key 视为 `null`。
 *
 * Normalizes duplicate-detection keys. Blank keys are treated as `null`, meaning the dialog does
 * not participate in duplicate detection.
 */
internal fun normalizeDialogQueueKey(key: String?): String? {
    // Surrounding whitespace is trimmed, so " a " and "a" count as the same key. A blank key
    // becomes null.
    return key?.trim()?.takeIf { it.isNotEmpty() }
}

/**
 * 按判重策略与现有队列状态计算入队动作。
 *
 * - `APPEND`：始终追加。
 * - `DROP_IF_EXISTS`：同 key 已在队列中或已展示时丢弃新请求。
 * - `REPLACE_PENDING`：替换同 key 的待执行请求，但不打断已展示弹窗。
 */
internal fun resolveDialogQueueEnqueueAction(
    strategy: DialogQueueStrategy,
    hasExisting: Boolean,
    hasPending: Boolean,
): DialogQueueEnqueueAction = when {
    // DROP is checked first. With APPEND, or when nothing matches, the item is appended.
    strategy == DialogQueueStrategy.DROP_IF_EXISTS && hasExisting -> {
        DialogQueueEnqueueAction.DROP
    }
    // If no pending item has the key, this falls back to APPEND even when a dialog with that key
    // is showing.
    strategy == DialogQueueStrategy.REPLACE_PENDING && hasPending -> {
        DialogQueueEnqueueAction.REPLACE_PENDING
    }
    else -> DialogQueueEnqueueAction.APPEND
}
