@file:JvmName("DialogQueueKt")

package com.ellevik.ybcomponent.widget.dialog

/**
 * 计算弹窗队列条目的排序结果。
 *
 * 队列按权重降序出队；权重相同则按入队序号升序出队，保证同权重 FIFO。
 *
 * Calculates queue ordering.
 *
 * The queue dequeues by descending weight, then ascending enqueue sequence for same weight to
 * preserve FIFO ordering.
 */
internal fun compareDialogQueueOrder(
    firstWeight: Int,
    firstSequence: Long,
    secondWeight: Int,
    secondSequence: Long,
): Int {
    // The arguments are swapped so a higher weight sorts first: first 5 against second 2 gives -1.
    val weightResult = secondWeight.compareTo(firstWeight)
    if (weightResult != 0) return weightResult

    // For equal weights the lower sequence goes first, so 3 comes before 7 (FIFO).
    return firstSequence.compareTo(secondSequence)
}
