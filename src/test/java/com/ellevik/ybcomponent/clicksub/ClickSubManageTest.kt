/*
 * Tests ClickSubManage, obtained from get(), which lets several click and long-click listeners
 * subscribe to one view. The tests add listeners, remove them per view or by listener across all
 * views, fire clicks, and check the order in log and the answers of the contains queries. The
 * lookup test gives two views fixed hash codes, so the maps meet them in a known order and a query
 * has to go past a view with an emptied list. The last test feeds null listeners, null views and
 * unknown listeners, and expects no change and no exception.
 */
package com.ellevik.ybcomponent.clicksub

import android.view.View
import com.ellevik.ybcomponent.base.adapter.activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClickSubManageTest {
    private val subs = ClickSubManage.get()
    private val a = activity()
    private val view = View(a)
    private val other = View(a)
    private val log = mutableListOf<String>()

    @Test
    fun bothClickSubscribersRunAndARemovedOneDoesNot() {
        val one = View.OnClickListener { log += "one" }
        val two = View.OnClickListener { log += "two" }
        subs.addOnClickListener(view, one)
        subs.addOnClickListener(view, two)
        // Both subscribers run, in the order they were added.
        view.performClick()
        subs.removeOnClickListener(view, one)
        view.performClick()
        assertEquals(listOf("one", "two", "two"), log)
        assertTrue(subs.containsClick(view, two))
        assertFalse(subs.containsClick(view, one))
        // Without a listener argument, every click subscriber of the view goes, and the next click
        // logs nothing.
        subs.removeOnClickListener(view)
        view.performClick()
        assertEquals(3, log.size)
        assertFalse(subs.containsClick(view))
    }

    @Test
    fun longClickSubscribersRunAndOneRemovedByListenerLeavesEveryView() {
        a.setContentView(android.widget.LinearLayout(a).apply { addView(view); addView(other) })
        // The two listeners return false and true; both still run on the first long click.
        val one = View.OnLongClickListener { log += "one"; false }
        val two = View.OnLongClickListener { log += "two"; true }
        subs.addOnLongClickListener(view, one)
        subs.addOnLongClickListener(view, two)
        subs.addOnLongClickListener(other, one)
        view.performLongClick()
        // Removing by listener alone drops it from every view, which leaves other with no
        // long-click subscriber.
        subs.removeOnLongClickListener(one)
        view.performLongClick()
        other.performLongClick()
        assertEquals(listOf("one", "two", "two"), log)
        assertFalse(subs.containsLongClick(other))
        subs.removeOnLongClickListener(view, two)
        assertFalse(subs.containsLongClick(view))
    }

    @Test
    fun listenerLookupsGoPastEmptyListsAndStayOnTheirView() {
        val first = object : View(a) { override fun hashCode() = 1 } // the maps meet it first
        val second = object : View(a) { override fun hashCode() = 2 }
        val click = View.OnClickListener { }
        val long = View.OnLongClickListener { false }
        subs.addOnLongClickListener(second, long)
        // long is registered only on second, so asking about view finds nothing.
        assertFalse(subs.containsLongClick(view, long))
        assertTrue(subs.containsLongClick(second, long))
        subs.addOnLongClick(first)
        subs.addOnClickListener(first, click)
        // After this removal, first still has an entry in the click map, but its list is empty.
        subs.removeOnClickListener(first, click)
        subs.addOnClickListener(second, click)
        // The search by listener goes past first's empty list and finds click on second.
        assertTrue(subs.containsClick(click))
        assertTrue(subs.containsLongClick(long))
        // Removes what this test added by listener.
        subs.removeOnClickListener(click); subs.removeOnLongClickListener(long)
    }

    @Test
    fun nullListenersAndUnknownViewsAreIgnored() {
        // A null listener is not stored.
        subs.addOnClickListener(view, null)
        assertFalse(subs.containsClick(view))
        // Removing a listener that was never added, and a null view, both do nothing.
        subs.removeOnClickListener(view, View.OnClickListener { })
        subs.removeOnLongClickListener(null as View?)
        assertFalse(subs.containsClick(null as View?))
        assertFalse(subs.containsLongClick(null as View.OnLongClickListener?))
    }
}
