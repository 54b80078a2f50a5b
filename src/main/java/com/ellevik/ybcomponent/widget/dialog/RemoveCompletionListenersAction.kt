/*
 * Detaches the queue completion bridge and its abandon-on-failure listener from a dialog option,
 * undoing both registrations together.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 移除完成链监听器动作。
 */
private class RemoveCompletionListenersAction(
    private val option: DialogOption,
    private val bridge: DialogQueue.QueueCompletionBridge,
    private val failureListener: AbandonOnShowFailureListener
) : () -> Unit {

    override fun invoke() {
        option.removeOnDismissListener(bridge)
        option.removeOnShowFailureListener(failureListener)
    }
}
