/*
 * Tests WaveView's ripple drawing by sending draw() to a Canvas subclass that records the radius
 * and paint alpha of each drawCircle call. Each test sizes the view inside a FrameLayout, calls
 * start() and idles the main looper before sampling, then sleeps in real time to let the circles
 * age. The tests cover growth and fading, stop(), the default radius limit, an explicit maximum
 * radius and expiry after the duration.
 */
package com.ellevik.ybcomponent.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaveViewTest {
    private val activity = viewTestActivity()

    /** Draws the view and returns (radius, alpha) of each circle it draws. */
    private fun circles(view: View): List<Pair<Float, Int>> {
        val drawn = mutableListOf<Pair<Float, Int>>()
        // Only drawCircle is overridden; any other drawing goes to the plain Canvas.
        view.draw(object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                drawn += radius to paint.alpha
            }
        })
        return drawn
    }

    /**
     * Replaces the activity's content each time, so only this view is on screen.
     */
    private fun wave(w: Int, h: Int) = WaveView(activity).also {
        activity.setContentView(FrameLayout(activity).apply { addView(it, w, h) })
    }

    @Test
    fun wavesGrowAndFadeWhileRunningAndStopAfterStop() {
        val wave = wave(200, 200).apply { setInitialRadius(10f); setInitialAlpha(1f); setDuration(1000) }
        wave.start()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that exactly one circle is drawn right after start.
        val first = circles(wave).single()
        Thread.sleep(500)                       // circles age by wall-clock time
        val later = circles(wave).single()
        assertTrue(later.first > first.first)
        assertTrue(later.second < first.second)

        wave.stop()
        assertEquals(View.GONE, wave.visibility)
        // After stop() nothing is drawn at all.
        assertTrue(circles(wave).isEmpty())
    }

    @Test
    fun radiusReachesHalfTheShorterSideUnlessSetAndOldCirclesExpire() {
        // An interpolator that always returns 1 draws every circle in its final state.
        val wave = wave(200, 300).apply { setInterpolator { 1f }; setDuration(60) }
        wave.start()
        shadowOf(Looper.getMainLooper()).idle()
        // fully grown and fully faded: the base alpha 0x4c stays
        assertEquals(100f to 0x4c, circles(wave).single())
        wave.setMaxRadius(40f)
        // At 400 x 400 half the shorter side would be 200, but the explicit 40 px maximum wins.
        wave.layoutParams = FrameLayout.LayoutParams(400, 400)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(40f, circles(wave).single().first, 0f)
        // 80 ms is past the 60 ms duration, so the circle is no longer drawn.
        Thread.sleep(80)
        assertTrue(circles(wave).isEmpty())
    }
}
