package com.ellevik.ybcomponent.base.adapter

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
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
    class DragAdapter(private val fixed: Int = 2) : ItemAdapter(items("a", "b", "c", "d")), DragRecyclerViewItemHelper.IDragItemCallback {
        override fun onMoveData(fromPosition: Int, toPosition: Int) = dataList
        override fun isItemDraggable(position: Int) = position != fixed
    }

    private val adapter = DragAdapter()
    private val names get() = adapter.dataList.map { it.name }

    /** Long-presses at y, then drags to each of ys and lets go. */
    private fun RecyclerView.longPressDrag(y: Float, vararg ys: Float) {
        fun touch(action: Int, y: Float) = dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, y)
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS)
        ys.forEach { touch(MotionEvent.ACTION_MOVE, it); idle() }
        touch(MotionEvent.ACTION_UP, ys.last()); idle()
    }

    @Test
    fun longPressDragMovesTheItemInTheData() {
        val rv = laidOut(adapter)
        DragRecyclerViewItemHelper().init(rv)
        rv.longPressDrag(20f, 40f, 70f)
        assertEquals(listOf("b", "a", "c", "d"), names)
        assertEquals(listOf("b", "a", "c", "d"), rv.shown())
        assertEquals(1f, rv.getChildAt(1).alpha)
        // item 2 is not draggable: nothing crosses it, and it does not move itself
        rv.longPressDrag(60f, 80f, 110f)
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
        assertEquals(listOf("b", "c", "a", "d"), free.dataList.map { it.name })
        assertEquals(listOf("b", "c", "a", "d"), rv.shown())
    }

    @Test
    fun initNeedsAnAdapterWithTheCallback() {
        assertThrows(NullPointerException::class.java) { DragRecyclerViewItemHelper().init(laidOut(ItemAdapter(items()))) }
    }

    @Test
    fun moveRecyclerViewItemShiftsTheItemAndIgnoresBadIndices() {
        val rv = laidOut(adapter)
        Utils.moveRecyclerViewItem(adapter, 0, 3)
        assertEquals(listOf("b", "c", "d", "a"), rv.shown())
        Utils.moveRecyclerViewItem(adapter, 3, 1)
        assertEquals(listOf("b", "a", "c", "d"), names)
        Utils.moveRecyclerViewItem(adapter, 0, 4)
        Utils.moveRecyclerViewItem(adapter, -1, 0)
        assertEquals(listOf("b", "a", "c", "d"), names)
    }
}
