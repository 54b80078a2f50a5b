package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent

import androidx.annotation.StyleRes
import androidx.arch.core.util.Function

/**
 * 弹窗本体：生命周期回调转交给 [DialogInterfaceHelper]（即绑定的 [DialogOption]），
 * 触摸事件派发后再交给 [setOnDispatchTouchEvent] 设置的函数（见 DialogTouchEventHelper）。
 */
open class DialogX @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int = 0
) : Dialog(context, themeResId) {
    /**
     * Both are optional. While null, lifecycle callbacks and touch events are not forwarded.
     */
    private var mDialogInterfaceHelper: DialogInterfaceHelper? = null
    private var mOnDispatchTouchEvent: Function<MotionEvent, Boolean>? = null

    fun setDialogInterfaceHelper(helper: DialogInterfaceHelper?) {
        mDialogInterfaceHelper = helper
    }

    fun setOnDispatchTouchEvent(call: Function<MotionEvent, Boolean>?) {
        mOnDispatchTouchEvent = call
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each callback reaches the helper after super, so the helper sees the dialog's own step
        // already done.
        mDialogInterfaceHelper?.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mDialogInterfaceHelper?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mDialogInterfaceHelper?.onStop()
    }

    /**
     * The helper writes into the same Bundle that super returned, so its keys are saved with the
     * dialog's state and must not clash with them.
     */
    override fun onSaveInstanceState(): Bundle =
        super.onSaveInstanceState().also { mDialogInterfaceHelper?.onSaveInstanceState(it) }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mDialogInterfaceHelper?.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * The dialog's own views get the event first; when a dispatch function is set, its result is
     * the one returned (it may move the event into the host's coordinates and hand it on).
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        // The dialog's views always get the event. If the function returns null, the dialog's own
        // result is used instead.
        return mOnDispatchTouchEvent?.apply(ev) ?: handled
    }
}
