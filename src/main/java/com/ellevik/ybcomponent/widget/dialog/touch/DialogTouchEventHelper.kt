/*
 * Reroutes the touch events a dialog receives to an activity, a fragment's host activity or a
 * view, optionally passing them through a caller's callback first. Callers first supply the
 * dialog, the decor view's position and size, and dialogOption. Every transfer overload then
 * funnels into dealOnTransferTouchEvent, which installs one dispatch callback on the dialog
 * through onDispatchTouchEvent. That callback shifts each event by the decor view's position and,
 * unless authViewTransfer is set, swallows touches that land inside the decor rectangle and passes
 * the rest on. Each public method returns dialogOption so calls can be chained.
 */
package com.ellevik.ybcomponent.widget.dialog.touch

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import com.ellevik.ybcomponent.widget.dialog.DialogOption
import com.ellevik.ybcomponent.widget.dialog.DialogX

class DialogTouchEventHelper {
    private var mDialog: DialogX? = null
    /**
     * Offset of the dialog's decor view; it is added to every event's coordinates and is the
     * top-left corner of the area that gets swallowed.
     */
    private var decorViewX = 0
    private var decorViewY = 0
    /**
     * Extent of that area; while left at 0 it shrinks to the single point at the offset.
     */
    private var widthByDecorView = 0
    private var heightByDecorView = 0
    /**
     * Must be assigned before any transfer or dispatch method runs, because each one returns it
     * and dealOnTransferTouchEvent changes its cancel settings; reading it earlier throws.
     */
    lateinit var dialogOption: DialogOption

    fun initDialog(dialog: DialogX?) {
        mDialog = dialog
    }

    fun initDecoViewSize(width: Int, height: Int) {
        widthByDecorView = width
        heightByDecorView = height
    } //设置FragmentDialog的极限位置

    fun initDecoViewLocation(decorViewX: Int, decorViewY: Int) {
        this.decorViewX = decorViewX
        this.decorViewY = decorViewY
    } //设置FragmentDialog的位置

    /**
     * The callback runs first on every event and sees the already shifted coordinates. Its result
     * is returned only when the activity is null or destroyed; otherwise the activity's own
     * dispatch result is returned.
     */
    fun onTransferTouchEvent(
        activity: Activity?,
        authViewTransfer: Boolean,
        call: Function<MotionEvent, Boolean>?
    ): DialogOption {
        return dealOnTransferTouchEvent(
            authViewTransfer
        ) { event: MotionEvent ->
            val result = call?.apply(event) ?: false
            // A live activity takes the event and its result wins
            if (activity != null && !activity.isDestroyed) activity.dispatchTouchEvent(event)
            else result
        }
    }

    fun setOnTransferTouchEvent(
        activity: Activity?,
        authViewTransfer: Boolean, call: Function<MotionEvent, Boolean>?
    ): DialogOption {
        return onTransferTouchEvent(activity, authViewTransfer, call)
    }

    /**
     * The on/set pairs only call into each other. Forms without a callback pass null, and forms
     * without authViewTransfer pass false, which also makes the dialog non-cancelable.
     */
    fun onTransferTouchEvent(
        activity: Activity?,
        authViewTransfer: Boolean
    ): DialogOption {
        return setOnTransferTouchEvent(activity, authViewTransfer, null)
    }

    fun setOnTransferTouchEvent(
        activity: Activity?,
        authViewTransfer: Boolean
    ): DialogOption {
        return onTransferTouchEvent(activity, authViewTransfer)
    }

    fun onTransferTouchEvent(activity: Activity?): DialogOption {
        return setOnTransferTouchEvent(activity, false, null)
    }

    fun setOnTransferTouchEvent(activity: Activity?): DialogOption {
        return onTransferTouchEvent(activity)
    }

    /**
     * Goes through the host activity, so a fragment with no activity behaves like a null activity
     * and only the callback's result counts.
     */
    fun onTransferTouchEvent(
        fragment: Fragment?,
        authViewTransfer: Boolean, call: Function<MotionEvent, Boolean>?
    ): DialogOption {
        return setOnTransferTouchEvent(fragment?.activity, authViewTransfer, call)
    }

