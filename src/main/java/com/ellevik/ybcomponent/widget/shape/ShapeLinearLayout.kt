/*
 * A LinearLayout whose shape, corner radii, border and shadow settings all go to one ShapeHelper;
 * every IShape method here only forwards to it. Construction reads the ShapeLinearLayout
 * attributes into those setters when the helper's init accepts the view. Drawing is bracketed by
 * the helper: beforeDraw returns a save count that afterDraw receives once the background and
 * children are drawn, and detaching from the window is passed on too.
 */
package com.ellevik.ybcomponent.widget.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.shape.helper.ShapeHelper

/**
 * 带"形状效果"的LinearLayout（弹窗的根布局）
 */
class ShapeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), IShape {
    private val mHelper = ShapeHelper()

    init {
        // When init returns false no XML attribute is read and nothing below runs.
        if (mHelper.init(this)) {
            // Both default style arguments are 0, so values come from the XML attributes and the
            // theme; the defStyle given to the constructor reaches only the LinearLayout.
            val array = context.obtainStyledAttributes(attrs, R.styleable.ShapeLinearLayout, 0, 0)
            // Unset attributes fall back to a round rect, a white border of size 0 in the inside
            // position, and shadow radius, colour and offsets of 0.
            setShape(array.getInt(R.styleable.ShapeLinearLayout_shape, IShape.Shape.ROUND_RECT))
            // Must run before recycle, since the helper reads the radius attributes from the open
            // array.
            mHelper.updateRadius(
                array,
                R.styleable.ShapeLinearLayout_shapeRadius,
                R.styleable.ShapeLinearLayout_shapeRadiusLT,
                R.styleable.ShapeLinearLayout_shapeRadiusRT,
                R.styleable.ShapeLinearLayout_shapeRadiusLB,
                R.styleable.ShapeLinearLayout_shapeRadiusRB,
                R.styleable.ShapeLinearLayout_shapeRadiusLRT,
                R.styleable.ShapeLinearLayout_shapeRadiusLRB,
                R.styleable.ShapeLinearLayout_shapeRadiusLTB,
                R.styleable.ShapeLinearLayout_shapeRadiusRTB,
                R.styleable.ShapeLinearLayout_shapeRadiusLTRB,
                R.styleable.ShapeLinearLayout_shapeRadiusLBRT,
            )
            setBorderSize(array.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeBorderSize, 0))
            setBorderColor(array.getColor(R.styleable.ShapeLinearLayout_shapeBorderColor, Color.WHITE))
            setBorderPosition(array.getInt(R.styleable.ShapeLinearLayout_shapeBorderPosition, IShape.BorderPosition.INSIDE))
            // The hardware layer setting is applied only when the attribute is present; without it
            // this code leaves the layer type alone.
            if (array.hasValue(R.styleable.ShapeLinearLayout_shapeEnableLayerTypeHardware)) setEnableLayerTypeHardware(
                this,
                array.getBoolean(R.styleable.ShapeLinearLayout_shapeEnableLayerTypeHardware, false)
            )
            setShadowRadius(array.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeShadowRadius, 0))
            setShadowColor(array.getColor(R.styleable.ShapeLinearLayout_shapeShadowColor, 0))
            setShadowOffsetX(array.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeShadowOffsetX, 0))
            setShadowOffsetY(array.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shapeShadowOffsetY, 0))
            array.recycle()
            // Runs once, after the border and shadow sizes above are set.
            mHelper.updatePadding()
        }
    }

    override fun draw(canvas: Canvas) {
        val saveCount = mHelper.beforeDraw(canvas, this)
        // finally makes afterDraw run with the saved count even if super.draw throws.
        try { super.draw(canvas) } finally { mHelper.afterDraw(canvas, this, saveCount) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The helper is told after the LinearLayout has finished its own detach.
        mHelper.onDetachedFromWindow()
    }

    override fun setShape(shape: Int) = mHelper.setShape(shape)
    override fun setRadius(radius: Float) = mHelper.setRadius(radius)
    override fun setRadius(lt: Float, rt: Float, lb: Float, rb: Float) = mHelper.setRadius(lt, rt, lb, rb)
    override fun setRadiusLRT(radius: Float) = mHelper.setRadiusLRT(radius)
    override fun setRadiusLRB(radius: Float) = mHelper.setRadiusLRB(radius)
    override fun setRadiusLTB(radius: Float) = mHelper.setRadiusLTB(radius)
    override fun setRadiusRTB(radius: Float) = mHelper.setRadiusRTB(radius)
    override fun setRadiusLTRB(radius: Float) = mHelper.setRadiusLTRB(radius)
    override fun setRadiusLBRT(radius: Float) = mHelper.setRadiusLBRT(radius)
    override fun setRadii(radii: FloatArray?) = mHelper.setRadii(radii)
    override fun getRadii(): FloatArray = mHelper.getRadii()
    override fun setBorderSize(size: Int) = mHelper.setBorderSize(size)
    override fun setBorderColor(color: Int) = mHelper.setBorderColor(color)
    override fun setBorderPosition(position: Int) = mHelper.setBorderPosition(position)
    override fun getBorderPosition(): Int = mHelper.getBorderPosition()
    override fun setShadowRadius(size: Int) = mHelper.setShadowRadius(size)
    override fun setShadowColor(color: Int) = mHelper.setShadowColor(color)
    override fun setShadowOffsetX(offsetX: Int) = mHelper.setShadowOffsetX(offsetX)
    override fun setShadowOffsetY(offsetY: Int) = mHelper.setShadowOffsetY(offsetY)
    override fun setEnableLayerTypeHardware(view: View, enable: Boolean) =
        mHelper.setEnableLayerTypeHardware(view, enable)
}
