/*
 * Tests the multi-select delegate through MultiAdapter, which passes the adapter's bind,
 * holder-change and item-click calls on to it. Listener writes each per-row change as
 * "pos=checked" and each select-all report as "all=flag" into log, so a test can compare the exact
 * order of callbacks. show installs a listener that selects nothing initially, lays the list out
 * and then clears log, so only later events are compared. The cases cover maximum and minimum
 * counts, replacing the last choice, click types, bulk setters, and keeping statuses in step with
 * inserts, removals and clears.
 */
package com.ellevik.ybcomponent.base.adapter.delegate

import androidx.recyclerview.widget.RecyclerView
import com.ellevik.ybcomponent.base.adapter.BaseViewHolder
import com.ellevik.ybcomponent.base.adapter.Item
import com.ellevik.ybcomponent.base.adapter.ItemAdapter
import com.ellevik.ybcomponent.base.adapter.items
import com.ellevik.ybcomponent.base.adapter.laidOut
import com.ellevik.ybcomponent.base.adapter.listener.IMultiSelectListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An adapter joined to a DelegateMultiSelect the way an app joins them: bind, holder changes, item clicks. */
class MultiAdapter(vararg names: String, setup: DelegateMultiSelect<Item, BaseViewHolder>.() -> Unit = {}) : ItemAdapter(items(*names)) {
    // The property initializer runs before the init block, so limits and listeners set in setup
    // are already in place when initAdapter joins the adapter.
    val multi = DelegateMultiSelect.create<Item, BaseViewHolder>().apply(setup)
    init {
        multi.initAdapter(this)
        // Only the position from the click is used; it becomes a toggle request to the delegate.
        setOnItemClickListener { _, _, _, pos -> multi.onItemClick(pos) }
    }
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        multi.onBindViewHolder(holder, position)
    }
    override fun onHolderChange(holder: BaseViewHolder, position: Int, status: Int) =
        multi.onHolderChange(holder, position, status)
}

@RunWith(RobolectricTestRunner::class)
class DelegateMultiSelectTest {
    private val log = mutableListOf<String>()
    private val adapter = MultiAdapter("a", "b", "c", "d")
    private val multi = adapter.multi
    private val selected get() = multi.multiSelectDataList.map { it.name }