    fun setOnTransferTouchEvent(
        fragment: Fragment?,
        authViewTransfer: Boolean, call: Function<MotionEvent, Boolean>?
    ): DialogOption {
        return onTransferTouchEvent(fragment, authViewTransfer, call)
    }

    fun onTransferTouchEvent(
        fragment: Fragment?,
        authViewTransfer: Boolean
    ): DialogOption {
        return setOnTransferTouchEvent(fragment, authViewTransfer, null)
    }

    fun setOnTransferTouchEvent(
        fragment: Fragment?,
        authViewTransfer: Boolean
    ): DialogOption {
        return onTransferTouchEvent(fragment, authViewTransfer)
    }

    fun onTransferTouchEvent(fragment: Fragment): DialogOption {
        return setOnTransferTouchEvent(fragment, false, null)
    }

    fun setOnTransferTouchEvent(fragment: Fragment): DialogOption {
        return onTransferTouchEvent(fragment)
    }

    fun onTransferTouchEvent(
        view: View?,
        authViewTransfer: Boolean, call: Function<MotionEvent, Boolean>?
    ): DialogOption {
        return dealOnTransferTouchEvent(
            authViewTransfer
        ) { event: MotionEvent ->
            val result = call?.apply(event) ?: false
            // With no view the callback's result decides, and a null callback then yields false.
            view?.dispatchTouchEvent(event) ?: result
        }
    }

    fun setOnTransferTouchEvent(
        view: View?,
        authViewTransfer: Boolean, call: Function<MotionEvent, Boolean>?
    ): DialogOption {
        return onTransferTouchEvent(view, authViewTransfer, call)
    }

    fun onTransferTouchEvent(
        view: View?,
        authViewTransfer: Boolean
    ): DialogOption {
        return setOnTransferTouchEvent(view, authViewTransfer, null)
    }

    fun setOnTransferTouchEvent(
        view: View?,
        authViewTransfer: Boolean
    ): DialogOption {
        return onTransferTouchEvent(view, authViewTransfer)
    }

    fun onTransferTouchEvent(view: View?): DialogOption {
        return setOnTransferTouchEvent(view, false, null)
    }

    fun setOnTransferTouchEvent(view: View?): DialogOption {
        return onTransferTouchEvent(view)
    }

    /**
     * When no dialog has been set, the callback is dropped, but dialogOption is still returned.
     */
    fun onDispatchTouchEvent(call: Function<MotionEvent, Boolean>): DialogOption {
        //派发事件传递
        mDialog?.setOnDispatchTouchEvent(call)
        return dialogOption
    }

    fun setOnDispatchTouchEvent(call: Function<MotionEvent, Boolean>): DialogOption {
        return onDispatchTouchEvent(call)
    }

    private fun dealOnTransferTouchEvent(
        authViewTransfer: Boolean,
        call: Function<MotionEvent, Boolean>
    ): DialogOption {
        //只允许Touch Dialog的View事件
        if (!authViewTransfer) {
            dialogOption.cancelable(false)
            dialogOption.canceledOnTouchOutside(false)
        }
        return setOnDispatchTouchEvent { event: MotionEvent ->
            val x = event.x + decorViewX
            val y = event.y + decorViewY
            // setLocation changes the event itself, so both the range check and call see the
            // shifted coordinates.
            event.setLocation(x, y)
            // Example: decorViewX 100 and widthByDecorView 300 with event.x 50 give x 150, which
            // is inside 100..400, so the event is consumed here. With event.x 350, x is 450 and
            // the event reaches call. Since the check uses the shifted values, it is the same as
            // testing the raw event against 0..width (and 0..height).
            if (!authViewTransfer &&
                x >= decorViewX && x <= decorViewX + widthByDecorView
                && y >= decorViewY && y <= decorViewY + heightByDecorView
            ) return@setOnDispatchTouchEvent true
            call.apply(event)
        }
    }
}
