/*
 * Holds one process-wide set of dialog defaults: button-bar and button spacing, text and title
 * sizes, title and message paddings, and text background, color, typeface, style, gravity, padding
 * and max-line values. Every property has a private setter and a public setXxx that stores the
 * value and returns the same instance, so calls chain. Four-sided padding setters just call the
 * single-side setters in left, top, right, bottom order. The shared instance comes from get(), and
 * this class only stores values, never applying them.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.ellevik.ybcomponent.R

/**
 * The constructor is private, so the lazily created instance behind get() is the only one.
 */
class DialogInit private constructor(){
    //对话框按钮布局的内间距
    var buttonLayoutLeftPadding = 0
        private set
    /**
     * Like every size and padding here, these are raw ints; this class attaches no unit and does
     * no range check.
     */
    var buttonLayoutTopPadding = 0
        private set
    var buttonLayoutRightPadding = 4
        private set
    var buttonLayoutBottomPadding = 10
        private set
    //按钮子控件的内间距
    var buttonPadding = 8
        private set
    //按钮子控件的右边距
    var buttonRightMargin = 12
        private set
    //文本默认大小
    var defTextSize = 14
        private set
    //默认标题大小
    var defTitleTextSize = 20
        private set
    //默认标题内间距
    var defTitleLeftPadding = 14
        private set
    /**
     * Title defaults are 14 left and right but 0 top and bottom, so an unchanged default pads the
     * title only horizontally.
     */
    var defTitleTopPadding = 0
        private set
    var defTitleRightPadding = 14
        private set
    var defTitleBottomPadding = 0
        private set
    //默认消息内间距
    var defMessageLeftPadding = 20
        private set
    var defMessageTopPadding = 10
        private set
    var defMessageRightPadding = 20
        private set
    var defMessageBottomPadding = 14
        private set
    //默认文本背景颜色
    @get:ColorInt
    var defTextBackgroundColor = 0
        private set
    //默认文本背景
    var defTextBackground: Drawable? = null
        private set
    //默认文本背景（drawable资源）
    @DrawableRes
    var defTextBackgroundRes = 0
        private set
    //默认文本单位
    var defTextUnit = TypedValue.COMPLEX_UNIT_SP
        private set
    //默认文本颜色
    @ColorRes
    var defTextColor = R.color.colorPrimary
        private set
    //默认文本颜色
    @ColorInt
    var defTextColorInt = Color.WHITE
        private set
    //默认标题文本颜色
    @ColorRes
    var defTitleColor = defTextColor
        private set
    //默认标题文本颜色
    @ColorInt
    var defTitleColorInt = defTextColorInt
        private set
    //默认文本Typeface
    var defTextTypeface: Typeface? = null
        private set
    //默认文本Style
    @TypefaceStyle
    var defTextStyle = Typeface.NORMAL
        private set
    //默认文本对齐方式
    var defTextGravity = 0
        private set
    //默认文本内间距 [左，顶，右，底]
    var defTextPaddings: IntArray? = null
        private set
    //默认文本最大行数
    var defTextMaxLines = -1
        private set

    /**
     * 设置对话框按钮布局的内间距
     * @param l Int 左边距
     * @param t Int 顶部边距
     * @param r Int 右边距
     * @param b Int 底部边距
     */
    fun setButtonLayoutPadding(
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) = setButtonLayoutLeftPadding(l)
        .setButtonLayoutTopPadding(t)
        .setButtonLayoutRightPadding(r)
        .setButtonLayoutBottomPadding(b)

    /**
     * setButtonLayoutPadding above is these four setters chained left, top, right, bottom; its
     * return type is inferred as DialogInit from the last call.
     */
    fun setButtonLayoutLeftPadding(
        buttonLayoutLeftPadding: Int
    ): DialogInit{
        this.buttonLayoutLeftPadding = buttonLayoutLeftPadding
        return this
    }

    fun setButtonLayoutTopPadding(
        buttonLayoutTopPadding: Int
    ): DialogInit{
        this.buttonLayoutTopPadding = buttonLayoutTopPadding
        return this
    }

    fun setButtonLayoutRightPadding(
        buttonLayoutRightPadding: Int
    ): DialogInit{
        this.buttonLayoutRightPadding = buttonLayoutRightPadding
        return this
    }

    fun setButtonLayoutBottomPadding(
        buttonLayoutBottomPadding: Int
    ): DialogInit{
        this.buttonLayoutBottomPadding = buttonLayoutBottomPadding
        return this
    }

