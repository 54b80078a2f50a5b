/*
 * Robolectric tests of Utils: click rules of the super touch listener, dp/px conversion at xhdpi,
 * drawing a scrolled view to a bitmap, and drawBitmap with a source rect. JUnit makes a new
 * instance per test, so each test gets a freshly set-up Activity.
 */
package com.ellevik.ybcomponent

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.ellevik.ybcomponent.Utils.Companion.drawToBitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each event is at (1, 1) with zero down and event times and no meta state.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))

    @Test
    fun superTouchListenerClicksOnQuickTrueReleaseOnly() {
        val view = View(activity)
        var clicks = 0
        view.setOnClickListener { clicks++ }
        view.isClickable = false // only the super touch listener clicks
        Utils.setOnSuperTouchListener(view) { _, _ -> true }

        touch(view, MotionEvent.ACTION_DOWN)
        touch(view, MotionEvent.ACTION_UP)
        // A quick down and up while the wrapped listener returns true counts one click.
        assertEquals(1, clicks)

        touch(view, MotionEvent.ACTION_DOWN)
        // Waiting past the long-press timeout, with 50 ms to spare, makes the release too late to
        // click, so the count stays 1.
        Thread.sleep(ViewConfiguration.getLongPressTimeout() + 50L) // the press time is wall-clock
        touch(view, MotionEvent.ACTION_UP)
        assertEquals(1, clicks)

        // a wrapped listener that returns false never makes a click
        Utils.setOnSuperTouchListener(view) { _, _ -> false }
        touch(view, MotionEvent.ACTION_DOWN)
        touch(view, MotionEvent.ACTION_UP)
        // Runs anything posted to the main looper, so a delayed click would have been counted
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, clicks)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpAndPxFollowTheDisplayDensity() {
        // xhdpi is density 2: 10 dp gives 20 px, 31 px gives 15.5 dp rounded to 16, 10 px gives 5
        // dp, and a null context leaves 7 unchanged.
        assertEquals(20, Utils.dp2Px(activity, 10))
        assertEquals(16, Utils.px2Dp(activity, 31))   // Int results round
        assertEquals(5f, Utils.px2Dp(activity, 10f), 0f)    // Float results are exact
        assertEquals(20f, Utils.dp2Px(activity, 10f), 0f)
        assertEquals(7f, Utils.dp2Px(null, 7f), 0f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bitmapsShowTheScrolledViewAndTheSourceRectOfTheOriginal() {
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        column.addView(View(activity).apply { setBackgroundColor(Color.RED) }, 10, 10)
        column.addView(View(activity).apply { setBackgroundColor(Color.BLUE) }, 10, 10)
        column.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
        column.layout(0, 0, 10, 10)
        // The 10×10 column shows only the red child until scrolled by 10 px; a blue pixel at (5,
        // 5) shows that drawToBitmap applies the scroll.
        column.scrollTo(0, 10)
        assertEquals(Color.BLUE, column.drawToBitmap()!!.getPixel(5, 5))

        // a 100 px source, red left and blue right, is drawn through a 50 px copy
        val source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        Canvas(source).apply { clipRect(0, 0, 50, 100); drawColor(Color.RED) }
        val target = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        assertEquals(true, Utils.drawBitmap(Canvas(target), source, null, Rect(50, 0, 100, 100), Rect(0, 0, 10, 10), 50))
        assertEquals(Color.BLUE, target.getPixel(5, 5))
    }
}
