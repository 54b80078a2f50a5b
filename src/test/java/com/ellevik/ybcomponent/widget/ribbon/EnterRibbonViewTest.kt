/*
 * Plays ribbon items through `EnterRibbonView` with an adapter that logs "in label @line" on bind
 * and "out label @line" on destroy, so each test compares the log order after advancing the looper
 * clock. `Holder` moves `translationX` from 300 to 0 on enter and from 0 to -300 on exit. The
 * `ribbon` helper sets 100 ms enter, 200 ms wait and 100 ms exit, so one item holds a line for
 * about 400 ms. The play-end listener records its flag in `ends`. `EnterRibbonConfig` is a shared
 * singleton, which `resetConfig` sets back to enabled, with the queue not kept, after each test.
 */
package com.ellevik.ybcomponent.widget.ribbon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ellevik.ybcomponent.widget.ribbon.EnterRibbonView.BaseItemData
import com.ellevik.ybcomponent.widget.ribbon.EnterRibbonView.CreateQueue
import com.ellevik.ybcomponent.widget.ribbon.config.EnterRibbonConfig
import com.ellevik.ybcomponent.widget.viewTestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EnterRibbonViewTest {
    private val activity = viewTestActivity()
    private val log = mutableListOf<String>()
    private val ends = mutableListOf<Boolean>()

    class Item(id: Int, val label: String = "$id", private val type: Int = 0) : BaseItemData(id) {
        override fun onItemViewType() = type
    }

    /** Slides in from the right, waits, slides out to the left. */
    class Holder(parent: ViewGroup) : EnterRibbonView.ViewHolder(parent, View(parent.context), 100, 20) {
        override fun onEnterCreateQueue(holder: EnterRibbonView.ViewHolder, data: BaseItemData, itemOffsetX: Float, multiLineDirection: Int) =
            CreateQueue.create(300f, 0f)
        override fun onEnterAnimationUpdate(holder: EnterRibbonView.ViewHolder, data: BaseItemData, v: Float) { itemView.translationX = v }
        override fun onWaitAnimation(holder: EnterRibbonView.ViewHolder, data: BaseItemData, waitMillisecond: Long) {}
        override fun onExitCreateQueue(holder: EnterRibbonView.ViewHolder, data: BaseItemData, itemOffsetX: Float, multiLineDirection: Int) =
            CreateQueue.create(0f, -300f)
        override fun onExitAnimationUpdate(holder: EnterRibbonView.ViewHolder, data: BaseItemData, itemOffsetX: Float, v: Float) { itemView.translationX = v }
    }

    /**
     * `inner` so the bind and destroy hooks can append to this test's `log`. `types` is the
     * view-type count the view is told about.
     */
    inner class Adapter(comparator: Comparator<Item>? = null, private val types: Int = 1) :
        EnterRibbonView.Adapter<Item, Holder>(comparator) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)
        override fun onBindViewHolder(holder: Holder, data: Item, lineIndex: Int) { log += "in ${data.label} @$lineIndex" }
        override fun onDestroyHolder(holder: Holder, data: Item, lineIndex: Int) { log += "out ${data.label} @$lineIndex" }
        override fun onViewTypeCount() = types
    }

    /** A ribbon view (enter 100 ms, wait 200 ms, exit 100 ms) with the adapter set. */
    private fun ribbon(adapter: Adapter, lines: Int = 1) = EnterRibbonView(activity).apply {
        // The view is attached before the adapter is set, and attaching is what the clipping test
        // checks.
        activity.setContentView(this)
        setAnimationTime(100, 200, 100)
        setMaxLine(lines)
        setAdapter(adapter)
        setOnPlayEndListener { _, fromIdle -> ends += fromIdle }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @After
    fun resetConfig() {
        // Runs after each test so a disabled ribbon or a kept queue does not reach the next test.
        EnterRibbonConfig.get().setEnableRibbon(true).setKeepAddQueueByDisabledRibbon(false)
    }

    @Test
    fun attachingClearsTheWindowRootsClipping() {
        ribbon(Adapter())
        // After attaching, the window's root view no longer clips its children.
        assertFalse((activity.window.decorView as ViewGroup).clipChildren)
    }

    @Test
    fun playsQueuedItemsInOrderThenCallsPlayEnd() {
        val adapter = Adapter()
        val view = ribbon(adapter)
        adapter.addItemData(Item(1), Item(2), Item(3))
        adapter.notifyDataPoll()
        idle(150)
        assertEquals(listOf("in 1 @0"), log)
        assertEquals(0f, view.currentHolder!!.itemView.translationX, 0f)   // entered
        idle(2000)
        assertEquals(listOf("in 1 @0", "out 1 @0", "in 2 @0", "out 2 @0", "in 3 @0", "out 3 @0"), log)
        assertEquals(listOf(false), ends)
        assertEquals(1, view.currentIdleLineCount)
    }

    @Test
    fun twoLinesPlayTwoAtOnceAndAComparatorOrdersTheQueue() {
        val adapter = Adapter(compareByDescending { it.ribbonMsgId })
        ribbon(adapter, lines = 2)
        adapter.addItemData(Item(1), Item(3), Item(2))
        adapter.notifyDataPoll()
        idle(50)
        assertEquals(listOf("in 3 @0", "in 2 @1"), log)
        idle(2000)
        assertEquals(listOf("in 3 @0", "in 2 @1", "out 3 @0", "in 1 @0", "out 2 @1", "out 1 @0"), log)
        assertEquals(listOf(false), ends)
    }

    @Test
    fun anOlderRibbonsExitLeavesTheNewerOneCurrent() {
        val adapter = Adapter()
        val view = ribbon(adapter, lines = 2)
        adapter.addItemData(Item(1))
        adapter.notifyDataPoll()
        idle(150)
        adapter.addItemData(Item(2))
        adapter.notifyDataPoll()
        idle(330)   // 1 has exited, 2 waits
        assertEquals(listOf("in 1 @0", "in 2 @1", "out 1 @0"), log)
        assertNotNull(view.currentHolder)
    }

    @Test
    fun aMaxLineBelowOneStillPlaysOneLine() {
        val adapter = Adapter()
        // A max line of 0 is expected to act as one line.
        ribbon(adapter, lines = 0)
        adapter.addItemData(Item(1))
        adapter.notifyDataPoll()
        idle(1000)
        assertEquals(listOf("in 1 @0", "out 1 @0"), log)
    }

    @Test
    fun anUpdateDuringTheWaitExitsEachRibbonOnce() {
        val adapter = Adapter()
        val view = ribbon(adapter, lines = 2)
        view.setAnimationTime(200, 500, 200)
        view.setOnViewAnimationListener(object : EnterRibbonView.OnViewAnimationAdapter() {
            override fun onWaitAnimation(holder: EnterRibbonView.ViewHolder, data: BaseItemData, waitMillisecond: Long) {
                if ((data as Item).label == "1") view.postDelayed({ adapter.updateItemData(1, Item(1, "1b")) }, 100)
            }
        })
        adapter.addItemData(Item(1), Item(2))
        adapter.notifyDataPoll()
        idle(3000)
        assertEquals(listOf("out 2 @1", "out 1b @0"), log.filter { it.startsWith("out") })
        assertEquals(listOf(false), ends)
        // Rebound on its own line, not on the newer ribbon's.
        assertEquals(setOf("in 1b @0"), log.filter { it.startsWith("in 1b") }.toSet())
    }

    @Test
    fun aRibbonUpdatedBeforeItPlaysShowsTheNewDataForAWaitBeforeItExits() {
        val adapter = Adapter()
        val view = ribbon(adapter)
        // The update comes before the poll, yet the item first plays with label "1". Near the end
        // of its 1000 ms wait it is bound again as "1b", waits again and then exits, giving three
        // log entries.
        view.setAnimationTime(100, 1000, 100)
        adapter.addItemData(Item(1))
        adapter.updateItemData(1, Item(1, "1b"))
        adapter.notifyDataPoll()
        idle(1800)   // rebound when its wait ends near 1100 ms, then it waits again
        assertEquals(listOf("in 1 @0", "in 1b @0"), log)
        idle(2000)
        assertEquals(3, log.size)
        assertTrue(log.last().startsWith("out 1"))
        assertEquals(listOf(false), ends)
    }

    @Test
    fun theAnimationListenerFollowsTheExitAsWellAsTheEnter() {
        val adapter = Adapter()
        val view = ribbon(adapter)
        val seen = mutableSetOf<String>()
        // The view-level animation listener gets both the enter and the exit updates, besides the
        // holder's own.
        view.setOnViewAnimationListener(object : EnterRibbonView.OnViewAnimationAdapter() {
            override fun onEnterAnimationUpdate(holder: EnterRibbonView.ViewHolder, data: BaseItemData, v: Float) { seen += "enter" }
            override fun onExitAnimationUpdate(holder: EnterRibbonView.ViewHolder, data: BaseItemData, x: Float, v: Float) { seen += "exit" }
        })
        adapter.addItemData(Item(1))
        adapter.notifyDataPoll()
        idle(1000)
        assertEquals(setOf("enter", "exit"), seen)
    }

    @Test
    fun anItemWithNoHolderForItsViewTypeIsDroppedAndTheNextPlays() {
        val adapter = Adapter()
        ribbon(adapter)
        // The adapter reports one view type, so item 1 with type 1 gets no holder and is dropped,
        // and item 2 still plays.
        adapter.addItemData(Item(1, type = 1), Item(2))
        adapter.notifyDataPoll()
        idle(7000)   // four tries 1500 ms apart, each looking 2 s (wall clock) for a holder
        assertEquals(listOf("in 2 @0", "out 2 @0"), log)
        assertEquals(listOf(false), ends)
    }

    @Test
    fun disabledRibbonsAreDroppedOrKeptInTheQueueByConfig() {
        val adapter = Adapter()
        ribbon(adapter)
        // While ribbons are disabled, `addItemData` returns false and queues nothing.
        EnterRibbonConfig.get().setEnableRibbon(false)
        assertFalse(adapter.addItemData(Item(1)))
        assertEquals(0, adapter.itemCount)

        // With the queue kept, item 2 waits without playing while ribbons stay disabled, and it
        // plays on the first poll after they are enabled again.
        EnterRibbonConfig.get().setKeepAddQueueByDisabledRibbon(true)
        adapter.addItemData(Item(2))
        adapter.notifyDataPoll()
        idle(1000)
        assertEquals(emptyList<String>(), log)
        EnterRibbonConfig.get().setEnableRibbon(true)
        adapter.notifyDataPoll()
        idle(1000)
        assertEquals(listOf("in 2 @0", "out 2 @0"), log)
    }

    /**
     * Building the ribbon with an adapter that reports zero view types is expected to throw.
     */
    @Test(expected = RuntimeException::class)
    fun anAdapterWithNoViewTypesIsRefused() {
        ribbon(Adapter(types = 0))
    }
}
