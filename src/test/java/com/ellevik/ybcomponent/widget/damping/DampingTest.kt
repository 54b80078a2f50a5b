package com.ellevik.ybcomponent.widget.damping

import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.ViewFlipper
import androidx.viewpager.widget.ViewPager
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener
import com.ellevik.ybcomponent.widget.damping.helper.ViewCanScrollHelper
import com.ellevik.ybcomponent.widget.viewTestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DampingTest {
    private val activity = viewTestActivity()
    private val events = mutableListOf<String>()
    private val listener = object : OnDampingScrollListener {
        override fun onStart() { events += "start" }
        override fun onScroll(x: Float, y: Float, distance: Float) { events += "scroll $distance" }
        override fun onEnd() { events += "end" }
    }

    private fun attrs(vararg extra: Pair<Int, String>): AttributeSet = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.damDampingValue, "0.5")
        .addAttribute(R.attr.damRecoverAnimationDuration, "100")
        .addAttribute(R.attr.damEnablePullUp, "false")
        .addAttribute(R.attr.damOrientation, "vertical")
        .apply { extra.forEach { addAttribute(it.first, it.second) } }.build()

    /** Puts the container 300x300 at the top of the screen and lays it out. */
    private fun <T : ViewGroup> show(view: T): T {
        activity.setContentView(FrameLayout(activity).apply { addView(view, 300, 300) })
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /** Sends a touch at (x, y) inside the view; the raw point is on screen, as children are hit by it. */
    private fun touch(view: View, action: Int, x: Float, y: Float): Boolean {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val event = MotionEvent.obtain(0, 0, action, x + at[0], y + at[1], 0)
        event.offsetLocation(-at[0].toFloat(), -at[1].toFloat())
        return view.dispatchTouchEvent(event)
    }

    /** Pulls in two moves; returns the container's offset after the first. */
    private fun pull(view: View, from: Float, to: Float): Int {
        touch(view, MotionEvent.ACTION_DOWN, 150f, from)
        touch(view, MotionEvent.ACTION_MOVE, 150f, (from + to) / 2)
        return view.top.also { touch(view, MotionEvent.ACTION_MOVE, 150f, to) }
    }

    private fun release(view: View) {
        touch(view, MotionEvent.ACTION_UP, 150f, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun everyContainerMovesOnAPullPastTheEdgeAndRecovers() {
        val containers = listOf<(AttributeSet) -> ViewGroup>(
            { DampingFrameLayout(activity, it) }, { DampingConstraintLayout(activity, it) },
            { DampingCoordinatorLayout(activity, it) }, { DampingScrollView(activity, it) },
            { DampingNestedScrollView(activity, it) }, { DampingHorizontalScrollView(activity, it) },
            { DampingRecyclerView(activity, it) },
        )
        for (create in containers) {
            val view = show(create(attrs()))
            (view as IDamping).setOnDampingScrollListener(listener)
            events.clear()
            assertEquals(view.javaClass.simpleName, 25, pull(view, 100f, 200f))   // 50px pulled at 0.5
            release(view)
            assertEquals(view.javaClass.simpleName, 0, view.top)
            assertEquals(listOf("scroll 25.0", "start", "scroll 50.0", "end"), events)

            assertEquals(view.javaClass.simpleName, 0, pull(view, 200f, 100f))   // pull-up is disabled
            assertEquals(0, view.top)
            release(view)
        }
    }

    @Test
    fun disabledDampingOrAScrollableChildUnderTheFingerLeavesTheContainerInPlace() {
        val view = show(DampingFrameLayout(activity, attrs()))
        view.setEnabledDamping(false)
        assertEquals(0, pull(view, 100f, 200f))
        release(view)

        view.setEnabledDamping(true)
        val scroll = ScrollView(activity).apply { addView(View(activity).apply { minimumHeight = 900 }) }
        view.addView(scroll, 300, 300)
        shadowOf(Looper.getMainLooper()).idle()
        scroll.scrollTo(0, 100)
        assertEquals(0, pull(view, 100f, 200f))
        release(view)

        scroll.scrollTo(0, 0)                                          // at its top edge again
        assertEquals(25, pull(view, 100f, 200f))
    }

    @Test
    fun horizontalOrientationPullsAlongX() {
        val view = show(DampingFrameLayout(activity, attrs(R.attr.damOrientation to "horizontal")))
        touch(view, MotionEvent.ACTION_DOWN, 100f, 150f)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 150f)
        assertEquals(30, view.left)
        assertEquals(0, view.top)
    }

    @Test(expected = NumberFormatException::class)
    fun aRecoverDurationThatIsNoWholeNumberFailsInflation() {
        DampingFrameLayout(activity, attrs(R.attr.damRecoverAnimationDuration to "0.3s"))
    }

    @Test
    fun canChildScrollKnowsPagersAndFlippersAndAnswersMinusOneForOthers() {
        val helper = ViewCanScrollHelper()
        assertEquals(0, helper.canChildScroll(ViewPager(activity), true))
        val flipper = ViewFlipper(activity).apply { addView(View(activity)); addView(View(activity)) }
        assertEquals(0, helper.canChildScroll(flipper, true))
        assertEquals(1, helper.canChildScroll(flipper, false))
        assertEquals(-1, helper.canChildScroll(View(activity), true))
    }
}
