package com.ellevik.ybcomponent.widget.dialog

/**
 * 清理队列 dismiss 监听动作。
 */
private class ClearQueueDismissListenerAction(
    private val obj: Any
) : () -> Unit {

    /**
     * Passing null detaches the queue from this host's dismiss events.
     */
    override fun invoke() {
        (obj as DialogHost).setQueueDismissListener(null)
    }
}
