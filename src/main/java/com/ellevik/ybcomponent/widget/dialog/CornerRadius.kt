package com.ellevik.ybcomponent.widget.dialog

import com.ellevik.ybcomponent.widget.shape.IShape

open class CornerRadius(
    private val mParent: IShape?
) {
    /**
     * -1 means no uniform radius has been set.
     */
    var radius = -1f
        private set

    var isDefaultRadius = false
        private set

    /**
     * Set only by the explicit setters; applyDefaultRadius leaves it false, so callers can tell a
     * default from a user value.
     */
    private var explicitRadius = false

    /**
     * Unset until setCornerRadii runs; check hasRadii before reading it, or it throws.
     */
    lateinit var radii: FloatArray
        private set

    open fun defaultRadius() {
        isDefaultRadius = true
    }

    internal fun hasExplicitRadius() = explicitRadius

    internal fun hasRadii() = ::radii.isInitialized

    /**
     * Returns a copy, so the caller can change it without touching the stored array.
     */
    internal fun copyRadiiOrNull() = if (hasRadii()) radii.copyOf() else null

    internal fun applyDefaultRadius(radius: Float) {
        this.radius = radius
        mParent?.setRadius(radius)
    }

    /**
     * 设置圆角，圆形边框使用此方法
     *
     * @param radius 圆角值
     */
    open fun setCornerRadius(radius: Float) {
        explicitRadius = true
        this.radius = radius
        mParent?.setRadius(radius)
    }

    /**
     * 圆角半径（可为每个角设置radius值)单独设置四个角的圆角值
     *
     * @param radii 参数顺序为 radii[0-1] 左上角x、y ；
     *              radii[2-3]为 右上角x、y ；
     *              radii[4-5]为 右下角x、y ；
     *              radii[6-7]为 左下角x、y ；
     * @return this
     */
    open fun setCornerRadii(radii: FloatArray): CornerRadius {
        explicitRadius = true
        // The array is stored and shared with the parent, not copied, so later changes to it
        // affect both.
        this.radii = radii
        mParent?.radii = radii
        return this
    }

    /**
     * 分别设置每个角的圆角值。参数顺序[左上1，左上2，右上1，右上2，左下1，左下2，右下1，右下2]
     *
     * @param lt1 左上x
     * @param lt2 左上y
     * @param rt1 右上x
     * @param rt2 右上y
     * @param lb1 左下x
     * @param lb2 左下y
     * @param rb1 右下x
     * @param rb2 右下y
     * @return this
     */
    @Suppress("SameParameterValue")
    open fun setCornerRadius(
        lt1: Float, lt2: Float,
        rt1: Float, rt2: Float,
        lb1: Float, lb2: Float,
        rb1: Float, rb2: Float
    ): CornerRadius {
        // The arguments come in lt, rt, lb, rb order, but the array is stored in clockwise lt, rt,
        // rb, lb order, as the radii layout requires. For example (1,1,2,2,3,3,4,4) is stored as
        // [1,1,2,2,4,4,3,3].
        val cr = floatArrayOf(
            lt1, lt2,
            rt1, rt2,
            rb1, rb2,
            lb1, lb2
        )
        return setCornerRadii(cr)
    }

    /**
     *设置四个角的圆角值。
     *
     * @param lt 所有左上圆角值。
     * @param rt 所有右上圆角值。
     * @param lb 所有左下圆角值。
     * @param rb 所有右下圆角值。
     * @return this
     */
    open fun setCornerRadius(
        lt: Float, rt: Float,
        lb: Float, rb: Float
    ) = setCornerRadius(lt, lt, rt, rt, lb, lb, rb, rb)

    /**
     * 设置上面左右角圆角值
     *
     * @param left  左上圆角值
     * @param right 右上圆角值
     * @return this
     */
    open fun setCornerRadiusTop(left: Float, right: Float) =
        setCornerRadius(left, right, 0f, 0f)
    /**
     * Gives both top corners the same radius and squares the bottom corners.
     */
    open fun setCornerRadiusTop(radius: Float) =
        setCornerRadiusTop(radius, radius)

    /**
     * 设置下面左右角圆角值
     *
     * @param left  左下圆角值
     * @param right 右下圆角值
     * @return this
     */
    open fun setCornerRadiusBottom(left: Float, right: Float) =
        setCornerRadius(0f, 0f, left, right)
    /**
     * Gives both bottom corners the same radius and squares the top corners.
     */
    open fun setCornerRadiusBottom(radius: Float) =
        setCornerRadiusBottom(radius, radius)

    /**
     * 设置左边上下角圆角值
     *
     * @param top    左上圆角值
     * @param bottom 左下圆角值
     * @return this
     */
    open fun setCornerRadiusLeft(top: Float, bottom: Float) =
        setCornerRadius(top, 0f, bottom, 0f)
    open fun setCornerRadiusLeft(radius: Float) =
        setCornerRadiusLeft(radius, radius)

    /**
     * 设置右边上下角圆角值
     *
     * @param top    右上圆角值
     * @param bottom 右下圆角值
     * @return this
     */
    open fun setCornerRadiusRight(top: Float, bottom: Float) =
        setCornerRadius(0f, top, 0f, bottom)
    open fun setCornerRadiusRight(radius: Float) =
        setCornerRadiusRight(radius, radius)

}