    /**
     * 设置按钮子控件的内间距
     * @param buttonPadding Int 按钮子控件的内间距
     */
    fun setButtonPadding(buttonPadding: Int): DialogInit{
        // Every setter returns this, so calls such as get().setButtonPadding(8).setDefTextSize(14)
        // chain on the shared instance.
        this.buttonPadding = buttonPadding
        return this
    }

    /**
     * 设置按钮子控件的外间距
     * @param buttonRightMargin Int 按钮子控件的右边距
     */
    fun setButtonRightMargin(buttonRightMargin: Int): DialogInit{
        this.buttonRightMargin = buttonRightMargin
        return this
    }

    /**
     * 设置文本默认大小
     * @param defTextSize Int 文本默认大小
     */
    fun setDefTextSize(defTextSize: Int): DialogInit{
        this.defTextSize = defTextSize
        return this
    }

    /**
     * 设置默认标题大小
     * @param defTitleTextSize Int 默认标题大小
     */
    fun setDefTitleTextSize(defTitleTextSize: Int): DialogInit{
        this.defTitleTextSize = defTitleTextSize
        return this
    }

    /**
     * 设置默认标题内间距
     * @param l Int 左边距
     * @param t Int 顶部边距
     * @param r Int 右边距
     * @param b Int 底部边距
     */
    fun setDefTitlePadding(
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ): DialogInit{
        // Same pattern as setButtonLayoutPadding: each side goes through its own setter, and the
        // one instance comes back.
        return setDefTitleLeftPadding(l)
            .setDefTitleTopPadding(t)
            .setDefTitleRightPadding(r)
            .setDefTitleBottomPadding(b)
    }
    fun setDefTitleLeftPadding(
        defTitleLeftPadding: Int
    ):DialogInit{
        this.defTitleLeftPadding = defTitleLeftPadding
        return this
    }
    fun setDefTitleTopPadding(
        defTitleTopPadding: Int
    ):DialogInit{
        this.defTitleTopPadding = defTitleTopPadding
        return this
    }
    fun setDefTitleRightPadding(
        defTitleRightPadding: Int
    ):DialogInit{
        this.defTitleRightPadding = defTitleRightPadding
        return this
    }
    fun setDefTitleBottomPadding(
        defTitleBottomPadding: Int
    ):DialogInit{
        this.defTitleBottomPadding = defTitleBottomPadding
        return this
    }

    /**
     * 设置默认消息内间距
     * @param l Int 左边距
     * @param t Int 顶部边距
     * @param r Int 右边距
     * @param b Int 底部边距
     */
    fun setDefMessagePadding(
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ): DialogInit{
        // A later single-side setter overrides just that side of what this call wrote.
        return setDefMessageLeftPadding(l)
            .setDefMessageTopPadding(t)
            .setDefMessageRightPadding(r)
            .setDefMessageBottomPadding(b)
    }
    fun setDefMessageLeftPadding(
        defMessageLeftPadding: Int
    ): DialogInit{
        this.defMessageLeftPadding = defMessageLeftPadding
        return this
    }
    fun setDefMessageTopPadding(
        defMessageTopPadding: Int
    ): DialogInit{
        this.defMessageTopPadding = defMessageTopPadding
        return this
    }
    fun setDefMessageRightPadding(
        defMessageRightPadding: Int
    ): DialogInit{
        this.defMessageRightPadding = defMessageRightPadding
        return this
    }
    fun setDefMessageBottomPadding(
        defMessageBottomPadding: Int
    ): DialogInit{
        this.defMessageBottomPadding = defMessageBottomPadding
        return this
    }

    /**
     * 设置默认文本背景颜色
     * @param defTextBackgroundColor Int 默认文本背景颜色
     */
    fun setDefTextBackgroundColor(
        @ColorInt defTextBackgroundColor: Int
    ): DialogInit {
        // Only the color changes; defTextBackground and defTextBackgroundRes keep their values, so
        // all three can be set together and readers decide which one wins.
        this.defTextBackgroundColor = defTextBackgroundColor
        return this
    }

    /**
     * 设置默认文本背景
     * @param defTextBackground Drawable? 默认文本背景
     */
    fun setDefTextBackground(
        defTextBackground: Drawable?
    ): DialogInit {
        // Null is accepted and replaces an earlier drawable.
        this.defTextBackground = defTextBackground
        return this
    }

    /**
     * 设置默认文本背景（drawable资源）
     * @param defTextBackgroundRes Int 默认文本背景（drawable资源）
     */
    fun setDefTextBackgroundRes(
        @DrawableRes defTextBackgroundRes: Int
    ): DialogInit {
        this.defTextBackgroundRes = defTextBackgroundRes
        return this
    }

