/*
 * Describes a DialogFragment wrapper: bind applies a DialogConfig and a DialogOption and returns a
 * host, and setQueueDismissListener takes a dismiss listener, possibly null.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable

import androidx.fragment.app.DialogFragment

internal interface DialogHost {
    val fragment: DialogFragment
    val hostDialog: Dialog? get() = fragment.dialog
    val isReleased: Boolean

    fun bind(config: DialogConfig, option: DialogOption): DialogHost
    fun setQueueDismissListener(listener: DialogInterface.OnDismissListener?)

    /**
     * Each update returns false unless an implementation overrides it.
     */
    fun updateDialogSize(width: Int, height: Int): Boolean = false
    fun updateDialogGravity(gravity: Int): Boolean = false
    fun updateSheetBackground(
        drawable: Drawable?,
        transparentSheetBackground: Boolean
    ): Boolean = false
}
