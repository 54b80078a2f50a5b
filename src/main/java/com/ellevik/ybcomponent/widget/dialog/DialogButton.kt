/*
 * Collects the label, text style and click listener for a positive and a negative button, then
 * builds them into one right-aligned horizontal row. The many setter overloads all end in the
 * String-based forms: resource ids are turned into text through the context, and null text falls
 * back to the OK or Cancel string. The setters must run before createButton, because createButton
 * reads the stored text when it builds the row. A button whose setter was never called keeps null
 * text and is left out of the row. The positive button is always added before the negative one.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.Utils

/**
 * 按钮布局类
 */
open class DialogButton(
    context: Context,
    dialog: Dialog
) : ButtonListener {

    /**
     * Never null after construction, because the constructor parameter is non-null; createButton
     * and the string lookups still guard it with the safe-call operator.
     */
    private val mContext: Context? = context
    private val mDialog = dialog
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var positiveStyle = TextStyle()
    private var negativeStyle = TextStyle()
    private var positiveClickListener: DialogInterface.OnClickListener? = null
    private var negativeClickListener: DialogInterface.OnClickListener? = null

    /**
     * Every other positive overload that takes a listener ends here; a null listener is stored as
     * is, so the button is shown but does nothing when clicked.
     */
    override fun setOnPositiveListener(positiveText: String?, style: TextStyle?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        this.positiveText = positiveText ?: getOKText()
        // A null style keeps the style already stored, so calling again without a style does not
        // reset an earlier one.
        style?.let { positiveStyle = it }
        positiveClickListener = l
        return this
    }

    override fun setOnNegativeListener(negativeText: String?, style: TextStyle?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        this.negativeText = negativeText ?: getCancelText()
        style?.let { negativeStyle = it }
        negativeClickListener = l
        return this
    }

    /**
     * The overloads without a listener end here and install a listener that dismisses the dialog
     * it is given, which is mDialog when the button is clicked.
     */
    override fun setOnPositiveListener(positiveText: String?,
                                       style: TextStyle?): DialogButton {
        this.positiveText = positiveText ?: getOKText()
        style?.let { positiveStyle = it }
        positiveClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        return this
    }

    override fun setOnNegativeListener(negativeText: String?,
                                       style: TextStyle?): DialogButton {
        this.negativeText = negativeText ?: getCancelText()
        style?.let { negativeStyle = it }
        negativeClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        return this
    }

    override fun setOnPositiveListener(positiveText: String?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnPositiveListener(positiveText, null, l)
    }

    override fun setOnNegativeListener(negativeText: String?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnNegativeListener(negativeText, null, l)
    }

    override fun setOnPositiveListener(positiveText: String?): DialogButton {
        // The cast picks the TextStyle overload over the OnClickListener one, so this button gets
        // the dismissing listener rather than no listener.
        return setOnPositiveListener(positiveText, null as? TextStyle)
    }

    override fun setOnNegativeListener(negativeText: String?): DialogButton {
        return setOnNegativeListener(negativeText, null as? TextStyle)
    }

    override fun setOnPositiveListener(@StringRes positiveRes: Int,
                                       style: TextStyle?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        // If the context were null the text would be null, and getOKText would then also give
        // null.
        return setOnPositiveListener(mContext?.getString(positiveRes), style, l)
    }

    override fun setOnNegativeListener(@StringRes negativeRes: Int,
                                       style: TextStyle?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnNegativeListener(mContext?.getString(negativeRes), style, l)
    }

    override fun setOnPositiveListener(@StringRes positiveRes: Int,
                                       style: TextStyle?): DialogButton {
        return setOnPositiveListener(mContext?.getString(positiveRes), style)
    }

    override fun setOnNegativeListener(@StringRes negativeRes: Int,
                                       style: TextStyle?): DialogButton {
        return setOnNegativeListener(mContext?.getString(negativeRes), style)
    }

    override fun setOnPositiveListener(@StringRes positiveRes: Int,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnPositiveListener(positiveRes, null, l)
    }

    override fun setOnNegativeListener(@StringRes negativeRes: Int,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnNegativeListener(negativeRes, null, l)
    }

    /**
     * Goes through the style overload, so a button set up only by resource id dismisses the dialog
     * on click.
     */
    override fun setOnPositiveListener(@StringRes positiveRes: Int): DialogButton {
        return setOnPositiveListener(positiveRes, null as? TextStyle)
    }

    override fun setOnNegativeListener(@StringRes negativeRes: Int): DialogButton {
        return setOnNegativeListener(negativeRes, null as? TextStyle)
    }

    /**
     * Null text means the label falls back to the OK string.
     */
    override fun setOnPositiveListener(style: TextStyle?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnPositiveListener(null, style, l)
    }

    override fun setOnNegativeListener(style: TextStyle?,
                                       l: DialogInterface.OnClickListener?): DialogButton {
        return setOnNegativeListener(null, style, l)
    }

    /**
     * Null text and null style, so the label is the OK string and any earlier style is kept.
     */
    override fun setOnPositiveListener(l: DialogInterface.OnClickListener?) =
        setOnPositiveListener(null, null, l)!!

    override fun setOnNegativeListener(l: DialogInterface.OnClickListener?) =
        setOnNegativeListener(null, null, l)!!

    /**
     * Returns null only when there is no context; otherwise it returns the row, even if neither
     * button was set.
     */
    fun createButton(): View? = mContext?.run {
        LinearLayout(mContext).apply {
            // The row is the screen width divided by 1.4 and cut to an Int; for example, 1080 px
            // gives 1080 / 1.4 = 771.4, so 771 px.
            layoutParams = LinearLayout.LayoutParams(
                (mContext.resources.displayMetrics.widthPixels / 1.4F).toInt(), WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.TOP
            }
            // All four paddings come from the shared DialogInit values, given in dp and converted
            // to pixels for this context.
            setPadding(Utils.dp2Px(mContext, DialogInit.get().buttonLayoutLeftPadding),
                Utils.dp2Px(mContext, DialogInit.get().buttonLayoutTopPadding),
                Utils.dp2Px(mContext, DialogInit.get().buttonLayoutRightPadding),
                Utils.dp2Px(mContext, DialogInit.get().buttonLayoutBottomPadding))
            // END gravity packs the buttons against the right edge of the row.
            gravity = Gravity.END or Gravity.TOP

            // The same layout params object is given to both buttons; both set the same margin and
            // weight, so they end up with the same values.
            val btnLP = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            positiveText?.let {
                // The click lambda reads positiveClickListener only when the button is clicked, so
                // a listener set after createButton still takes effect, but a new label does not.
                val v = positiveStyle
                    .setPadding(Utils.dp2Px(mContext, DialogInit.get().buttonPadding))
                    ?.setOnClickListener { _ -> positiveClickListener?.onClick(mDialog, DialogInterface.BUTTON_POSITIVE) }
                    ?.createView(mContext, it)!!
                btnLP.rightMargin = Utils.dp2Px(mContext, DialogInit.get().buttonRightMargin)
                // Zero weight keeps each button at its wrap-content width instead of stretching
                // across the row.
                btnLP.weight = .0f
                v.layoutParams = btnLP
                v.setBackgroundResource(R.drawable.selector_def_btn)
                v.isFocusable = true
                v.isClickable = true
                addView(v)
            }
            negativeText?.let {
                val v = negativeStyle
                    .setPadding(Utils.dp2Px(mContext, DialogInit.get().buttonPadding))
                    ?.setOnClickListener { _ -> negativeClickListener?.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE) }
                    ?.createView(mContext, it)!!
                btnLP.rightMargin = Utils.dp2Px(mContext, DialogInit.get().buttonRightMargin)
                btnLP.weight = .0f
                v.layoutParams = btnLP
                v.setBackgroundResource(R.drawable.selector_def_btn)
                v.isFocusable = true
                v.isClickable = true
                addView(v)
            }
        }
    }

    private fun getString(resId: Int) = mContext?.getString(resId)

    private fun getOKText() = getString(R.string.stringOk)

    private fun getCancelText() = getString(R.string.stringCancel)
}
