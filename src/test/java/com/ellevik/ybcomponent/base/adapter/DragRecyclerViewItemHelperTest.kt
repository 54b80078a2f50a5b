/*
 * Tests the helper that reorders RecyclerView rows by long-press and drag, under linear, grid and
 * staggered layout managers, and also the Utils routine that moves one item. Each test builds the
 * four-row adapter from the list fixture, calls init on a new helper and plays a touch sequence
 * through longPressDrag. It then checks both the adapter's data order and the texts on screen.
 * DragAdapter is the callback the helper needs: onMoveData hands over the adapter's own list, and
 * isItemDraggable refuses one fixed position.
 */
package com.ellevik.ybcomponent.base.adapter

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ellevik.ybcomponent.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DragRecyclerViewItemHelperTest {
    /**
     * fixed defaults to 2, so row "c" cannot be dragged; passing -1 matches no position, which
     * makes every row draggable.
     */
    class DragAdapter(private val fixed: Int = 2) : ItemAdapter(items("a", "b", "c", "d")), DragRecyclerViewItemHelper.IDragItemCallback {
        /**
         * Returns the adapter's live list, so the moves the helper makes show up in dataList,
         * which the assertions read.
         */
        override fun onMoveData(fromPosition: Int, toPosition: Int) = dataList
        override fun isItemDraggable(position: Int) = position != fixed
    }

    private val adapter = DragAdapter()
    /**
     * A getter rather than a stored value, so every read gives the order after the latest drag.
     */
    private val names get() = adapter.dataList.map { it.name }

    /** Long-presses at (10, y), then drags to each of ys at x and lets go. */
    private fun RecyclerView.longPressDrag(y: Float, vararg ys: Float, x: Float = 10f) {
        // Each event has downTime 0, the current uptime and metaState 0, and goes through the
        // RecyclerView's own dispatch so its touch listeners see it.
        fun touch(action: Int, y: Float, x: Float = 10f) = dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, y)
        // Moves the main looper past the long-press timeout, with 100 ms to spare, so the press
        // counts as a long press before the first move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS)
        // Draining after every move lets the layout work each move posts run before the next
        // event.
        ys.forEach { touch(MotionEvent.ACTION_MOVE, it, x); idle() }
        // The finger lifts where the last move left it.
        touch(MotionEvent.ACTION_UP, ys.last(), x); idle()
    }

    @Test
    fun longPressDragMovesTheItemInTheData() {
        val rv = laidOut(adapter)
        DragRecyclerViewItemHelper().init(rv)
        // Rows are 40 px tall: y 20 is inside "a", the move to 40 starts the drag, and 70 lies
        // inside row 1, so "a" and "b" change places.
        rv.longPressDrag(20f, 40f, 70f)
        assertEquals(listOf("b", "a", "c", "d"), names)
        assertEquals(listOf("b", "a", "c", "d"), rv.shown())
        // After release the row that was dragged is back at full alpha.
        assertEquals(1f, rv.getChildAt(1).alpha)
        // item 2 is not draggable: nothing crosses it, and it does not move itself
        rv.longPressDrag(60f, 80f, 110f)
        // The press at y 100 lands on row 2 itself.
        rv.longPressDrag(100f, 70f, 40f)
        assertEquals(listOf("b", "a", "c", "d"), names)
    }

    @Test
    fun aFastDragMovesTheItemOverEveryRowItJumped() {
        val free = DragAdapter(fixed = -1)
        val rv = laidOut(free)
        DragRecyclerViewItemHelper().init(rv)
        // the first move only starts the drag; the next jumps 2.6 rows of 40 px: the target is row 2
        rv.longPressDrag(20f, 20f, 124f)
        // "a" has passed both "b" and "c", not only the neighbouring row.
        assertEquals(listOf("b", "c", "a", "d"), free.dataList.map { it.name })
        assertEquals(listOf("b", "c", "a", "d"), rv.shown())
    }

    @Test
    fun gridItemsDragAcrossTheSpansAndStaggeredOnesDownTheRows() {
        // 2-column grid of 40-px items, columns 160 px apart: a goes right onto b
        val grid = DragAdapter(fixed = -1)
        laidOut(grid) { GridLayoutManager(it, 2) }.also { DragRecyclerViewItemHelper().init(it) }
            .longPressDrag(20f, 20f, 20f, x = 190f)
        assertEquals(listOf("b", "a", "c", "d"), grid.dataList.map { it.name })
        // vertical 2-column staggered grid: a goes down onto c, the row below
        val staggered = DragAdapter(fixed = -1)
        laidOut(staggered) { StaggeredGridLayoutManager(2, RecyclerView.VERTICAL) }
            .also { DragRecyclerViewItemHelper().init(it) }.longPressDrag(20f, 80f, 80f)
        assertEquals(listOf("b", "c", "a", "d"), staggered.dataList.map { it.name })
    }

    @Test
    fun initNeedsAnAdapterWithTheCallback() {
        // ItemAdapter does not implement IDragItemCallback, and init is expected to throw
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { DragRecyclerViewItemHelper().init(laidOut(ItemAdapter(items()))) }
    }

    @Test
    fun moveRecyclerViewItemShiftsTheItemAndIgnoresBadIndices() {
        val rv = laidOut(adapter)
        // The item is moved, not swapped: "a" leaves index 0 and the rest shift up, giving b, c,
        // d, a.
        Utils.moveRecyclerViewItem(adapter, 0, 3)
        assertEquals(listOf("b", "c", "d", "a"), rv.shown())
        // Moving index 3 to 1 puts "a" back at index 1.
        Utils.moveRecyclerViewItem(adapter, 3, 1)
        assertEquals(listOf("b", "a", "c", "d"), names)
        // Index 4 is one past the last of four items and -1 is before the first; neither call
        // changes the list.
        Utils.moveRecyclerViewItem(adapter, 0, 4)
        Utils.moveRecyclerViewItem(adapter, -1, 0)
        assertEquals(listOf("b", "a", "c", "d"), names)
    }
}
