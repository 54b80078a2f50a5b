/*
 * Supplies a new Handler bound to the main looper on every invocation.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler 工厂。
 */
private object MainHandlerFactory : () -> Handler {

    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
