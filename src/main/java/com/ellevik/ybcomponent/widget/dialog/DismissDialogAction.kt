/*
 * Dismisses the held bottom sheet dialog when invoked.
 */
package com.ellevik.ybcomponent.widget.dialog

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * dialog dismiss 动作。
 */
private class DismissDialogAction(
    private val dialog: BottomSheetDialog
) : () -> Unit {

    override fun invoke() {
        // Calls made after the dialog is hidden do nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
