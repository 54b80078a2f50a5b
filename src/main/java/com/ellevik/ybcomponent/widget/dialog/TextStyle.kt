/*
 * Holds a chainable set of TextView display options and applies them to a new or an existing
 * TextView. Each setter only stores its value and returns the same instance, so no view changes
 * until getTextView or createView runs. getTextView copies text, size, colour, background,
 * typeface, gravity, line limit, padding, scrolling and listeners onto the view. createView calls
 * it on a fresh TextView and then adds layout params and a fixed pixel size. Several fields use -1
 * or 0 to mean "unset", and in that case the view keeps its own value.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import kotlin.jvm.JvmStatic

class TextStyle {
    /**
     * Every field initialiser below reads from this one DialogInit instance, fetched when the
     * TextStyle is constructed.
     */
    private val init = DialogInit.get()

    /**
     * createView passes lpWidth and lpHeight into ViewGroup.LayoutParams. The width and height
     * fields are exact pixel sizes, and -1 means the TextView keeps its own sizing.
     */
    private var lpWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var lpHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    private var width = -1
    private var height = -1

    @ColorInt
    var backgroundColor = init.defTextBackgroundColor
        private set

    var background = init.defTextBackground
        private set

    @DrawableRes
    var backgroundRes = init.defTextBackgroundRes
        private set

    var textUnit = init.defTextUnit
        private set

    var textSize = init.defTextSize.toFloat()
        private set

    /**
     * This resource id is resolved only while textColorInt is -1. Any other textColorInt value is
     * used directly.
     */
    @ColorRes
    var textColor = init.defTextColor
        private set
    @ColorInt
    var textColorInt = init.defTextColorInt
        private set

    var textTypeface = init.defTextTypeface
        private set
    @TypefaceStyle
    var textStyle = init.defTextStyle
        private set

    var gravity = init.defTextGravity
        private set

    /**
     * Holds four values in start, top, end, bottom order. If it is null, getTextView leaves the
     * view's padding untouched.
     */
    private var paddings = init.defTextPaddings

    var maxLines = init.defTextMaxLines
        private set

    var isEnableHorizontalScroll = false
        private set
    var isEnableVerticalScroll = false
        private set

    private var onClickListener: View.OnClickListener? = null
    private var onLongClickListener: View.OnLongClickListener? = null

    /**
     * contentToString prints the padding values rather than the array reference.
     */
    override fun toString(): String {
        return "TextStyle{" +
                "lpWidth=" + lpWidth +
                ", lpHeight=" + lpHeight +
                ", width=" + width +
                ", height=" + height +
                ", backgroundColor=" + backgroundColor +
                ", background=" + background +
                ", backgroundRes=" + backgroundRes +
                ", textUnit=" + textUnit +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", textColorInt=" + textColorInt +
                ", textTypeface=" + textTypeface +
                ", textStyle=" + textStyle +
                ", gravity=" + gravity +
                ", paddings=" + paddings.contentToString() +
                ", maxLines=" + maxLines +
                ", enableHorizontalScroll=" + isEnableHorizontalScroll +
                ", enableVerticalScroll=" + isEnableVerticalScroll +
                ", onClickListener=" + onClickListener +
                ", onLongClickListener=" + onLongClickListener +
                '}'
    }

    /**
     * Every setter stores its argument and returns this instance, so calls can be chained.
     */
    fun setLayoutParams(width: Int, height: Int) = apply {
        lpWidth = width
        lpHeight = height
    }

    /**
     * These are pixels for TextView.setWidth and setHeight, which fix the size exactly. Passing -1
     * skips them.
     */
    fun setSize(width: Int, height: Int) = apply {
        this.width = width
        this.height = height
    }

    fun setBackgroundColor(@ColorInt backgroundColor: Int) =
        apply { this.backgroundColor = backgroundColor }

    fun setBackground(background: Drawable?) = apply { this.background = background }

    fun setBackgroundRes(@DrawableRes backgroundRes: Int) =
        apply { this.backgroundRes = backgroundRes }

    fun setTextUnit(textUnit: Int) = apply { this.textUnit = textUnit }

    fun setTextSize(textSize: Float) = apply { this.textSize = textSize }

    fun setTextColor(@ColorRes textColor: Int) = apply { this.textColor = textColor }

    fun setTextColorInt(@ColorInt textColorInt: Int) =
        apply { this.textColorInt = textColorInt }

    /**
     * The style takes effect only while a typeface is set. Typeface.NORMAL goes through the
     * one-argument setTypeface.
     */
    fun setTextTypeface(
        textTypeface: Typeface?,
        @TypefaceStyle textStyle: Int
    ) = apply {
        this.textTypeface = textTypeface
        this.textStyle = textStyle
    }

    /**
     * Leaves textStyle as it was.
     */
    fun setTextTypeface(textTypeface: Typeface?) = apply { this.textTypeface = textTypeface }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setPadding(start: Int, top: Int, end: Int, bottom: Int) = apply {
        paddings = intArrayOf(start, top, end, bottom)
    }

    /**
     * For example, setPadding(8) stores [8, 8, 8, 8].
     */
    fun setPadding(p: Int) = setPadding(p, p, p, p)

    fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }

    fun setEnableHorizontalScroll(enableHorizontalScroll: Boolean) =
        apply { isEnableHorizontalScroll = enableHorizontalScroll }

    fun setEnableVerticalScroll(enableVerticalScroll: Boolean) =
        apply { isEnableVerticalScroll = enableVerticalScroll }

    fun setOnClickListener(l: View.OnClickListener?) = apply { onClickListener = l }

    fun setOnLongClickListener(onLongClickListener: View.OnLongClickListener?) = apply {
        this.onLongClickListener = onLongClickListener
    }

    /**
     * Builds on a new TextView without layout params or a fixed size. createView adds those.
     */
    fun getTextView(context: Context, text: String?): TextView {
        return getTextView(context, TextView(context), text)
    }

    /**
     * A reused view gets every property below overwritten. Listeners and movement method are only
     * added, never cleared.
     */
    fun getTextView(context: Context, v: TextView, text: String?): TextView {
        v.text = text
        v.setTextSize(textUnit, textSize)
        // A textColorInt of -1 marks it unset, so the colour resource textColor is looked up
        // instead.
        v.setTextColor(
            if (textColorInt == -1)
                context.resources.getColor(textColor)
            else
                textColorInt
        )
        // Precedence is resource id, then a nonzero colour, then the drawable, else transparent.
        // For example, with backgroundRes 0 and backgroundColor 0, a non-null background drawable
        // is applied. A colour of 0 counts as unset.
        if (backgroundRes != 0) {
            v.setBackgroundResource(backgroundRes)
        } else if (backgroundColor != 0) {
            v.setBackgroundColor(backgroundColor)
        } else if (background != null) {
            // The background property setter exists from JELLY_BEAN on. Older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.background = background
            } else {
                v.setBackgroundDrawable(background)
            }
        } else {
            v.setBackgroundColor(Color.TRANSPARENT)
        }
        // With no typeface, the view keeps its own typeface and textStyle is ignored.
        textTypeface?.apply {
            if (textStyle == Typeface.NORMAL) {
                v.setTypeface(this)
            } else {
                v.setTypeface(this, textStyle)
            }
        }
        v.gravity = gravity
        // A value of -1 leaves the view's existing line limit.
        if (maxLines != -1) {
            v.maxLines = maxLines
        }
        // Padding is stored as start, top, end, bottom. From JELLY_BEAN_MR1 on, the relative setter
        // mirrors start and end in right-to-left layouts; the older fallback treats them as left
        // and right.
        paddings?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                v.setPaddingRelative(get(0), get(1), get(2), get(3))
            } else {
                v.setPadding(get(0), get(1), get(2), get(3))
            }
        }
        // ScrollingMovementMethod lets the text scroll by touch. Each scroll bar follows its own
        // flag.
        if (isEnableHorizontalScroll || isEnableVerticalScroll) {
            v.movementMethod = ScrollingMovementMethod.getInstance()
            v.isHorizontalScrollBarEnabled = isEnableHorizontalScroll
            v.isVerticalScrollBarEnabled = isEnableVerticalScroll
        }
        // Focusable is set when either listener exists, and each listener also turns on its own
        // clickable flag.
        if (onClickListener != null || onLongClickListener != null) {
            v.isFocusable = true
            onClickListener?.apply {
                v.isClickable = true
                v.setOnClickListener(this)
            }
            onLongClickListener?.apply {
                v.isLongClickable = true
                v.setOnLongClickListener(this)
            }
        }
        // Forces a reused view that was hidden earlier to show again.
        if (v.visibility != View.VISIBLE) v.visibility = View.VISIBLE
        return v
    }

    /**
     * Replaces any layoutParams with a plain ViewGroup.LayoutParams built from lpWidth and
     * lpHeight.
     */
    fun createView(context: Context, text: String?): TextView {
        return getTextView(context, text).apply {
            layoutParams = ViewGroup.LayoutParams(lpWidth, lpHeight)
            // The this@TextStyle qualifier is needed because, inside apply, bare width and height
            // resolve to the TextView's own getters.
            if (this@TextStyle.width != -1) {
                setWidth(this@TextStyle.width)
            }
            if (this@TextStyle.height != -1) {
                setHeight(this@TextStyle.height)
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java call TextStyle.get(). Each call returns a new, unshared instance.
         */
        @JvmStatic
        fun get(): TextStyle {
            return TextStyle()
        }
    }
}