    /**
     * 设置默认文本单位
     * @param defTextUnit Int 默认文本单位
     */
    fun setDefTextUnit(
        defTextUnit: Int
    ): DialogInit {
        // Any int is stored. The default is TypedValue.COMPLEX_UNIT_SP, and the unit is kept apart
        // from defTextSize and defTitleTextSize rather than applied to them here.
        this.defTextUnit = defTextUnit
        return this
    }

    /**
     * 设置默认文本颜色
     * @param defTextColor Int 默认文本颜色
     */
    fun setDefTextColor(
        @ColorRes defTextColor: Int
    ): DialogInit {
        // defTitleColor was copied from defTextColor only at construction, so after
        // setDefTextColor(other) the title still holds R.color.colorPrimary until setDefTitleColor
        // is called.
        this.defTextColor = defTextColor
        return this
    }

    /**
     * 设置默认文本颜色
     * @param defTextColorInt Int 默认文本颜色
     */
    fun setDefTextColorInt(
        @ColorInt defTextColorInt: Int
    ): DialogInit {
        // Kept alongside defTextColor: that field holds a color resource id, this one a resolved
        // color int, and neither setter touches the other.
        this.defTextColorInt = defTextColorInt
        return this
    }

    /**
     * 设置默认标题文本颜色
     * @param defTitleColor Int 默认标题文本颜色
     */
    fun setDefTitleColor(
        @ColorRes defTitleColor: Int
    ): DialogInit {
        this.defTitleColor = defTitleColor
        return this
    }

    /**
     * 设置默认标题文本颜色
     * @param defTitleColorInt Int 默认标题文本颜色
     */
    fun setDefTitleColorInt(
        @ColorInt defTitleColorInt: Int
    ): DialogInit {
        // defTitleColorInt starts as a copy of defTextColorInt, Color.WHITE, and afterwards
        // changes only through this setter.
        this.defTitleColorInt = defTitleColorInt
        return this
    }

    /**
     * 设置默认文本Typeface
     * @param defTextTypeface Typeface? 默认文本Typeface
     */
    fun setDefTextTypeface(
        defTextTypeface: Typeface?
    ): DialogInit {
        // Null is accepted; defTextStyle is stored separately and left as it is.
        this.defTextTypeface = defTextTypeface
        return this
    }

    /**
     * 设置默认文本Style
     * @param defTextStyle Int 默认文本Style
     */
    fun setDefTextStyle(
        @TypefaceStyle defTextStyle: Int
    ): DialogInit {
        this.defTextStyle = defTextStyle
        return this
    }

    /**
     * 设置默认文本对齐方式
     * @param defTextGravity Int 默认文本对齐方式
     */
    fun setDefTextGravity(
        defTextGravity: Int
    ): DialogInit {
        // The default 0 equals Gravity.NO_GRAVITY; any int, including combined flags, is stored as
        // given.
        this.defTextGravity = defTextGravity
        return this
    }

    /**
     * 设置默认文本内间距
     * @param left Int
     * @param top Int
     * @param right Int
     * @param bottom Int
     */
    fun setDefTextPaddings(
        left: Int, top: Int, right: Int, bottom: Int
    ): DialogInit {
        // Allocates a new array in left, top, right, bottom order on each call, replacing the
        // previous one; before any call the field is null.
        this.defTextPaddings = intArrayOf(left, top, right, bottom)
        return this
    }

    /**
     * 设置默认文本内间距 [左，顶，右，底]
     * @param defTextPaddings IntArray 默认文本内间距 [左，顶，右，底]
     */
    fun setDefTextPaddings(
        defTextPaddings: IntArray
    ): DialogInit {
        // Stores the caller's array itself, so later writes to it show through here; its length is
        // not checked.
        this.defTextPaddings = defTextPaddings
        return this
    }

    /**
     * 设置默认文本最大行数
     * @param defTextMaxLines Int 默认文本最大行数
     */
    fun setDefTextMaxLines(
        defTextMaxLines: Int
    ): DialogInit {
        // The field starts at -1; zero or negative values are stored unchanged.
        this.defTextMaxLines = defTextMaxLines
        return this
    }

    companion object{
        /**
         * lazy uses its synchronized default, so the first get() on any thread creates exactly one
         * instance.
         */
        @JvmStatic
        private val instance by lazy { DialogInit() }
        /**
         * Returns the same instance each time, so a setter called anywhere changes the defaults
         * for all callers.
         */
        @JvmStatic
        fun get(): DialogInit { return instance }
    }
}
