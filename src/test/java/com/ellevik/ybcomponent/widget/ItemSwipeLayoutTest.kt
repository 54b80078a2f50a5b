/*
 * Tests ItemSwipeLayout by feeding it synthetic touch gestures and checking where its item view
 * comes to rest and which menu clicks reach the listener. The drag helper turns a row of x
 * positions into a down, move and up sequence. settle runs the main looper and the layout's scroll
 * so animations finish. menus installs text views whose text identifies them in the click log. The
 * first test hosts items in a RecyclerView and opens them from the end edge; the second builds a
 * layout from attributes with start gravity.
 */
package com.ellevik.ybcomponent.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.base.adapter.BaseViewHolder
import com.ellevik.ybcomponent.base.adapter.ItemAdapter
import com.ellevik.ybcomponent.base.adapter.activity
import com.ellevik.ybcomponent.base.adapter.idle
import com.ellevik.ybcomponent.base.adapter.items
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ItemSwipeLayoutTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty log.
     */
    private val clicks = mutableListOf<String>()

    /**
     * The first x is ACTION_DOWN and the last is ACTION_UP, with MOVE in between, so two equal
     * values make a tap at that x; every event uses y = 20.
     */
    private fun ItemSwipeLayout.drag(vararg xs: Float) = xs.forEachIndexed { i, x ->
        val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
        dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 20f, 0))
    }
    /**
     * 30 rounds of 20 ms give 600 ms of looper time, and computeScroll is called after each round
     * so any scroll in progress moves on.
     */
    private fun ItemSwipeLayout.settle() = repeat(30) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); computeScroll() }
    /**
     * Menu views are passed to setSwipeViews in the order of the names.
     */
    private fun ItemSwipeLayout.menus(vararg names: String) = setSwipeViews(*names.map { n -> TextView(context).apply { text = n } }.toTypedArray())

    @Test
    fun swipeOpensTheItemMenuAndMenuClickReachesListener() {
        val adapter = object : ItemAdapter(items("a", "b")) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
                ItemSwipeLayout(parent.context).apply {
                    // Width -1 is MATCH_PARENT and height is 40 px.
                    layoutParams = RecyclerView.LayoutParams(-1, 40)
                    addView(TextView(context))
                    menus("del", "top")
                    // The text plus the index, so "top1" means the view "top" reported as index 1.
                    setOnSwipeItemClickListener { _, v, which -> clicks += "${(v as TextView).text}$which" }
                })
        }
        val a = activity()
        val rv = RecyclerView(a).also { it.layoutManager = LinearLayoutManager(a); it.adapter = adapter }
        a.setContentView(rv)
        // Runs up to 30 main-looper tasks so the RecyclerView can attach and lay out its two
        // items.
        repeat(30) { shadowOf(Looper.getMainLooper()).runOneTask() }
        assertFalse("items keep asking for layout", rv.isLayoutRequested)
        val item = rv.getChildAt(1) as ItemSwipeLayout
        val w = item.width.toFloat()
        // The finger travels 140 px toward the start, but the item view opens only to -100.
        item.drag(w - 10, w - 150, w - 150)
        assertEquals(-100, item.itemView!!.left)
        // A tap 10 px from the end reaches "top" (index 1), and one 60 px in reaches "del" (index
        // 0).
        item.drag(w - 10, w - 10)
        item.drag(w - 60, w - 60)
        assertEquals(listOf("top1", "del0"), clicks)
        item.drag(20f, 20f)  // a tap on the open item closes it
        // The close is animated, so it must settle before left is checked.
        item.settle()
        assertEquals(0, item.itemView!!.left)
    }

    @Test
    fun startGravityFromAttrsOpensRightwardAndShortDragSettlesBack() {
        val a = activity()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.itemSwipeGravity, "start")
            .addAttribute(R.attr.itemSwipeItemMinWidth, "30px").build()
        // One menu, with a 30 px minimum width from the attributes.
        val item = ItemSwipeLayout(a, attrs).apply { addView(TextView(a)); menus("x") }
        a.setContentView(item, ViewGroup.LayoutParams(200, 40)); idle()
        item.setOnSwipeItemClickListener { _, v, which -> clicks += "x$which" }
        // A 4 px drag is too short to open it, so after settling the item is back at 0.
        item.drag(10f, 12f, 14f, 14f)
        item.settle()
        assertEquals(0, item.itemView!!.left)
        // A 90 px drag toward the end opens the item only as far as the 30 px menu width.
        item.drag(10f, 100f, 100f)
        assertEquals(30, item.itemView!!.left)
        // x = 5 falls inside the 30 px menu at the start edge.
        item.drag(5f, 5f)
        assertEquals(listOf("x0"), clicks)
    }
}
