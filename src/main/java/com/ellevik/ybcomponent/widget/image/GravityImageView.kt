/*
 * Shows a drawable scaled the way the chosen scale type would scale it, but placed at an
 * ImageGravity edge or corner, honouring padding and right-to-left layout. The scale type callers
 * set is kept apart from the one the base ImageView uses. While a gravity other than NONE is
 * active and the requested type is not MATRIX, the base view runs in MATRIX mode and
 * recomputeMatrix builds the image matrix from a scale and an offset. Size, layout, padding,
 * drawable, scale type and gravity changes each trigger a rebuild, and a layout direction change
 * posts one to the view's message queue.
 */
package com.ellevik.ybcomponent.widget.image

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.image.enums.ImageGravity
import com.ellevik.ybcomponent.widget.shape.helper.ShapeConfig
import kotlin.math.max
import kotlin.math.min

open class GravityImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): AppCompatImageView(
    context,
    attrs,
    defStyle
) {
    /**
     * A single instance is reused for every rebuild and then set as the view's image matrix.
     */
    private val matrix = Matrix()
    /**
     * Kept as one instance so a pending post can be removed before re-posting and on detach.
     */
    private val rtlRecomputeRunnable = Runnable { recomputeMatrix() }
    private var imageGravity: ImageGravity? = null
    /**
     * The scale type callers asked for; getScaleType reports it even while the base view is
     * switched to MATRIX.
     */
    private var requestedScaleType: ScaleType? = null

    init {
        // Seeds the requested type from whatever the base view already holds, defaulting to
        // FIT_CENTER.
        if (requestedScaleType == null)
            requestedScaleType = super.getScaleType() ?: ScaleType.FIT_CENTER
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.GravityImageView,
                0,
                0
            ).apply {
                val defaultGravity = ImageGravity.NONE.value
                // The stored integer is resolved through findGravity, and a null result falls back
                // to NONE below.
                val gravityValue = getInt(R.styleable.GravityImageView_imageGravity, defaultGravity)
                imageGravity = ImageGravity.findGravity(gravityValue)
                recycle()
            }
        }
        if (imageGravity == null) imageGravity = ImageGravity.NONE
        applyScaleTypeForCurrentMode()
    }

    open fun getImageGravity(): ImageGravity = imageGravity ?: ImageGravity.NONE

    open fun setImageGravity(gravity: ImageGravity) {
        imageGravity = gravity
        applyScaleTypeForCurrentMode()
        recomputeMatrix()
        invalidate()
    }

    override fun getScaleType(): ScaleType = requestedScaleType ?: super.getScaleType() ?: ScaleType.FIT_CENTER

    /**
     * A null type is stored as FIT_CENTER. The base view's mode is updated before the rebuild so
     * recomputeMatrix sees the new mode.
     */
    override fun setScaleType(scaleType: ScaleType?) {
        requestedScaleType = scaleType ?: ScaleType.FIT_CENTER
        applyScaleTypeForCurrentMode()
        recomputeMatrix()
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) = super.onSizeChanged(w, h, oldw, oldh).also { recomputeMatrix() }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) = super.onLayout(changed, left, top, right, bottom).also { recomputeMatrix() }

    /**
     * Removing before posting keeps at most one rebuild pending when direction changes arrive in a
     * row.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        removeCallbacks(rtlRecomputeRunnable)
        post(rtlRecomputeRunnable)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        recomputeMatrix()
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom)
        recomputeMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        recomputeMatrix()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(rtlRecomputeRunnable)
        super.onDetachedFromWindow()
    }

    private fun applyScaleTypeForCurrentMode() {
        // super.setScaleType is only called on an actual change, so repeated triggers don't
        // re-apply the same type.
        val targetScaleType = if (shouldUseGravityMatrix()) ScaleType.MATRIX else getScaleType()
        if (super.getScaleType() != targetScaleType) super.setScaleType(targetScaleType)
    }

    private fun shouldUseGravityMatrix(): Boolean {
        val gravity = imageGravity ?: return false
        // A requested MATRIX type means the caller drives the image matrix, so gravity is ignored
        // in that case.
        return gravity != ImageGravity.NONE && getScaleType() != ScaleType.MATRIX
    }

    private fun recomputeMatrix() {
        // Returns quietly without a drawable, with no room left after padding, or with a drawable
        // that has no intrinsic size such as a plain color. In those cases the previous matrix
        // stays in place.
        if (!shouldUseGravityMatrix()) return

        val drawable = drawable ?: return
        val vw = width - paddingLeft - paddingRight
        val vh = height - paddingTop - paddingBottom
        if (vw <= 0 || vh <= 0) return

        val dw = drawable.intrinsicWidth
        val dh = drawable.intrinsicHeight
        if (dw <= 0 || dh <= 0) return

        val (scaleX, scaleY) = resolveScale(
            vw,
            vh,
            dw,
            dh
        )
        // Example: 200x100 content and a 50x50 drawable under FIT_CENTER give a scale of min(4, 2)
        // = 2, so the image is 100x100 with 100 px of spare width and 0 of spare height; gravity
        // END in left-to-right sets dx to 100. Under CENTER_CROP the scale is 4 and the spare
        // height is -100, so BOTTOM shifts the image up by 100 and its lower part shows.
        val remainingWidth = vw - dw * scaleX
        val remainingHeight = vh - dh * scaleY
        val dx = resolveHorizontalOffset(remainingWidth)
        val dy = resolveVerticalOffset(remainingHeight)

        matrix.apply {
            reset()
            setScale(
                scaleX,
                scaleY
            )
            // Padding is added after scaling, so the offsets are measured from the content box
            // rather than the view edge.
            postTranslate(
                paddingLeft + dx,
                paddingTop + dy
            )
        }.also { imageMatrix = it }
    }

    private fun resolveScale(vw: Int, vh: Int, dw: Int, dh: Int): Pair<Float, Float> {
        val widthScale = vw.toFloat() / dw
        val heightScale = vh.toFloat() / dh
        // FIT_START and FIT_END scale like FIT_CENTER, and where the image sits comes from the
        // gravity alone. CENTER_INSIDE caps the scale at 1 so small drawables are never enlarged.
        // FIT_XY may stretch the two axes differently.
        return when (getScaleType()) {
            ScaleType.FIT_XY -> widthScale to heightScale
            ScaleType.CENTER -> 1f to 1f
            ScaleType.CENTER_CROP -> max(widthScale, heightScale).let { it to it }
            ScaleType.CENTER_INSIDE -> min(1f, min(widthScale, heightScale)).let { it to it }
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END -> min(widthScale, heightScale).let { it to it }
            ScaleType.MATRIX -> 1f to 1f
        }
    }

    /**
     * A negative remaining size, as when cropping, moves centered or END content to before the
     * content box's start.
     */
    private fun resolveHorizontalOffset(remainingWidth: Float): Float =
        when (resolveHorizontalAlignment()) {
            HorizontalAlignment.START -> 0f
            HorizontalAlignment.CENTER -> remainingWidth / 2f
            HorizontalAlignment.END -> remainingWidth
        }

    private fun resolveVerticalOffset(remainingHeight: Float): Float =
        when (resolveVerticalAlignment()) {
            VerticalAlignment.TOP -> 0f
            VerticalAlignment.CENTER -> remainingHeight / 2f
            VerticalAlignment.BOTTOM -> remainingHeight
        }

    private fun resolveHorizontalAlignment(): HorizontalAlignment {
        val isRtl = isRtlLayout()
        return when (getImageGravity()) {
            // Start and end swap sides in right-to-left layout, while top, bottom, center and NONE
            // stay horizontally centered.
            ImageGravity.START,
            ImageGravity.TOP_START,
            ImageGravity.BOTTOM_START -> if (isRtl) HorizontalAlignment.END else HorizontalAlignment.START
            ImageGravity.END,
            ImageGravity.TOP_END,
            ImageGravity.BOTTOM_END -> if (isRtl) HorizontalAlignment.START else HorizontalAlignment.END
            ImageGravity.TOP,
            ImageGravity.CENTER,
            ImageGravity.BOTTOM,
            ImageGravity.NONE -> HorizontalAlignment.CENTER
        }
    }

    private fun resolveVerticalAlignment(): VerticalAlignment =
        when (getImageGravity()) {
            ImageGravity.START,
            ImageGravity.END,
            ImageGravity.CENTER,
            ImageGravity.NONE -> VerticalAlignment.CENTER
            ImageGravity.TOP_START,
            ImageGravity.TOP_END,
            ImageGravity.TOP -> VerticalAlignment.TOP
            ImageGravity.BOTTOM_START,
            ImageGravity.BOTTOM_END,
            ImageGravity.BOTTOM -> VerticalAlignment.BOTTOM
        }

    private fun isRtlLayout(): Boolean {
        val instance = ShapeConfig.get()
        // When ShapeConfig enables its RTL switch, the direction follows its configured locale
        // instead of the view's own layout direction.
        return if (instance.isEnableRtlLayout)
            TextUtils.getLayoutDirectionFromLocale(instance.locale) == LAYOUT_DIRECTION_RTL
        else layoutDirection == LAYOUT_DIRECTION_RTL
    }

    private enum class HorizontalAlignment {
        START,
        CENTER,
        END
    }

    private enum class VerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }
}
