/*
 * Robolectric tests of BaseRecyclerViewAdapter through the ItemAdapter, items, laidOut and shown
 * helpers. Listeners append what they receive to got, which each test starts empty because JUnit
 * builds a new instance per test, and the assertions compare it, or the shown names, in order.
 * Each data call is followed by its notify call so the RecyclerView rebinds.
 */
package com.ellevik.ybcomponent.base.adapter

import android.os.SystemClock
import android.view.MotionEvent
import com.ellevik.ybcomponent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class BaseRecyclerViewAdapterTest {
    private val got = mutableListOf<Any?>()

    @Test
    fun itemClickReachesListenerWithDataAndPosition() {
        val adapter = ItemAdapter(items("a", "b", "c"))
        adapter.setOnItemClickListener { _, _, bean, pos -> got.addAll(listOf(bean, pos)) }
        adapter.setOnItemLongClickListener { _, _, bean, pos -> got.addAll(listOf("long", bean, pos)); true }
        adapter.setOnDownListener { _, _, bean, pos -> got.addAll(listOf("down", bean, pos)) }
        val rv = laidOut(adapter)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick()
        // Each click and long click also reaches the down listener, after the click or long-click
        // listener, and both get the bean and the adapter position.
        assertEquals(listOf(Item("b"), 1, "down", Item("b"), 1, "long", Item("c"), 2, "down", Item("c"), 2), got)
    }

    @Test
    fun dataCallsChangeWhatTheListShows() {
        val adapter = ItemAdapter(items("c", "a"))
        val rv = laidOut(adapter)
        assertEquals(listOf("c", "a"), rv.shown())
        adapter.addItemData(Item("b")); adapter.notifyItemInserted(2)
        assertEquals(listOf("c", "a", "b"), rv.shown())
        adapter.sort(compareBy { it.name }); adapter.notifyDataSetChanged()
        assertEquals(listOf("a", "b", "c"), rv.shown())
        // Inserting the list at index 1 of a, b, c gives a, x, y, b, c; subList then takes index 1
        // up to but not including 3.
        adapter.addItemData(1, items("x", "y")); adapter.notifyItemRangeInserted(1, 2)
        assertEquals(listOf("a", "x", "y", "b", "c"), rv.shown())
        assertEquals(items("x", "y"), adapter.subList(1, 3))
        // Removing index 1 takes x, then y is removed by value; one range notice covers both.
        adapter.removeItemData(1); adapter.removeItemData(Item("y")); adapter.notifyItemRangeRemoved(1, 2)
        assertEquals(listOf("a", "b", "c"), rv.shown())
        adapter.setItemData(0, Item("z")); adapter.notifyItemChanged(0)
        assertEquals(listOf("z", "b", "c"), rv.shown())
        adapter.setItemData(items("w")); adapter.notifyDataSetChanged()
        assertEquals(listOf("w"), rv.shown())
        adapter.clearItemData(); adapter.notifyDataSetChanged()
        assertEquals(listOf<String>(), rv.shown())
    }

    @Test
    fun longPressMenuClickReachesMenuListener() {
        val adapter = ItemAdapter(items("a", "b"))
        adapter.setOnItemMenuLongClickListener({ _, _, item, bean, pos -> got.addAll(listOf(item.itemId, bean, pos)); true }, R.menu.item_menu)
        val rv = laidOut(adapter)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The shadow's menu listener is called with the popup's first item, and the adapter's
        // listener gets that item's id with bean b at position 1.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        assertEquals(listOf(R.id.item_menu_delete, Item("b"), 1), got)
        // a plain click has no menu listener, so it opens none
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertSame(popup, ShadowPopupMenu.getLatestPopupMenu())
    }

    @Test
    fun touchScalesTheHeldItemAndReachesTouchListener() {
        val adapter = ItemAdapter(items("a")).setEnableTouchScaleAnimation(true, .9f)
            .setOnItemTouchListener { _, ev -> got += ev.action; false }
        val item = laidOut(adapter).getChildAt(0)
        item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Scale is checked right after each dispatch with zero tolerance: 0.9 while held, 1 after
        // release, and the touch listener returning false still sees both actions.
        assertEquals(.9f, item.scaleX, 0f)
        item.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(1f, item.scaleX, 0f)
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), got)
    }

    @Test
    fun badPositionsAndEmptyListsAreRefused() {
        val empty = ItemAdapter(items())
        assertNull(empty.itemDataOfFirst)
        assertNull(empty.itemDataOfLast)
        // Inserting at index 0 of an empty list is refused, so add accepts only indexes inside the
        // current list.
        assertFalse(empty.addItemData(0, Item("a")))
        val adapter = ItemAdapter(items("a", "b"))
        // For a two-item list, -1 and 2 are refused by get, set, remove and add: set and remove
        // give null, add gives false.
        for (bad in listOf(-1, 2)) {
            assertNull(adapter.getItemData(bad))
            assertNull(adapter.setItemData(bad, Item("x")))
            assertNull(adapter.removeItemData(bad))
            assertFalse(adapter.addItemData(bad, Item("x")))
        }
        assertNull(adapter.removeItemData(Item("x")))
        assertEquals(-1, adapter.getItemDataPosition(Item("x")))
        assertNull(adapter.subList(2, 1))
        // The list is unchanged after every refused call.
        assertEquals(items("a", "b"), adapter.dataList)
        assertNull(laidOut(adapter).let { adapter.getHolder(5) })
    }
}
