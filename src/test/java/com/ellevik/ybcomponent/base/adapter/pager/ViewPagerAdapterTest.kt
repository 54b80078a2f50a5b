/*
 * Tests a ViewPager adapter over three fixed TextViews: which pages are attached as the current
 * page moves, the click report, a listener that builds and removes pages itself, and out-of-range
 * positions. shown collects the texts of the pager's attached children and sorts them, so the
 * checks do not depend on child order.
 */
package com.ellevik.ybcomponent.base.adapter.pager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ellevik.ybcomponent.base.adapter.OnViewPagerAdapterListener
import com.ellevik.ybcomponent.base.adapter.activity
import com.ellevik.ybcomponent.base.adapter.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewPagerAdapterTest {
    private val a = activity()
    private val pages = (0..2).map { TextView(a).apply { text = "p$it" } }
    private val pager = ViewPager(a)
    private fun shown() = (0 until pager.childCount).map { (pager.getChildAt(it) as TextView).text.toString() }.sorted()

    @Test
    fun pagerInstantiatesAndDestroysPageViewsAndReportsClicks() {
        val adapter = ViewPagerAdapter(pages)
        val clicks = mutableListOf<String>()
        adapter.setOnItemClickListener { ad, v, pos, type -> clicks += "${(v as TextView).text}@$pos/$type".also { assertEquals(adapter, ad) } }
        pager.adapter = adapter
        a.setContentView(pager); idle()
        // ViewPager keeps the current page and one neighbour on each side by default, so page 0
        // brings in p0 and p1.
        assertEquals(listOf("p0", "p1"), shown())
        pager.setCurrentItem(2, false); idle()
        // At page 2, p1 stays as the neighbour and p0 is destroyed.
        assertEquals(listOf("p1", "p2"), shown())
        pages[2].performClick()
        // The listener receives the adapter itself, the clicked view, position 2, and a type the
        // test also expects to be 2.
        assertEquals(listOf("p2@2/2"), clicks)
    }

    @Test
    fun listenerBuildsAndDestroysItsOwnPages() {
        val adapter = ViewPagerAdapter(pages)
        val log = mutableListOf<String>()
        adapter.setOnViewPagerAdapterListener(object : OnViewPagerAdapterListener {
            override fun instantiateItem(container: ViewGroup, position: Int, childCount: Int) =
                TextView(a).apply { text = "own$position"; container.addView(this); log += "+$position" }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any, childCount: Int): Boolean {
                log += "-$position"
                // It records the destroy and returns false; the test still expects page 0's view
                // to be gone from the pager.
                return false
            }
        })
        pager.adapter = adapter
        a.setContentView(pager); idle()
        pager.setCurrentItem(2, false); idle()
        assertEquals(listOf("own1", "own2"), shown())
        // Pages 0 and 1 are built at the first layout, page 2 on the jump, and page 0 is destroyed
        // as it leaves the kept range.
        assertEquals(listOf("+0", "+1", "+2", "-0"), log)
    }

    @Test
    fun outOfRangePositionGetsAnEmptyPlaceholder() {
        val adapter = ViewPagerAdapter(pages)
        // Three pages cover positions 0 to 2, so position 3 has no item.
        assertEquals(null, adapter.getItem(3))
        val placeholder = adapter.instantiateItem(pager, 3)
        assertNotNull(placeholder as View)
        // instantiateItem still returns a View but adds nothing to the pager.
        assertEquals(0, pager.childCount)
    }
}
