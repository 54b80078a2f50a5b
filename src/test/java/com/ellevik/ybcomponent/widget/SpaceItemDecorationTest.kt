package com.ellevik.ybcomponent.widget

import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellevik.ybcomponent.base.adapter.ItemAdapter
import com.ellevik.ybcomponent.base.adapter.items
import com.ellevik.ybcomponent.base.adapter.laidOut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpaceItemDecorationTest {
    private fun offsets(decoration: SpaceItemDecoration, lm: (android.content.Context) -> RecyclerView.LayoutManager): List<String> {
        val rv = laidOut(ItemAdapter(items("a", "b", "c", "d")), lm)
        val r = Rect()
        return (0 until 4).map {
            decoration.getItemOffsets(r, rv.getChildAt(it), rv, RecyclerView.State())
            "${r.left},${r.top},${r.right},${r.bottom}"
        }
    }

    @Test
    fun gridOffsetsFollowTheSpanRules() {
        // vertical 3-span grid: no top for the first row, bottom for every item
        assertEquals(listOf("0,0,0,30", "0,0,0,30", "0,0,0,30", "0,30,0,30"),
            offsets(SpaceItemDecoration().spaceRect(Rect(0, 30, 0, 30))) { GridLayoutManager(it, 3) })
        // horizontal 3-span grid: the spacing is split so inner gaps stay equal
        assertEquals(listOf("0,0,20,0", "10,0,10,0", "20,0,0,0", "0,0,20,0"),
            offsets(SpaceItemDecoration().spaceRect(Rect(30, 30, 30, 30))) {
                GridLayoutManager(it, 3, RecyclerView.HORIZONTAL, false) })
    }

    @Test
    fun linearListsTakeTheWholeSpacing() {
        val down = SpaceItemDecoration(null, 30)
        assertEquals(List(4) { "0,0,0,30" }, offsets(down) { LinearLayoutManager(it) })
        assertEquals(List(4) { "0,0,30,0" }, offsets(down) { LinearLayoutManager(it, RecyclerView.HORIZONTAL, false) })
        assertEquals(List(4) { "0,20,0,0" }, offsets(SpaceItemDecoration().spaceTop(20)) { LinearLayoutManager(it) })
    }
}
