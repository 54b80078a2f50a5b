/*
 * Abandons the queue completion bridge whenever a dialog reports a show failure, regardless of
 * reason or error.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * show 失败观察监听器。
 */
class AbandonOnShowFailureListener(
    private val bridge: DialogQueue.QueueCompletionBridge
) : OnDialogShowFailureListener {

    override fun onShowFailure(
        dialog: DialogOption,
        reason: DialogShowFailureReason,
        error: Throwable?
    ) {
        bridge.abandon()
    }
}
