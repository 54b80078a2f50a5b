/*
 * Wraps an OnDialogWindowReadyListener as a plain function of option, dialog and window, passing
 * each call through unchanged.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.view.Window

private class AddWindowReadyAdapter(
    private val listener: OnDialogWindowReadyListener
): (DialogOption, Dialog, Window) -> Unit {
    override fun invoke(option: DialogOption, dialog: Dialog, window: Window) {
        listener.onWindowReady(option, dialog, window)
    }
}
