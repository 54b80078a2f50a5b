/*
 * Clears the host's queue dismiss listener by passing null when invoked.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * 清理队列 dismiss 监听动作。
 */
private class ClearQueueDismissListenerAction(
    private val host: DialogHost
) : () -> Unit {

    override fun invoke() {
        host.setQueueDismissListener(null)
    }
}
