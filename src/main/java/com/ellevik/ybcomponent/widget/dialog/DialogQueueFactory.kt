/*
 * Singleton supplier that builds a new DialogQueue on every invocation.
 */
package com.ellevik.ybcomponent.widget.dialog

/**
 * DialogQueue 工厂。
 */
private object DialogQueueFactory : () -> DialogQueue {

    override fun invoke(): DialogQueue = DialogQueue()
}
