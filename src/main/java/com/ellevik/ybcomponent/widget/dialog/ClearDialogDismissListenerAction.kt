/*
 * Detaches the held Dialog's dismiss listener by replacing it with null when invoked.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog

/**
 * 清理 DialogInterface dismiss 监听动作。
 */
private class ClearDialogDismissListenerAction(
    private val dialog: Dialog
) : () -> Unit {

    override fun invoke() {
        dialog.setOnDismissListener(null)
    }
}
