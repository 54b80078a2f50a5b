/*
 * Tests FloatingLayout, a container around a 100×100 control. The control can be tapped or
 * dragged, snaps to the nearer side edge after release or cancel, and can show a bubble above
 * itself. The init block measures and lays everything out in a 1000×1000 parent, so drags and
 * snaps have fixed bounds. touch sends events straight to the floating layout, with downTime and
 * eventTime 0. The bubble is built with createBubble then build, and showing or hiding it moves
 * the layout by the bubble's height so the control stays put on screen.
 */
package com.ellevik.ybcomponent.widget

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingLayoutTest {
    private val activity = viewTestActivity()
    private val control = View(activity)
    private val floating = FloatingLayout(activity).apply { addView(control, 100, 100) }

    init {
        val parent = FrameLayout(activity).apply { addView(floating, WRAP_CONTENT, WRAP_CONTENT) }
        activity.setContentView(parent)
        // The parent is exactly 1000×1000 and the floating layout wraps its content, so its bounds
        // come from the control and the bubble.
        parent.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY))
        parent.layout(0, 0, 1000, 1000)
    }

    private fun touch(action: Int, x: Float, y: Float) =
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun bubbleIsCreatedAboveTheFloatingControl() {
        floating.createBubble().background(80, 30, ColorDrawable()).bubbleText("hi").build().createBubble().build()
        assertEquals(2, floating.childCount)           // a second build keeps the one bubble
        // The bubble is inserted at index 0, ahead of the control.
        val bubble = floating.getChildAt(0) as TextView
        assertEquals("hi", bubble.text.toString())
        assertSame(control, floating.getChildAt(1))

        val y = floating.y
        floating.showBubble()
        assertTrue(bubble.visibility == View.VISIBLE)
        assertTrue(bubble.measuredHeight > 0)
        // Showing the bubble raises the layout by the bubble's measured height, so the control
        // keeps its place on screen.
        assertEquals(y - bubble.measuredHeight, floating.y, 0f)
        floating.hideBubble()
        assertEquals(y, floating.y, 0f)
        floating.showBubble()
        // Lets main-looper work due within 300 ms run before the drag begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        // The finger moves 20 px each way, which puts x at 20.
        touch(MotionEvent.ACTION_MOVE, 30f, 30f)       // a drag hides it
        assertFalse(bubble.visibility == View.VISIBLE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(20f, floating.x, 0f)              // no snap while the finger is down
        touch(MotionEvent.ACTION_CANCEL, 30f, 30f)
        // At x 20 the left edge is far nearer than the right, so the snap goes to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(0f, floating.x, 0f)               // a cancelled drag snaps
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text measures, so the text wraps
    fun aWrappingBubbleLeavesTheControlInPlace() {
        floating.createBubble().background(120, 30, ColorDrawable())
            .bubbleText("this bubble text is long enough to wrap to three lines").build()
        // The control's y on screen: the layout's y plus the control's offset inside it.
        val y = floating.y + control.top
        floating.showBubble()
        shadowOf(Looper.getMainLooper()).idle()
        // The control stays put even when the wrapped bubble is several lines tall.
        assertEquals(y, floating.y + control.top, 0f)
        floating.hideBubble()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(y, floating.y + control.top, 0f)
    }

    @Test
    fun bubbleWithoutBackgroundIsNotAdded() {
        floating.createBubble().bubbleText("hi").build()
        // No background means no bubble child, so the control is still the first child.
        assertSame(control, floating.getChildAt(0))
    }

    @Test
    fun tapClicksAndDragSnapsToTheNearerEdge() {
        var clicks = 0
        floating.setOnClickListener { clicks++ }
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_UP, 12f, 12f)
        // A 2-px move between down and up still counts as a tap.
        assertEquals(1, clicks)

        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 700f, 5000f)    // y is kept inside the parent
        // The 1000-px parent minus the layout's own height is the lowest y the drag allows.
        assertEquals(1000f - floating.height, floating.y, 0f)
        touch(MotionEvent.ACTION_UP, 700f, 5000f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, clicks)
        // The drag moved x by 690, leaving the right edge much nearer than the left, so it snaps
        // to 1000 minus its width; the drag does not count as a click.
        assertEquals(1000f - floating.width, floating.x, 0f)
    }
}