    private inner class Listener(val initial: (Int) -> Boolean) : IMultiSelectListener<BaseViewHolder> {
        override fun onInitMultiSelect(pos: Int) = initial(pos)
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int, isSingle: Boolean) {}
        override fun onMultiSelectChange(a: RecyclerView.Adapter<BaseViewHolder>, h: BaseViewHolder?,
                                         pos: Int, isChecked: Boolean, user: Boolean) { log += "$pos=$isChecked" }
        override fun onMultiSelectAll(a: RecyclerView.Adapter<BaseViewHolder>, all: Boolean, user: Boolean) { log += "all=$all" }
    }

    private fun show(): RecyclerView {
        multi.setOnMultiSelectChangeListener(Listener { false })
        // log is cleared after layout, so callbacks made while the rows were first bound are left
        // out of the comparisons.
        return laidOut(adapter).also { log.clear() }
    }
    private fun RecyclerView.click(vararg pos: Int) =
        pos.forEach { findViewHolderForAdapterPosition(it)!!.itemView.performClick() }

    @Test
    fun itemClicksSelectUpToMaxThenReplaceTheLast() {
        multi.setMaxMultiSelectCount(2)
        show().click(0, 1, 2)
        assertEquals(listOf("a", "c"), selected)
        // With a maximum of 2, "all" turns true as soon as two rows are chosen, not when all four
        // are. The third click first unchecks row 1, the last choice, and then checks row 2.
        assertEquals(listOf("0=true", "all=false", "1=true", "all=true", "1=false", "all=false", "2=true", "all=true"), log)
    }

    @Test
    fun withoutReplaceTheMaxRefusesAndReportsUnchecked() {
        multi.setMaxMultiSelectCount(2)
        multi.setReplaceLastSelect(false)
        val rv = show()
        rv.click(0, 1, 2)
        assertEquals(listOf("a", "b"), selected)
        // The refused click is reported as "2=false", and the all flag stays true.
        assertEquals(listOf("2=false", "all=true"), log.takeLast(2))
        rv.click(1)
        // Clicking a chosen row clears it, and the count falls below the maximum, so the all flag
        // drops.
        assertEquals(listOf("a"), selected)
        assertFalse(multi.isSelectedAll)
    }

    @Test
    fun minCountIsFilledOnAttachAndBlocksDeselect() {
        // With these arguments the two-row minimum is filled from position 1, giving "b" and "c".
        multi.setMinMultiSelectCount(2, 1, false)
        val rv = show()
        assertEquals(listOf("b", "c"), selected)
        rv.click(2)
        // Clicking "c" would take the count below two, so it stays checked; the change is reported
        // as "2=true".
        assertEquals(listOf("2=true", "all=false"), log)
        multi.switchMultiSelectStatusAll()
        assertEquals(listOf("a", "b", "c", "d"), selected)
        assertTrue(multi.isSelectedAll)
        multi.switchMultiSelectStatusAll()
        // Switching back does not empty the list: two rows stay chosen, "a" and "b".
        assertEquals(listOf("a", "b"), selected)
    }

    @Test
    fun initialSelectionsCountOnceAndDisablingResetsTheCount() {
        // the minimum of 2 fills on from row 0, which init's listener selected
        val min = MultiAdapter("a", "b", "c", "d") { init(Listener { it == 0 }); setMinMultiSelectCount(2) }
        laidOut(min)
        assertEquals(listOf("a", "b"), min.multi.multiSelectDataList.map { it.name })
        // a listener set with setOnMultiSelectChangeListener gives the initial selection too
        val set = MultiAdapter("a", "b", "c") { setOnMultiSelectChangeListener(Listener { it == 2 }) }
        // No layout is needed here: setting the listener applies its initial choice at once.
        assertEquals(listOf("c"), set.multi.multiSelectDataList.map { it.name })
        // disabling with init resets the count and the all-selected flag with the slots
        multi.setMaxMultiSelectCount(2)
        show().click(0, 1)
        multi.setEnableMultiSelectAndInit(false)
        assertEquals(0, multi.selectedCount)
        assertFalse(multi.isSelectedAll)
    }

    @Test
    fun bulkSettersGiveTheStatusFromThePositionOn() {
        show()
        // From position 2 to the end: rows 2 and 3, "c" and "d". The call returns true.
        assertTrue(multi.setMultiSelectStatusOfFirst(2, true))
        assertEquals(listOf("c", "d"), selected)
        // With no position given, the change covers the whole list, so every row is cleared.
        assertTrue(multi.setMultiSelectStatusOfLast(false))
        assertEquals(listOf<String>(), selected)
        // with a maximum, a select stops there
        multi.setMaxMultiSelectCount(2)
        multi.setMultiSelectStatusOfFirst(true)
        // The select stops once two rows are chosen.
        assertEquals(listOf("a", "b"), selected)
    }

    @Test
    fun clickTypesAndDisabling() {
        val rv = show()
        multi.setItemClickType(1)
        rv.click(0, 0)
        multi.setItemClickType(2)
        rv.click(1, 0)
        // After these clicks under click types 1 and 2, no row is left chosen.
        assertEquals(listOf<String>(), selected)
        multi.setItemClickType(0)
        multi.setEnableMultiSelect(false)
        rv.click(3)
        // Once disabled, a click chooses nothing.
        assertFalse(multi.isExistSelect)
    }

    @Test
    fun statusesFollowDataChangesAndIgnoreBadPositions() {
        show()
        multi.setMultiSelectStatus(1, true)
        // -1 and 4 both lie outside the four rows.
        for (bad in listOf(-1, 4)) {
            multi.setMultiSelectStatus(bad, true)
            assertFalse(multi.getMultiSelectStatus(bad))
            assertFalse(multi.removeMultiSelectStatus(bad))
        }
        // The adapter and the delegate each get the insert; true marks the new row chosen, and the
        // existing statuses shift down by one.
        adapter.addItemData(0, Item("x")); multi.addItemData(0, true, Item("x"))
        assertEquals(listOf(true, false, true, false, false), multi.multiSelectStatusAll)
        // "b" leaves the adapter by value and the delegate by its new index, 2.
        adapter.removeItemData(Item("b")); multi.removeItemData(2)
        assertEquals(listOf("x"), selected)
        assertEquals(1, multi.selectedCount)
        adapter.clearItemData(); multi.clearItemData()
        assertFalse(multi.isExistSelect)
        assertFalse(multi.isSelectedAll)
    }

    @Test
    fun aListBrieflyShorterThanTheMinimumKeepsTheMinimum() {
        val short = MultiAdapter("a") { setMaxMultiSelectCount(3); setMinMultiSelectCount(2) }
        laidOut(short)    // bound while it holds one item
        short.addItemData(items("b", "c", "d"))
        short.multi.setMultiSelectStatus(1, true)
        short.multi.setMultiSelectStatus(0, false)    // refused: two is the minimum
        // The minimum of two still holds once the list has grown.
        assertEquals(listOf("a", "b"), short.multi.multiSelectDataList.map { it.name })
    }
}
