/*
 * Tests view preinflation. LayoutInflaterOptimize inflates views for a layout off the main thread
 * and hands each ready view out once. LayoutOptimizeHelper inflates in the RecyclerView's own
 * context until its preloaded view is ready. The inflated helper polls up to 200 times, sleeping
 * 10 ms and draining the main looper on each pass, so results posted back can be delivered; that
 * allows about two seconds.
 */
package com.ellevik.ybcomponent.base.adapter.layoutcache

import android.R.layout.simple_list_item_1
import android.view.View
import com.ellevik.ybcomponent.base.adapter.ItemAdapter
import com.ellevik.ybcomponent.base.adapter.idle
import com.ellevik.ybcomponent.base.adapter.items
import com.ellevik.ybcomponent.base.adapter.laidOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutOptimizeHelperTest {
    private val rv = laidOut(ItemAdapter(items("a")))

    /** Waits for the background inflations to come back to the main thread. */
    private fun inflated(n: Int, pool: () -> Int) {
        // Returns as soon as the count reaches n. If it never does, the loop just ends and the
        // assertions that follow report the failure.
        repeat(200) { if (pool() >= n) return; Thread.sleep(10); idle() }
    }

    @Test
    fun cacheHandsOutPreinflatedViewsUntilItsPoolIsEmpty() {
        val cache = LayoutInflaterOptimize()
        val pool = mutableListOf<View>()
        cache.preload(rv, simple_list_item_1, 2)
        // Each poll takes at most one view from the cache and keeps it.
        inflated(2) { cache.getView(simple_list_item_1)?.let { pool += it }; pool.size }
        assertEquals(2, pool.size)
        assertNotSame(pool[0], pool[1])
        // Handed-out views have no parent, so a caller can add them anywhere.
        assertNull(pool[0].parent)
        // Once both preloaded views are taken, the pool is empty and getView returns null.
        assertNull(cache.getView(simple_list_item_1))
    }

    @Test
    fun helperInflatesInPlaceUntilItsPreloadedViewComesBack() {
        val helper = LayoutOptimizeHelper(rv, simple_list_item_1, 1)
        // Before the preload is ready, the view comes from inflating in place with the
        // RecyclerView's context.
        assertSame(rv.context, helper.getView(rv, simple_list_item_1).context)
        var preloaded: View? = null
        inflated(1) {
            // A preloaded view is told apart by its context, which differs from the
            // RecyclerView's.
            preloaded = helper.getView(rv, simple_list_item_1).takeIf { it.context !== rv.context }
            if (preloaded == null) 0 else 1
        }
        assertNotNull(preloaded)
    }
}
