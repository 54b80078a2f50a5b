/*
 * Adds shape effects, borders and shadows to GravityImageView by handing all of that work to one
 * ShapeHelper. During construction the helper is initialised with the view. Only if that returns
 * true are the styled attributes read and fed through the same IShape setters a caller would use,
 * followed by one padding update. Drawing is wrapped between the helper's beforeDraw and
 * afterDraw. Window detachment is forwarded to the helper after the superclass has handled it.
 */
package com.ellevik.ybcomponent.widget.image.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes

import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.image.GravityImageView
import com.ellevik.ybcomponent.widget.shape.helper.IShape
import com.ellevik.ybcomponent.widget.shape.helper.ShapeHelper

/**
 * 带"形状效果"且支持"指定在图片中显示位置"的ImageView
 */
class ShapeGravityImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GravityImageView(context, attrs, defStyle), IShape {
    /**
     * Declared above the init block because Kotlin runs property initialisers and init blocks in
     * source order; placed below it, mHelper would still be null when init runs.
     */
    private val mHelper = ShapeHelper()

    init {
        // Attributes are read only when init returns true; otherwise no XML value is applied and
        // the helper keeps whatever state it starts with.
        if (mHelper.init(this)) initTypeArray(context, attrs, R.styleable.ShapeGravityImageView)
    }

    private fun initTypeArray(
        context: Context, set: AttributeSet?,
        @StyleableRes attrs: IntArray
    ) {
        // Both default-style arguments are 0, so values come only from the layout attributes and
        // the theme; the constructor's defStyle is not passed here.
        val array = context.obtainStyledAttributes(set,attrs,0,0)
        // Defaults when an attribute is absent: shape ROUND_RECT, border size 0, border colour
        // white, border position INSIDE, and shadow radius, colour and offsets 0.
        setShape(array.getInt(
            R.styleable.ShapeGravityImageView_shape,
            IShape.Shape.ROUND_RECT
        ))
        // Passes the array with all eleven radius indices; the helper reads them itself, so this
        // call must stay before recycle.
        mHelper.updateRadius(
            array,
            R.styleable.ShapeGravityImageView_shapeRadius,
            R.styleable.ShapeGravityImageView_shapeRadiusLT,
            R.styleable.ShapeGravityImageView_shapeRadiusRT,
            R.styleable.ShapeGravityImageView_shapeRadiusLB,
            R.styleable.ShapeGravityImageView_shapeRadiusRB,
            R.styleable.ShapeGravityImageView_shapeRadiusLRT,
            R.styleable.ShapeGravityImageView_shapeRadiusLRB,
            R.styleable.ShapeGravityImageView_shapeRadiusLTB,
            R.styleable.ShapeGravityImageView_shapeRadiusRTB,
            R.styleable.ShapeGravityImageView_shapeRadiusLTRB,
            R.styleable.ShapeGravityImageView_shapeRadiusLBRT,
        )
        setBorderSize(array.getDimensionPixelSize(
            R.styleable.ShapeGravityImageView_shapeBorderSize,
            0
        ))
        setBorderColor(array.getColor(
            R.styleable.ShapeGravityImageView_shapeBorderColor,
            Color.WHITE
        ))
        setBorderPosition(array.getInt(
            R.styleable.ShapeGravityImageView_shapeBorderPosition,
            IShape.BorderPosition.INSIDE
        ))
        // The hardware-layer flag is applied only when the attribute is present, so an absent
        // attribute leaves the helper's setting untouched instead of forcing false.
        if (array.hasValue(R.styleable.ShapeGravityImageView_shapeEnableLayerTypeHardware)) setEnableLayerTypeHardware(
            this,
            array.getBoolean(R.styleable.ShapeGravityImageView_shapeEnableLayerTypeHardware, false)
        )
        setShadowRadius(array.getDimensionPixelSize(
            R.styleable.ShapeGravityImageView_shapeShadowRadius,
            0
        ))
        setShadowColor(array.getColor(
            R.styleable.ShapeGravityImageView_shapeShadowColor,
            0
        ))
        setShadowOffsetX(array.getDimensionPixelSize(
            R.styleable.ShapeGravityImageView_shapeShadowOffsetX,
            0
        ))
        setShadowOffsetY(array.getDimensionPixelSize(
            R.styleable.ShapeGravityImageView_shapeShadowOffsetY,
            0
        ))
        array.recycle()
        // Runs once, after recycle, when every border and shadow value above has already been set.
        mHelper.updatePadding()
    }

    override fun draw(canvas: Canvas) {
        // The count returned by beforeDraw is handed back to afterDraw; the finally block makes
        // afterDraw run even when super.draw throws.
        val saveCount = mHelper.beforeDraw(canvas, this)
        try{ super.draw(canvas) }finally{ mHelper.afterDraw(canvas, this, saveCount) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHelper.onDetachedFromWindow()
    }

    /** 设置形状类型 - Shape */
    override fun setShape(shape: Int) {
        // Each IShape method in this class only forwards to mHelper; the class keeps no shape,
        // radius, border or shadow state of its own.
        mHelper.setShape(shape)
    }

    /** 设置所有圆角大小（设置此值后其他圆角值无效） */
    override fun setRadius(r: Float) {
        mHelper.setRadius(r)
    }

    /** 设置四角圆角大小 */
    override fun setRadius(lt: Float, rt: Float, lb: Float, rb: Float){
        mHelper.setRadius(lt, rt, lb, rb)
    }

    override fun setRadiusLRT(r: Float) {
        mHelper.setRadiusLRT(r)
    }

    override fun setRadiusLRB(r: Float) {
        mHelper.setRadiusLRB(r)
    }

    override fun setRadiusLTB(r: Float) {
        mHelper.setRadiusLTB(r)
    }

    override fun setRadiusRTB(r: Float) {
        mHelper.setRadiusRTB(r)
    }

    override fun setRadiusLTRB(r: Float) {
        mHelper.setRadiusLTRB(r)
    }

    override fun setRadiusLBRT(r: Float) {
        mHelper.setRadiusLBRT(r)
    }

    /** 设置各圆角大小 */
    override fun setRadii(radii: FloatArray?) {
        mHelper.setRadii(radii)
    }

    override fun getRadii(): FloatArray {
        return mHelper.getRadii()
    }

    /** 设置边框位置 - Border Position */
    override fun setBorderPosition(position: Int) {
        mHelper.setBorderPosition(position)
    }

    override fun getBorderPosition(): Int {
        return mHelper.getBorderPosition()
    }

    /** 设置边框大小 - Border Size */
    override fun setBorderSize(size: Int) {
        mHelper.setBorderSize(size)
    }

    /** 设置边框颜色 - Border Color */
    override fun setBorderColor(color: Int) {
        mHelper.setBorderColor(color)
    }

    /** 设置阴影大小 */
    override fun setShadowRadius(radius: Int) {
        mHelper.setShadowRadius(radius)
    }

    /** 设置阴影颜色 */
    override fun setShadowColor(@ColorInt color: Int) {
        mHelper.setShadowColor(color)
    }

    /** 设置阴影偏移X*/
    override fun setShadowOffsetX(offsetX: Int) {
        mHelper.setShadowOffsetX(offsetX)
    }

    /** 设置阴影偏移Y */
    override fun setShadowOffsetY(offsetY: Int) {
        mHelper.setShadowOffsetY(offsetY)
    }

    /** 设置是否启用硬件加速渲染 */
    override fun setEnableLayerTypeHardware(view: View, enable: Boolean) {
        // The target view is passed explicitly; the attribute path above passes this view.
        mHelper.setEnableLayerTypeHardware(view, enable)
    }
}
