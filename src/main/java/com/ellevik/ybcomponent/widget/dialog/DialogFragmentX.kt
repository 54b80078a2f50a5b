/*
 * Hosts a dialog built by a DialogConfig and DialogOption inside a DialogFragment. bind must run
 * before the framework creates the dialog; a fragment left unbound shows a placeholder that closes
 * itself. onStart applies window settings, onDestroyView undoes them, and onDismiss sends the
 * callbacks once, moves the queue forward, and then drops both bindings.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class DialogFragmentX : DialogFragment(), DialogHost {

    override var isReleased = false
    private var mDialogConfig: DialogConfig? = null
    private var mDialogOption: DialogOption? = null
    private var mQueueDismissListener: DialogInterface.OnDismissListener? = null

    override val fragment: DialogFragment get() = this

    /**
     * Resets isReleased so a host that has been bound again can run its dismiss handling once
     * more, and copies the cancelable flag onto the fragment.
     */
    override fun bind(config: DialogConfig, option: DialogOption) = apply {
        mDialogConfig = config
        mDialogOption = option
        isCancelable = option.isCancelable
        isReleased = false
    }

    /**
     * 供队列挂上用于推进队列的 dismiss 回调。
     */
    override fun setQueueDismissListener(listener: DialogInterface.OnDismissListener?) {
        mQueueDismissListener = listener
    }

    /**
     * 未绑定 config/option 时，返回一个在显示时即自行关闭的占位 Dialog。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = mDialogConfig
        ?.takeIf { mDialogOption != null }
        ?.mDialog
        ?: DialogX(requireContext()).apply {
            setOnShowListener { dismissAllowingStateLoss() }
        }

    override fun onStart() {
        super.onStart()
        val cfg = mDialogConfig
        val opt = mDialogOption
        // The config and option are not saved to instance state, so a fragment the framework
        // restores arrives here unbound and closes itself.
        if (cfg == null || opt == null) {
            dismissAllowingStateLoss()
            return
        }

        // Sizes are cached only after applyWindowConfig, so they reflect the configured attributes
        // rather than the platform defaults.
        dialog?.window?.let { window ->
            cfg.applyWindowConfig(window, opt.buildLayoutParams)
            dialog?.let { currentDialog -> cfg.dispatchWindowReady(opt, currentDialog, window) }
            // 缓存当前窗口宽高作为默认 Dialog 尺寸
            opt.cacheDefaultDialogSize(window.attributes.width, window.attributes.height)
            opt.applyBottomDialogNavBarAdapt()
            opt.applyImeBehavior(window)
        }
        // Only a value the option set explicitly is applied; null leaves the dialog's own default.
        opt.canceledOnTouchOutsideValue?.let { canceledOnTouchOutside ->
            dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mDialogOption?.dispatchCancel(dialog)
    }

    /**
     * 销毁视图前先清理 window 侧效果与输入法行为。
     */
    override fun onDestroyView() {
        // Runs before super, while the dialog is still attached, so its window effects can still
        // be reached.
        mDialogConfig?.clearDialogWindowEffect(dialog)
        mDialogOption?.clearImeBehavior()
        super.onDestroyView()
    }

    /**
     * 首次 dismiss 时分发回调，并释放 option / config 与本 Host 的绑定。
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A second dismiss stops here, so the callback and the queue advance happen once per bind.
        if (isReleased) return
        isReleased = true // 防止重复释放
        val option = mDialogOption
        val config = mDialogConfig
        option?.dispatchDismiss(dialog)

        // 先通知队列推进，再释放 option/host。
        mQueueDismissListener?.onDismiss(dialog)

        option?.releaseDialogHost(this)

        config?.clearDialogHost(this)
        mQueueDismissListener = null
        mDialogOption = null
        mDialogConfig = null
    }
}
