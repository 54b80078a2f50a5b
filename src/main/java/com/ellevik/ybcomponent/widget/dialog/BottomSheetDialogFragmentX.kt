/*
 * Wraps a Material bottom sheet dialog that takes its content, listeners and sheet settings from a
 * DialogConfig and DialogOption supplied through bind before it is shown. onCreateDialog builds
 * the dialog and runs the config's lifecycle callbacks. Each onStart applies window settings and
 * replaces the BottomSheetBehaviorBinding. Size, gravity and background updates go through that
 * binding. onDismiss releases the host once: it notifies listeners, unlinks itself from option and
 * config, and drops every reference. Without a prior bind, the dialog closes itself as soon as it
 * starts or shows.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetDialogFragmentX : BottomSheetDialogFragment(), DialogHost {
    private var mDialogConfig: DialogConfig? = null
    private var mDialogOption: DialogOption? = null
    private var mQueueDismissListener: DialogInterface.OnDismissListener? = null
    private var behaviorBinding: BottomSheetBehaviorBinding? = null

    /**
     * Set to true once by onDismiss and reset to false by bind, so one instance can be bound again
     * after it has been dismissed.
     */
    private var released = false

    override val isReleased get() = released

    override val fragment: DialogFragment get() = this

    override fun bind(
        config: DialogConfig,
        option: DialogOption
    ) = this.also {
        mDialogConfig = config
        mDialogOption = option
        setCancelable(option.isCancelable)
        released = false
    }

    override fun setQueueDismissListener(
        listener: DialogInterface.OnDismissListener?
    ) {
        mQueueDismissListener = listener
    }

    override val hostDialog: Dialog? get() = super.hostDialog

    /**
     * Returns false whenever no binding exists, that is, before the first onStart or after
     * onDestroyView or onDismiss has cleared it.
     */
    override fun updateDialogSize(width: Int, height: Int) =
        behaviorBinding?.updateSize(width, height) ?: false

    override fun updateDialogGravity(gravity: Int) =
        behaviorBinding?.updateGravity(gravity) ?: false

    override fun updateSheetBackground(
        drawable: Drawable?,
        transparentSheetBackground: Boolean
    ) = behaviorBinding?.updateSheetBackground(drawable, transparentSheetBackground) ?: false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val config = mDialogConfig
        val option = mDialogOption
        // Config and option live only in plain fields and are never saved to the instance state,
        // so a fragment restored without a new bind arrives here with nulls and dismisses itself
        // on show.
        if (config == null || option == null) {
            dialog.setOnShowListener {
                dismissAllowingStateLoss()
            }
            return dialog
        }

        // onCreate runs before the content view is attached and onViewCreate after, so callbacks
        // can tell the two phases apart.
        config.dialogLifecycle?.onCreate(
            option,
            savedInstanceState
        )
        config.attachContentView(dialog)
        config.dialogLifecycle?.onViewCreate(
            option,
            savedInstanceState
        )
        dialog.setOnShowListener(option)
        dialog.setOnKeyListener(option)
        // A null value leaves the dialog's own outside-touch default in place.
        option.canceledOnTouchOutsideValue?.let(dialog::setCanceledOnTouchOutside)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val config = mDialogConfig
        val option = mDialogOption
        if (config == null || option == null) {
            dismissAllowingStateLoss()
            return
        }
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val window = bottomSheetDialog.window ?: return
        config.applyBottomSheetWindowConfig(window)
        // A new binding is made on every start, and the old one is cleared first so only one
        // binding stays attached to the sheet.
        val binding = BottomSheetBehaviorBinding(config.bottomSheetController)
        behaviorBinding?.clear()
        behaviorBinding = binding
        binding.bind(
            dialog = bottomSheetDialog,
            option = option,
            config = config.bottomSheetConfigValue,
            transparentSheetBackground = config.isTransparentBackgroundEnabled,
            sheetBackgroundDrawable = config.resolvedSheetBackgroundDrawable,
            applySheetBackground = config.shouldApplyBottomSheetBackground
        ) {
            // The binding calls this to close the dialog, and it is ignored once the host is
            // released. dismiss would throw after state is saved, so dismissAllowingStateLoss is
            // used then. runCatching also swallows failures such as parentFragmentManager throwing
            // when the fragment is detached.
            if (!isReleased) {
                runCatching {
                    if (parentFragmentManager.isStateSaved) {
                        dismissAllowingStateLoss()
                    } else {
                        dismiss()
                    }
                }
            }
        }
        // Window-ready listeners run only after the window config and sheet binding are in place.
        config.dispatchWindowReady(option, bottomSheetDialog, window)
        option.applyImeBehavior(window)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mDialogOption?.dispatchCancel(dialog)
    }

    override fun onDestroyView() {
        behaviorBinding?.clear()
        behaviorBinding = null
        mDialogConfig?.clearDialogWindowEffect(dialog)
        mDialogOption?.clearImeBehavior()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The guard makes the release run once even if onDismiss is called again.
        if (isReleased) return
        released = true
        behaviorBinding?.clear()
        behaviorBinding = null
        val option = mDialogOption
        val config = mDialogConfig
        // Option listeners run first, then the queue listener, and only then are the host links
        // and references cleared.
        option?.dispatchDismiss(dialog)
        mQueueDismissListener?.onDismiss(dialog)
        option?.releaseDialogHost(this)
        config?.clearDialogHost(this)
        mQueueDismissListener = null
        mDialogOption = null
        mDialogConfig = null
    }
}
