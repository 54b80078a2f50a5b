/*
 * Attaches bottom-sheet management to an existing dialog. It returns null when the dialog is not a
 * BottomSheetDialog or when no sheet container is found. Otherwise it returns a binding that owns
 * a new controller and behavior binding.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.JvmStatic

object BottomSheetCompat {

    @JvmStatic
    @JvmOverloads
    fun bind(
        dialog: Dialog,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        config: BottomSheetConfig = BottomSheetConfig(),
        onHidden: Runnable? = null
    ): BottomSheetCompatBinding? {
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return null
        val controller = BottomSheetController()
        val behaviorBinding = BottomSheetBehaviorBinding(controller)
        val bound = behaviorBinding.bind(
            dialog = bottomSheetDialog,
            width = width,
            height = height,
            config = config.normalizedCopy(),
            onHidden = {
                if (onHidden != null) {
                    // When a callback is supplied, it replaces the default handling, and the
                    // dialog is not dismissed when the sheet hides.
                    onHidden.run()
                } else if (bottomSheetDialog.isShowing) {
                    // Without a callback, hiding dismisses the dialog, but only while it is
                    // showing.
                    bottomSheetDialog.dismiss()
                }
            }
        )
        if (!bound) {
            // 绑定失败时直接清理。
            behaviorBinding.clear()
            return null
        }
        return BottomSheetCompatBinding(
            controller = controller,
            behaviorBinding = behaviorBinding
        )
    }
}
