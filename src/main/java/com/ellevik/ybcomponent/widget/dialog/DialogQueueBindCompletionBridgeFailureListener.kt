package com.ellevik.ybcomponent.widget.dialog

/**
 * 显示失败归还队列授权的失败监听器。
 *
 * Failure listener used when binding a [DialogQueue.QueueCompletionBridge].
 */
internal class DialogQueueBindCompletionBridgeFailureListener(
    private val bridge: DialogQueue.QueueCompletionBridge,
) : OnDialogShowFailureListener {
    /**
     * 显示失败时自动归还队列授权。
     *
     * Abandons the bridge when showing fails.
     */
    override fun onShowFailure(
        dialog: DialogOption,
        reason: DialogShowFailureReason,
        error: Throwable?,
    ) {
        // Every failure reason abandons the bridge, so the queue is not left waiting on a dialog
        // that never showed.
        bridge.abandon()
    }
}
