/*
 * Drives `LinkageAppBar` through the `LinkageNestedScrollView` it is bound to by id, checking the
 * alpha, zoom and extend effects. `linked` builds a 300x300 scroll view with a 1000 px child and a
 * header over it, sets both as the activity's content and idles so layout runs. `scrollTo` and
 * synthetic touch sequences then move the scroll, and `idle(ms)` advances the looper clock so
 * release animations finish. Offsets are given as px or dp strings; a test under xhdpi checks the
 * conversion at density 2.
 */
package com.ellevik.ybcomponent.widget.linkage

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.OnScrollListener
import com.ellevik.ybcomponent.widget.linkage.view.LinkageAppBar
import com.ellevik.ybcomponent.widget.linkage.view.LinkageNestedScrollView
import com.ellevik.ybcomponent.widget.viewTestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkageTest {
    private val activity = viewTestActivity()

    /**
     * A 300x300 LinkageNestedScrollView with content 1000 tall, and over it a LinkageAppBar
     * 300 x [height] bound to it by id, as a header that follows the scroll.
     */
    private fun linked(linkage: String, start: String, end: String, height: Int = 100): Pair<LinkageNestedScrollView, LinkageAppBar> {
        // The attribute set carries the layout size, the linkage kind, the id of the scroll view
        // to follow and both offsets, and the bar reads it in its constructor.
        val attrs = sized()
            .addAttribute(R.attr.linkageScroll, linkage)
            .addAttribute(R.attr.linkageBindViewId, "@android:id/list")
            .addAttribute(R.attr.linkageStartOffset, start)
            .addAttribute(R.attr.linkageEndOffset, end).build()
        val scroll = LinkageNestedScrollView(activity).apply {
            // Must equal `linkageBindViewId`, `@android:id/list`, so the bar can find its scroll
            // view.
            id = android.R.id.list
            addView(View(activity).apply { minimumHeight = 1000 })
        }
        val bar = LinkageAppBar(activity, attrs)
        // The bar is added second, so it draws over the scroll view, and both share one
        // `FrameLayout` parent.
        activity.setContentView(FrameLayout(activity).apply { addView(scroll, 300, 300); addView(bar, 300, height) })
        idle()
        return scroll to bar
    }

    /** As in XML, where every view has its layout size. */
    private fun sized() = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.layout_width, "match_parent").addAttribute(android.R.attr.layout_height, "wrap_content")

    /**
     * Advances the main looper's clock by `ms` and runs what falls due; with 0 it runs only what
     * is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * x 150 is the middle of the 300 px wide views; only y varies between events.
     */
    private fun touch(view: View, action: Int, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 150f, y, 0))

    /** Pulls down from y 10 by [by] px and lays out. */
    private fun pullDown(view: View, by: Float) {
        // Two moves, the first halfway, so the gesture passes the touch slop before the full
        // distance is reached.
        touch(view, MotionEvent.ACTION_DOWN, 10f)
        touch(view, MotionEvent.ACTION_MOVE, 10f + by / 2)
        touch(view, MotionEvent.ACTION_MOVE, 10f + by)
        idle()
    }

    @Test
    fun scrollBetweenTheOffsetsDrivesAlphaAndPullsDriveZoomAndExtend() {
        val (scroll, bar) = linked("alpha", "100px", "300px")
        // (200 - 100) / (300 - 100) = 0.5. At 400, past the end, alpha stops at 1, and at 50,
        // before the start, it is 0.
        scroll.scrollTo(0, 200)
        assertEquals(0.5f, bar.alpha, 0.01f)            // halfway from start to end
        scroll.scrollTo(0, 400)
        assertEquals(1f, bar.alpha, 0f)
        scroll.scrollTo(0, 50)                           // before the start offset
        assertEquals(0f, bar.alpha, 0f)

        val (zoomScroll, zoomed) = linked("zoom", "0px", "300px")
        // A 110 px pull adds 44 px of width. The test expects it to shrink back to 300 within 500
        // ms of release.
        pullDown(zoomScroll, 110f)
        assertEquals(300 + 44, zoomed.width)             // 55px at the 0.8 ratio
        touch(zoomScroll, MotionEvent.ACTION_UP, 120f)
        idle(500)
        assertEquals(300, zoomed.width)

        val (extendScroll, extended) = linked("extend", "0px", "400px", height = 200)
        // Extend grows the height by the whole pull, 150 px.
        pullDown(extendScroll, 150f)
        assertEquals(200 + 150, extended.height)
        touch(extendScroll, MotionEvent.ACTION_UP, 160f)  // grown past half way: stretches to the end offset
        idle(600)
        assertEquals(400, extended.height)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun offsetsGivenInDpAreMetAtDensityTwo() {
        // At density 2, 20dp and 120dp are 40 and 240 px, so scroll 140 gives (140 - 40) / 200 =
        // 0.5.
        val (scroll, bar) = linked("alpha", "20dp", "120dp")
        scroll.scrollTo(0, 140)                          // 70dp, half way from 20dp to 120dp
        assertEquals(0.5f, bar.alpha, 0.01f)

        val (extendScroll, extended) = linked("extend", "0dp", "150dp", height = 120)
        // The pull itself is in px and is not scaled, giving 120 + 140 = 260, while the end offset
        // of 150dp becomes 300 px.
        pullDown(extendScroll, 140f)
        assertEquals(120 + 140, extended.height)
        touch(extendScroll, MotionEvent.ACTION_UP, 150f)
        idle(600)
        assertEquals(300, extended.height)               // the end offset, 150dp
    }

    @Test
    fun alphaAfterReleaseFollowsTheScrollPositionOverTwoDrags() {
        // At density 1 the offsets are 40 and 240 px. A 160 px upward drag scrolls 144, and (144 -
        // 40) / 200 = 0.52. The next 96 px drag also loses 16 to slop and adds 80, giving 224 and
        // (224 - 40) / 200 = 0.92.
        val (scroll, bar) = linked("alpha", "40dp", "240dp")
        pullDown(scroll, -160f)                          // drags up; the first 16px are touch slop
        touch(scroll, MotionEvent.ACTION_UP, -150f)
        idle(600)
        assertEquals(144, scroll.scrollY)
        assertEquals(0.52f, bar.alpha, 0.01f)
        pullDown(scroll, -96f)
        touch(scroll, MotionEvent.ACTION_UP, -86f)
        idle(600)
        assertEquals(224, scroll.scrollY)
        assertEquals(0.92f, bar.alpha, 0.01f)
    }

    @Test
    fun extendRecoveryReturnsOnReleaseAndAlphaRestoresToItsFirstValue() {
        // Unlike `extend`, `extend_recovery` grows while pulled but returns to its first height,
        // 200, after release.
        val (scroll, bar) = linked("extend_recovery", "0px", "400px", height = 200)
        pullDown(scroll, 150f)
        assertEquals(350, bar.height)
        touch(scroll, MotionEvent.ACTION_UP, 160f)
        idle(600)
        assertEquals(200, bar.height)

        val (alphaScroll, faded) = linked("alpha", "100px", "300px")
        alphaScroll.scrollTo(0, 300)
        // Touch down records the bar's alpha at that moment, and `restoreEffector` puts that value
        // back after the scroll has changed it.
        faded.restoreEffector()                           // nothing captured yet: left as it is
        assertEquals(1f, faded.alpha, 0f)
        faded.alpha = 0.8f
        touch(alphaScroll, MotionEvent.ACTION_DOWN, 10f)  // captures 0.8
        alphaScroll.scrollTo(0, 400)
        assertEquals(1f, faded.alpha, 0f)
        faded.restoreEffector()
        assertEquals(0.8f, faded.alpha, 0f)
    }

    @Test
    fun aNewTouchAwayFromTheTopStartsFromTheLastVirtualScroll() {
        // The listener records each event's y. After a scroll away from the top, a down at a new
        // point is expected to report the same y as the previous event, because the virtual scroll
        // carries on from where it was.
        val (scroll, _) = linked("none", "0px", "0px")
        val seen = mutableListOf<Float>()
        scroll.addOnScrollListener(object : OnScrollListener {
            override fun onScroll(ev: MotionEvent, oldScrollX: Float, oldScrollY: Float) = false.also { seen += ev.y }
        })
        scroll.scrollTo(0, 200)
        touch(scroll, MotionEvent.ACTION_DOWN, 100f)
        touch(scroll, MotionEvent.ACTION_UP, 100f)
        touch(scroll, MotionEvent.ACTION_DOWN, 40f)      // another point: the virtual scroll stays
        assertEquals(seen[seen.size - 2], seen.last(), 0f)
    }

    @Test
    fun aBarWithoutLinkageOrWithAZeroEndOffsetIsLeftAlone() {
        // With linkage `none`, or an end offset of 0, scrolling leaves alpha at 1.
        val (scroll, bar) = linked("none", "100px", "300px")
        scroll.scrollTo(0, 50)
        assertEquals(1f, bar.alpha, 0f)
        val (scroll2, bar2) = linked("alpha", "100px", "0px")
        scroll2.scrollTo(0, 50)
        assertEquals(1f, bar2.alpha, 0f)
    }

    @Test
    fun layoutParamsReadTheLinkageAttrsAndCopyFromOtherParams() {
        // `sized()` supplies the width and height that layout params built from an attribute set
        // need.
        val attrs = sized()
            .addAttribute(R.attr.linkageScroll, "zoom").addAttribute(R.attr.linkageStartOffset, "20px").build()
        val lp = LinkageLayoutParams(activity, attrs)
        assertEquals(ViewLinkage.ZOOM, lp.viewLinkage)
        // A px offset reads back as the same number.
        assertEquals(20f, lp.linkageStartOffset, 0f)     // stored in px

        // Copying from another `LinkageLayoutParams` keeps the linkage kind and the margins, and
        // copying from plain `MarginLayoutParams` keeps the margins.
        val copy = LinkageLayoutParams(lp.apply { setMargins(1, 2, 3, 4) })
        assertEquals(ViewLinkage.ZOOM, copy.viewLinkage)
        assertEquals(4, copy.bottomMargin)
        val margins = ViewGroup.MarginLayoutParams(10, 10).apply { setMargins(5, 6, 7, 8) }
        assertEquals(listOf(5, 6, 7, 8), LinkageLayoutParams(margins).run { listOf(leftMargin, topMargin, rightMargin, bottomMargin) })
    }
}
