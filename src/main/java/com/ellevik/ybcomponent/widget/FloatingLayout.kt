/*
 * A vertical LinearLayout that can be dragged around its parent by touch, snaps to the nearer left
 * or right edge when released, and can show a bubble TextView above its content. The drag handler
 * is installed once in init on the View's own touch slot, so the public setOnTouchListener and
 * setOnClickListener only store listeners that the handler calls. BubbleBuilder writes size,
 * padding and drawables into this layout's fields, and build applies them to the lazily made
 * bubble. showBubble and hideBubble move the layout's y by the bubble's height so the content
 * stays in place, then snap again.
 */
package com.ellevik.ybcomponent.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ellevik.ybcomponent.Utils
import kotlin.math.abs

/**
 * 悬浮容器布局<br>
 * 通过[createBubble]方法创建的气泡控件只能是在悬浮控件上方
 */
@SuppressLint("ClickableViewAccessibility")
class FloatingLayout : LinearLayout {
    constructor(context: Context?) : super(context) {
        // Vertical order is what puts the bubble, added at index 0, above the content; every
        // constructor repeats these two settings.
        orientation = VERTICAL
        gravity = Gravity.TOP or Gravity.END
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.TOP or Gravity.END
    }
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        gravity = Gravity.TOP or Gravity.END
    }
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        orientation = VERTICAL
        gravity = Gravity.TOP or Gravity.END
    }

    /** 气泡文本控件 */
    private val bubbleTextView by lazy {
        // Made on first access and GONE until showBubble; build later replaces the width and
        // height of these plain layout params.
        TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            visibility = GONE
        }
    }

    private var bubbleText: String? = null
    private var floatingBackgroundDrawable: Drawable? = null
    private var floatingBackgroundDrawableRtl: Drawable? = null
    /**
     * Width and height pass through toPx before they are stored here, so they hold the given
     * numbers converted from dp to pixels.
     */
    private var bubbleBackgroundWidth = 0
    private var bubbleBackgroundHeight = 0
    private var bubblePaddingRect = Rect()

    /**
     * The raw touch-down point serves two uses: it gives the drag offset, and ACTION_UP compares
     * against it to detect a click.
     */
    private var initialX = 0f
    private var initialY = 0f
    private var dX = 0f
    private var dY = 0f
    private var isDragging = false

    private var onTouchListener: OnTouchListener? = null

    private var onClickListener: OnClickListener? = null

    /**
     * Only stores the listener, because the View's real touch listener is the drag handler set in
     * init, which forwards every event here.
     */
    override fun setOnTouchListener(l: OnTouchListener?) { onTouchListener = l }

    override fun setOnClickListener(l: OnClickListener?) { onClickListener = l }

    /**
     * Reached from ACTION_UP when the finger moved less than 5 raw pixels on each axis.
     */
    override fun performClick(): Boolean {
        onClickListener?.onClick(this)
        return super.performClick()
    }

    init {
        super.setOnTouchListener { v, event ->
            onTouchListener?.onTouch(v, event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isDragging = true
                    initialX = event.rawX
                    initialY = event.rawY
                    // Example: view x 100 and touch raw x 150 give dX -50. In RTL, width 200 makes
                    // dX -250, and the move step adds 200 back, so both directions follow the
                    // finger the same way.
                    dX = v.x - initialX
                    //rtl
                    if (isRTL()) dX -= v.width.toFloat()
                    dY = v.y - initialY
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isDragging) {
                        // The parent must be a View. Only Y is clamped; for parent height 1000 and
                        // view height 200, y stays in 0..800. X is left free and put back by
                        // snapToEdge on release.
                        val parent = parent as View
                        val parentHeight = parent.height

                        var newX = event.rawX + dX
                        var newY = event.rawY + dY
                        //rtl
                        if (isRTL()) newX += v.width

                        // 限制Y轴在父容器内
                        newY = newY.coerceIn(0f, (parentHeight - v.height).toFloat())

                        v.x = newX
                        v.y = newY
                        //隐藏气泡
                        hideBubble()
                    } else return@setOnTouchListener false
                }

                MotionEvent.ACTION_UP -> {
                    isDragging = false
                    snapToEdge(v)
                    /* 防止点击抖动 */
                    if (abs(event.rawX - initialX) < 5 && abs(event.rawY - initialY) < 5)
                        // Snapping has already started before the click test, so a tap also
                        // re-snaps the view.
                        v.performClick()
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture snaps back but never counts as a click.
                    isDragging = false
                    snapToEdge(v)
                }

                else -> return@setOnTouchListener false
            }
            // Consuming ACTION_DOWN is what keeps the later MOVE and UP events of the gesture
            // coming to this handler.
            true
        }
    }

    /** 判断是否为RTL布局 */
    private fun isRTL() = layoutDirection == LAYOUT_DIRECTION_RTL

    /** 吸附到边缘 */
    private fun snapToEdge(view: View) {
        // The parent must be a View and already laid out: its width picks the edge.
        val parent = parent as View
        val parentWidth = parent.width
        // Example: parent width 1000 gives center 500. A 200-wide view at x 350 has center 450 and
        // goes to x 0; at x 450 its center is 550 and it goes to x 800. A center of exactly 500
        // goes left.
        val parentCenterX = parentWidth / 2
        val centerX = view.x + view.width / 2
        val isOnRightSide = centerX > parentCenterX
        val newX = if (isOnRightSide) parentWidth - view.width else 0
        view.animate()
            .x(newX.toFloat())
            .setDuration(200)
            .start()
    }

    /** 创建气泡 */
    fun createBubble(): BubbleBuilder = BubbleBuilder(this)

    /** 气泡构建器 */
    inner class BubbleBuilder(private val floatingLayout: FloatingLayout) {

        /** 设置气泡背景 */
        @JvmOverloads
        fun background(
            @Px width: Int,
            @Px height: Int,
            drawable: Drawable,
            drawableRtl: Drawable? = null
        ): BubbleBuilder = apply {
            // Only stored here; nothing reaches the bubble until build runs.
            floatingLayout.floatingBackgroundDrawable = drawable
            floatingLayout.floatingBackgroundDrawableRtl = drawableRtl
            floatingLayout.bubbleBackgroundWidth = width.toPx()
            floatingLayout.bubbleBackgroundHeight = height.toPx()
        }

        /** 设置气泡背景 */
        @JvmOverloads
        fun background(
            @Px width: Int,
            @Px height: Int,
            @DrawableRes resId: Int,
            @DrawableRes resIdRtl: Int? = 0
        ): BubbleBuilder {
            // If resId does not resolve, the builder comes back unchanged. An RTL id of 0 or null
            // means no RTL drawable.
            val drawable = floatingLayout.toDrawable(resId) ?: return this
            return background(
                width,
                height,
                drawable,
                if (resIdRtl != null && resIdRtl != 0) toDrawable(resIdRtl) else null
            )
        }

        /** 设置气泡内边距 */
        fun paddingPx(
            @Px start: Int,
            @Px top: Int,
            @Px end: Int,
            @Px bottom: Int
        ): BubbleBuilder = apply {
            // The Rect's left and right hold start and end, which build applies through
            // setPaddingRelative.
            bubblePaddingRect.set(start.toPx(), top.toPx(), end.toPx(), bottom.toPx())
        }

        /** 设置气泡内边距 */
        fun paddingPx(@Px horizontal: Int, @Px vertical: Int): BubbleBuilder =
            paddingPx(horizontal, vertical, horizontal, vertical)

        /** 构建气泡 */
        fun build(): FloatingLayout {
            this@FloatingLayout.bubbleTextView.setPaddingRelative(
                bubblePaddingRect.left,
                bubblePaddingRect.top,
                bubblePaddingRect.right,
                bubblePaddingRect.bottom
            )
            this@FloatingLayout.bubbleTextView.background =
                if (isRTL()) floatingLayout.floatingBackgroundDrawableRtl
                else floatingLayout.floatingBackgroundDrawable
            this@FloatingLayout.bubbleTextView.layoutParams.apply {
                width = floatingLayout.bubbleBackgroundWidth
                // WRAP_CONTENT is -2, so the height check below always passes and adding depends
                // on a nonzero width and no existing parent.
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                this@FloatingLayout.bubbleTextView.layoutParams = this
            }
            // The text can make the bubble taller, but never shorter than the background height.
            this@FloatingLayout.bubbleTextView.minimumHeight = floatingLayout.bubbleBackgroundHeight
            this@FloatingLayout.bubbleTextView.layoutParams.apply {
                //宽高有效时才添加气泡
                if (width != 0 && height != 0 && this@FloatingLayout.bubbleTextView.parent == null) {
                    // Index 0 puts the bubble above the floating content in this vertical layout.
                    // A second build only restyles the bubble that is already added.
                    floatingLayout.addView(this@FloatingLayout.bubbleTextView, 0)
                }
            }
            // The bubble is still GONE at this point; showBubble makes it visible.
            return floatingLayout
        }

        /** 设置气泡文本 */
        @JvmOverloads
        fun bubbleText(
            text: String,
            gravity: Int = Gravity.START or Gravity.TOP,
            textSize: Float = 12f,
            textColor: Int = Color.WHITE
        ): BubbleBuilder = apply {
            floatingLayout.bubbleText = text
            floatingLayout.bubbleTextView.apply {
                setTextColor(textColor)
                // A plain float sets the text size in sp.
                setTextSize(textSize)
                setGravity(gravity)
                setText(text)
            }
        }

        /** 气泡文本控件 */
        val bubbleTextView: TextView
            get() = this@FloatingLayout.bubbleTextView
    }

    /** 显示气泡 */
    fun showBubble() {
        // The early return keeps a repeated call from moving y up a second time.
        if (bubbleTextView.isVisible) return
        bubbleTextView.isVisible = true
        // Measured at its own width, the bubble gets the height it is laid out with, wrapped text
        // included. The whole layout is moved up by that amount so the content below the bubble
        // stays where it was.
        bubbleTextView.measure(MeasureSpec.makeMeasureSpec(bubbleTextView.layoutParams.width, MeasureSpec.EXACTLY), 0)
        // Height spec 0 is UNSPECIFIED, so the text height is not capped. Example: a 60-px bubble
        // lifts the layout by 60.
        y -= bubbleTextView.measuredHeight
        // Posted so the snap reads the view's width after the bubble has been laid out.
        post { snapToEdge(this) }
    }

    /** 隐藏气泡 */
    fun hideBubble() {
        if (!bubbleTextView.isVisible) return
        bubbleTextView.isVisible = false
        // Re-measured at the same width, so if the text has not changed this reverses the shift
        // made by showBubble.
        bubbleTextView.measure(MeasureSpec.makeMeasureSpec(bubbleTextView.layoutParams.width, MeasureSpec.EXACTLY), 0)
        y += bubbleTextView.measuredHeight
        // A drag hides the bubble; the snap then waits for the finger to lift.
        post { if (!isDragging) snapToEdge(this) }
    }

    /** dp转px */
    private fun Int.toPx() = Utils.dp2Px(context, this)

    /** 资源id转Drawable */
    private fun toDrawable(@DrawableRes resId: Int) = ContextCompat.getDrawable(context, resId)
}
