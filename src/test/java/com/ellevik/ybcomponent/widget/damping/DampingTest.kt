/*
 * Tests the damping containers, which move by a fraction of the finger's travel when content is
 * pulled past an edge. An animation then returns them, and OnDampingScrollListener hears start,
 * scroll and end. attrs gives a common setup (damping 0.5, 100 ms recovery, pull-up off, vertical)
 * plus per-test extras. show hosts a container at 300 x 300, and touch, pull and release build
 * gestures in parent coordinates. Other tests cover a header above the container, disabled
 * damping, a scrollable child, horizontal orientation, RecyclerView attributes, a malformed
 * duration, and the Int answers of ViewCanScrollHelper.canChildScroll.
 */
package com.ellevik.ybcomponent.widget.damping

import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.SimpleExpandableListAdapter
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewpager.widget.ViewPager
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.damping.helper.IDamping
import com.ellevik.ybcomponent.widget.damping.helper.OnDampingScrollListener
import com.ellevik.ybcomponent.widget.damping.helper.ViewCanScrollHelper
import com.ellevik.ybcomponent.widget.viewTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DampingTest {
    private val activity = viewTestActivity()
    /**
     * Records callbacks in order; cleared before each gesture that is checked.
     */
    private val events = mutableListOf<String>()
    private val listener = object : OnDampingScrollListener {
        override fun onStart() { events += "start" }
        // Only the distance is logged; x and y are ignored.
        override fun onScroll(x: Float, y: Float, distance: Float) { events += "scroll $distance" }
        override fun onEnd() { events += "end" }
    }

    /**
     * Extras are added after the defaults, and the horizontal test relies on its later
     * damOrientation value taking effect.
     */
    private fun attrs(vararg extra: Pair<Int, String>): AttributeSet = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.damDampingValue, "0.5")
        .addAttribute(R.attr.damRecoverAnimationDuration, "100")
        .addAttribute(R.attr.damEnablePullUp, "false")
        .addAttribute(R.attr.damOrientation, "vertical")
        .apply { extra.forEach { addAttribute(it.first, it.second) } }.build()

    /** Puts the container 300x300 at the top of the screen and lays it out. */
    private fun <T : ViewGroup> show(view: T): T {
        // The FrameLayout replaces the activity's content, and idling runs the layout pass so left
        // and top are known.
        activity.setContentView(FrameLayout(activity).apply { addView(view, 300, 300) })
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /** Sends a touch at (x, y) of the parent, where the view rests; the raw point is on screen, as children are hit by it. */
    private fun touch(view: View, action: Int, x: Float, y: Float): Boolean {
        val at = IntArray(2).also { (view.parent as View).getLocationOnScreen(it) }
        val event = MotionEvent.obtain(0, 0, action, x + at[0], y + at[1], 0)
        // Subtracting the view's own left and top keeps local coordinates tied to the finger while
        // the view moves. With top at 25 after a pull, parent y 200 becomes local y 175.
        event.offsetLocation(-at[0] - view.left.toFloat(), -at[1] - view.top.toFloat())
        return view.dispatchTouchEvent(event)
    }

    /** Pulls in two moves; returns the container's offset after the first. */
    private fun pull(view: View, from: Float, to: Float): Int {
        touch(view, MotionEvent.ACTION_DOWN, 150f, from)
        // The midpoint keeps the first move at half the travel: from 100 to 200 the finger is 50
        // px down, which gives an offset of 25 at 0.5.
        touch(view, MotionEvent.ACTION_MOVE, 150f, (from + to) / 2)
        // The offset is read between the two moves, then the second move takes the finger to the
        // end point.
        return view.top.also { touch(view, MotionEvent.ACTION_MOVE, 150f, to) }
    }

    private fun release(view: View) {
        touch(view, MotionEvent.ACTION_UP, 150f, 0f)
        // 200 ms is more than the 100 ms recovery set in attrs, so the animation has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun everyContainerMovesOnAPullPastTheEdgeAndRecovers() {
        // Every container type is built from the same attributes and must behave the same way.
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
            // Distances are damped offsets: 50 px and then 100 px of finger travel report 25 and
            // 50.
            assertEquals(listOf("start", "scroll 25.0", "scroll 50.0", "end"), events)

            assertEquals(view.javaClass.simpleName, 0, pull(view, 200f, 100f))   // pull-up is disabled
            assertEquals(0, view.top)
            // Releasing returns the container to rest before the next type is tried.
            release(view)
        }
    }

    @Test
    fun aContainerBelowAHeaderMovesByDampingTimesTheFingerAndReleasesToWhereItRested() {
        // Only damping and duration are set; this container still moves when pulled up, as the
        // -100 gesture below shows.
        val view = DampingFrameLayout(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.damDampingValue, "0.4").addAttribute(R.attr.damRecoverAnimationDuration, "250").build())
        // The text view does not take the touch, so the gesture stays with the container.
        view.addView(TextView(activity).apply { text = "no child takes the touch" })
        view.setOnDampingScrollListener(listener)
        // An 80 px header above the container, so its resting top is 80 and bottom is 380.
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 80)
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 300)
        })
        shadowOf(Looper.getMainLooper()).idle()
        // y0 is the container's middle in window coordinates, because events enter through the
        // activity.
        val y0 = IntArray(2).also { view.getLocationInWindow(it) }[1] + 150f
        /** Moves the finger by [by] in [moves] steps through the activity window, then lifts it. */
        fun gesture(by: Int, moves: Int): Int {
            events.clear()
            val send = { action: Int, y: Float -> activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 150f, y, 0)) }
            send(MotionEvent.ACTION_DOWN, y0)
            // by * i / moves is whole-number division; here 150 / 10 and -100 / 4 divide evenly,
            // so every step is exact.
            for (i in 1..moves) send(MotionEvent.ACTION_MOVE, y0 + by * i / moves)
            return view.top.also {
                send(MotionEvent.ACTION_UP, y0 + by)
                // 300 ms is more than the 250 ms recovery, so the container is back at rest when
                // checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                assertEquals(listOf(80, 380), listOf(view.top, view.bottom))
            }
        }
        // Each of the 10 moves adds 15 px, so the scroll distances run 6, 12 … 60.
        assertEquals(80 + 60, gesture(150, 10))                        // 0.4 x 150
        assertEquals(listOf("start") + (1..10).map { "scroll ${6f * it}" } + "end", events)
        // Four steps of -25 px damp to -10 each, giving -10 … -40 and a top of 40.
        assertEquals(80 - 40, gesture(-100, 4))                        // 0.4 x 100, pulled up
        assertEquals(listOf("start") + (1..4).map { "scroll ${-10f * it}" } + "end", events)

        // Pulled 40 px down, then back to the down point, a move that is not taken: the release still goes up.
        listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 100, MotionEvent.ACTION_MOVE to 0, MotionEvent.ACTION_UP to 0)
            .forEach { activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, it.first, 150f, y0 + it.second, 0)) }
        // Runs only a few tasks, so the recovery animation is still under way.
        repeat(5) { shadowOf(Looper.getMainLooper()).runOneTask() }        // a few frames into the recovery
        // top and translationY are summed so the check holds whichever of them the recovery moves.
        // The container sat 40 px low at 120, so a value in 80..119 means it has started back up.
        assertTrue("${view.top + view.translationY}", view.top + view.translationY in 80f..119f)
    }

    @Test
    fun disabledDampingOrAScrollableChildUnderTheFingerLeavesTheContainerInPlace() {
        val view = show(DampingFrameLayout(activity, attrs()))
        view.setEnabledDamping(false)
        // Damping is turned off, so the pull leaves the container in place.
        assertEquals(0, pull(view, 100f, 200f))
        release(view)

        view.setEnabledDamping(true)
        // 900 px of content in a 300 px ScrollView, so the child can scroll.
        val scroll = ScrollView(activity).apply { addView(View(activity).apply { minimumHeight = 900 }) }
        view.addView(scroll, 300, 300)
        shadowOf(Looper.getMainLooper()).idle()
        // Scrolled 100 px down, the child takes the downward pull, and the container stays at 0.
        scroll.scrollTo(0, 100)
        assertEquals(0, pull(view, 100f, 200f))
        release(view)

        scroll.scrollTo(0, 0)                                          // at its top edge again
        // Back at its top edge, the child no longer takes the pull, so the container moves the
        // usual 25.
        assertEquals(25, pull(view, 100f, 200f))
    }

    @Test
    fun horizontalOrientationPullsAlongX() {
        val view = show(DampingFrameLayout(activity, attrs(R.attr.damOrientation to "horizontal")))
        touch(view, MotionEvent.ACTION_DOWN, 100f, 150f)
        // 60 px along x at 0.5 gives a left of 30, while top stays 0.
        touch(view, MotionEvent.ACTION_MOVE, 160f, 150f)
        assertEquals(30, view.left)
        assertEquals(0, view.top)
    }

    @Test
    fun aRecyclerViewWithAVerticalStaggeredGridFromItsAttrsPullsAlongY() {
        // The layout manager and span count come from the attributes, not from code.
        val view = show(DampingRecyclerView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.layoutManager, "androidx.recyclerview.widget.StaggeredGridLayoutManager")
            .addAttribute(R.attr.spanCount, "2").build()))
        assertEquals(25, pull(view, 100f, 200f))
    }

    @Test(expected = NumberFormatException::class)
    fun aRecoverDurationThatIsNoWholeNumberFailsInflation() {
        // "0.3s" is not a whole number.
        DampingFrameLayout(activity, attrs(R.attr.damRecoverAnimationDuration to "0.3s"))
    }

    @Test
    fun emptyListsAndAListShownBelowItsParentsTopCannotScrollPastTheirEdges() {
        val helper = ViewCanScrollHelper()
        // Both Boolean values for an empty ListView, plus false for a ScrollView with no child,
        // all answer 0.
        assertEquals(listOf(0, 0, 0), listOf(true, false).map { helper.canChildScroll(ListView(activity), it) }
            + helper.canChildScroll(ScrollView(activity), false))
        // Two groups with no children, laid out below its parent's top by a 50 px margin.
        val list = ExpandableListView(activity).apply {
            setAdapter(SimpleExpandableListAdapter(activity, List(2) { mapOf("g" to "group $it") },
                android.R.layout.simple_expandable_list_item_1, arrayOf("g"), intArrayOf(android.R.id.text1),
                List(2) { emptyList<Map<String, String>>() }, android.R.layout.simple_list_item_1, arrayOf(), intArrayOf()))
        }
        show(FrameLayout(activity)).addView(list, FrameLayout.LayoutParams(300, 200).apply { topMargin = 50 })
        shadowOf(Looper.getMainLooper()).idle()
        // Both groups fit in the list's 200 px height, so it answers 0 for either Boolean value.
        assertEquals(listOf(0, 0), listOf(true, false).map { helper.canChildScroll(list, it) })
    }

    @Test
    fun canChildScrollKnowsPagersAndFlippersAndAnswersMinusOneForOthers() {
        val helper = ViewCanScrollHelper()
        // A ViewPager answers 0.
        assertEquals(0, helper.canChildScroll(ViewPager(activity), true))
        val flipper = ViewFlipper(activity).apply { addView(View(activity)); addView(View(activity)) }
        assertEquals(0, helper.canChildScroll(flipper, true))
        // The same two-child flipper answers 0 for true and 1 for false.
        assertEquals(1, helper.canChildScroll(flipper, false))
        // A plain View answers -1.
        assertEquals(-1, helper.canChildScroll(View(activity), true))
    }
}
