/*
 * Checks the offsets SpaceItemDecoration reports for four items under grid, staggered grid and
 * linear layout managers. The offsets helper lays out a RecyclerView with four items, asks the
 * decoration for each child's rect and writes it as "left,top,right,bottom", so one list of
 * strings can be compared across layout managers.
 */
package com.ellevik.ybcomponent.widget

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ellevik.ybcomponent.base.adapter.ItemAdapter
import com.ellevik.ybcomponent.base.adapter.items
import com.ellevik.ybcomponent.base.adapter.laidOut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpaceItemDecorationTest {
    /**
     * lm builds the layout manager from the context that laidOut supplies.
     */
    private fun offsets(decoration: SpaceItemDecoration, lm: (android.content.Context) -> RecyclerView.LayoutManager): List<String> {
        val rv = laidOut(ItemAdapter(items("a", "b", "c", "d")), lm)
        // The same Rect goes to every call and is read right after each one.
        val r = Rect()
        return (0 until 4).map {
            // Each call gets a fresh RecyclerView.State.
            decoration.getItemOffsets(r, rv.getChildAt(it), rv, RecyclerView.State())
            "${r.left},${r.top},${r.right},${r.bottom}"
        }
    }

    @Test
    fun gridOffsetsSplitTheSpacingAcrossTheSpans() {
        // 12 px on every side.
        val space = SpaceItemDecoration().spaceRect(Rect(12, 12, 12, 12))
        // vertical 3-column grids: column c gets left c*12/3 and right 12-(c+1)*12/3 (12 px gaps),
        // no top for the first row, bottom for every item
        val vertical = listOf("0,0,8,12", "4,0,4,12", "8,0,0,12", "0,12,8,12")
        // Grid and staggered grid with three spans must yield identical offsets.
        assertEquals(vertical, offsets(space) { GridLayoutManager(it, 3) })
        assertEquals(vertical, offsets(space) { StaggeredGridLayoutManager(3, RecyclerView.VERTICAL) })
        // horizontal 2-row grid: the items of a column share its left and right; the rows split 12 px
        assertEquals(listOf("12,0,12,6", "12,6,12,0", "12,0,12,6", "12,6,12,0"),
            offsets(space) { GridLayoutManager(it, 2, RecyclerView.HORIZONTAL, false) })
    }

    @Test
    fun linearListsTakeTheWholeSpacing() {
        // A linear list puts the whole 30 px after each item: at the bottom when vertical and at
        // the right when horizontal.
        val down = SpaceItemDecoration(null, 30)
        assertEquals(List(4) { "0,0,0,30" }, offsets(down) { LinearLayoutManager(it) })
        assertEquals(List(4) { "0,0,30,0" }, offsets(down) { LinearLayoutManager(it, RecyclerView.HORIZONTAL, false) })
        // Unlike the grid's first row, a linear list gives even its first item the 20 px top.
        assertEquals(List(4) { "0,20,0,0" }, offsets(SpaceItemDecoration().spaceTop(20)) { LinearLayoutManager(it) })
    }
}
