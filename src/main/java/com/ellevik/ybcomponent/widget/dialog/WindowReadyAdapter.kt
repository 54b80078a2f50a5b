/*
 * Turns an OnDialogWindowReadyListener into a (DialogOption, Dialog, Window) function, and each
 * call passes the same arguments to onWindowReady.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.view.Window

private class WindowReadyAdapter(
    private val listener: OnDialogWindowReadyListener
): (DialogOption, Dialog, Window) -> Unit {
    override fun invoke(
        option: DialogOption,
        dialog: Dialog,
        window: Window
    ) = listener.onWindowReady(option, dialog, window)

}
