/*
 * Forwards sheet state and drag requests to a bound Delegate and records the state changes the
 * owner reports back. Requests made before bind or after unbind return false. Requests from other
 * threads are posted to the main looper and return true at once, so their result is lost.
 * dispatchStateChanged sets currentState before calling the listener, so the listener reads the
 * new value.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.os.Handler
import android.os.Looper
import kotlin.LazyThreadSafetyMode

/**
 * 底部弹层控制器。
 *
 * 未绑定代理时的调用会被忽略并返回 `false`。
 */
class BottomSheetController {
    /** 真实行为代理，绑定后接收控制请求。 */
    interface Delegate {
        /** 请求切换到指定标准状态。 */
        fun setState(state: BottomSheetState): Boolean

        /** 动态调整是否允许拖动。 */
        fun setDraggable(enable: Boolean): Boolean
    }

    /** 抽屉模式状态转发监听器。 */
    fun interface OnStateChangedListener {
        /** 监听抽屉状态变化。 */
        fun onStateChanged(state: BottomSheetState)
    }

    /**
     * Volatile so a bind or unbind on one thread is seen by requests from any thread.
     */
    @Volatile
    private var delegate: Delegate? = null

    @Volatile
    private var stateChangedListener: OnStateChangedListener? = null

    /**
     * Stays UNKNOWN until dispatchStateChanged first runs.
     */
    @Volatile
    var currentState : BottomSheetState = BottomSheetState.UNKNOWN
        private set

    /**
     * Only the off-main-thread branch uses this, so the Handler is created on the first such
     * request.
     */
    private val mainHandler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }

    /** 请求展开底部弹层。 */
    fun expand(): Boolean {
        return dispatchToDelegate {
            it.setState(BottomSheetState.EXPANDED)
        }
    }

    /** 请求折叠底部弹层。 */
    fun collapse() : Boolean {
        return dispatchToDelegate {
            it.setState(BottomSheetState.COLLAPSED)
        }
    }

    /** 请求半展开底部弹层。 */
    fun halfExpand(): Boolean {
        return dispatchToDelegate {
            it.setState(BottomSheetState.HALF_EXPANDED)
        }
    }

    /** 请求隐藏底部弹层。 */
    fun hide(): Boolean {
        return dispatchToDelegate {
            it.setState(BottomSheetState.HIDDEN)
        }
    }

    /** 动态允许或禁止拖动。 */
    fun setDraggable(enable: Boolean): Boolean {
        return dispatchToDelegate {
            it.setDraggable(enable)
        }
    }

    /** 注册抽屉状态变化监听器。 */
    fun setOnStateChangedListener(
        listener: OnStateChangedListener?
    ): BottomSheetController = apply { stateChangedListener = listener }

    /** 内部接口：绑定真实代理。 */
    internal fun bind(delegate: Delegate) {
        this.delegate = delegate
    }

    /** 内部接口：仅在传入的代理为当前代理时解绑。 */
    internal fun unbind(delegate: Delegate) {
        // The identity check lets a late unbind from a replaced delegate leave the newer binding
        // in place.
        if (this.delegate === delegate) this.delegate = null
    }

    /** 更新状态并转发给业务监听器。 */
    internal fun dispatchStateChanged(state: BottomSheetState) {
        currentState = state
        stateChangedListener?.onStateChanged(state)
    }

    /** 主线程直接执行，非主线程投递到主线程并返回 `true`。 */
    private fun dispatchToDelegate(action: (Delegate) -> Boolean): Boolean {
        val currentDelegate = delegate ?: return false
        return if (Looper.myLooper() === Looper.getMainLooper()) {
            action(currentDelegate)
        } else {
            // Reads delegate again when the post runs, so the action is dropped if unbound by
            // then.
            mainHandler.post { delegate?.let(action) }
            true
        }
    }
}
