/*
 * Tests DialogQueue, which shows queued dialogs one at a time: DialogOption items via showByQueue,
 * and plain Dialogs and DialogFragments via addQueue. It covers weights, keys and strategies,
 * pausing, activity lifecycle hooks, removal and size reporting. Tests create options on a themed
 * AppCompatActivity and idle the main looper after each change so the next item can show. They
 * then check what is showing, getCurrent(), and size(), which counts only the items still waiting
 * behind the one shown.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DialogQueueTest {
    /**
     * One instance is shared by every test; reset undoes what each test changes.
     */
    private val queue = DialogQueue.get()

    /**
     * Not set up yet, so tests can later drive pause, resume and destroy on this controller; the
     * theme is applied before setup.
     */
    private fun controller(): ActivityController<AppCompatActivity> =
        Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        }

    private val c = controller()
    /**
     * Lazy, so setup runs on first use.
     */
    private val activity by lazy { c.setup().get() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates the dialog option without showing it.
     */
    private fun option(msg: String) = Dialog.with(activity).message(msg).create()

    /**
     * Returns the options so callers can destructure them after the queue has had a chance to show
     * one.
     */
    private fun queued(vararg options: DialogOption) = options.onEach { it.showByQueue() }.also { idle() }

    private fun showing(vararg options: DialogOption) = options.map { it.isShowing() }

    // The queue is one per process: each test leaves it empty and running.
    @After
    fun reset() {
        // Listeners are removed first so the cleanup is not logged into a test's lists.
        queue.setOnDialogQueueChangedListener(null)
        queue.setOnDialogLifecycleListener(null)
        queue.setOnInterceptShowByDialogListener(null)
        // Undoes any pauseQueue a test left in force.
        queue.resumeQueue()
        // With true, the shown dialog is dismissed as well, as the clear test below shows.
        queue.clearQueue(true)
        idle()
    }

    @Test
    fun optionDialogAndFragmentShowOneAfterAnother() {
        val first = option("first")
        val dialog = android.app.Dialog(activity)
        val fragment = DialogFragment()
        val dismissed = mutableListOf<String>()
        val ft = activity.supportFragmentManager.beginTransaction()
        // The queue needs this transaction to show the DialogFragment items.
        queue.setFragmentTransaction(ft)

        queued(first)
        queue.addQueue(dialog) { dismissed += "dialog" }
        queue.addQueue(fragment) { dismissed += "fragment" }
        idle()
        assertTrue(first.isShowing())
        assertSame(first, queue.getCurrent())
        // The Dialog and the DialogFragment wait while the option shows.
        assertEquals(2, queue.size())
        assertFalse(dialog.isShowing)

        first.dismiss(); idle()
        assertTrue(dialog.isShowing)
        assertSame(dialog, queue.getCurrent())
        assertTrue(queue.hasQueue(fragment))
        // The fragment is not added until its turn comes.
        assertFalse(fragment.isAdded)

        dialog.dismiss(); idle()
        // An addQueue callback runs when its dialog is dismissed; the option had none.
        assertEquals(listOf("dialog"), dismissed)
        assertTrue(fragment.dialog!!.isShowing)
        assertSame(fragment, queue.getCurrent())

        fragment.dismiss(); idle()
        assertEquals(listOf("dialog", "fragment"), dismissed)
        assertNull(queue.getCurrent())
        assertFalse(queue.hasCurrent())
    }

    @Test
    fun twoFragmentsShowAfterTheTransactionIsSetOnce() {
        // One transaction set once serves both fragments.
        val (first, second) = DialogFragment() to DialogFragment()
        val ft = activity.supportFragmentManager.beginTransaction()
        queue.setFragmentTransaction(ft)
        queue.addQueue(first)
        queue.addQueue(second)
        idle()
        assertTrue(first.dialog!!.isShowing)

        first.dismiss(); idle()
        assertSame(second, queue.getCurrent())
        assertTrue(second.dialog!!.isShowing)
    }

    @Test
    fun higherWeightGoesFirstAndEqualWeightsKeepTheirOrder() {
        // The first option shows at once, so the weighted items that follow only wait.
        val current = queued(option("current"))[0]
        val low = option("low").also { it.showByQueue(1) }
        val high1 = option("high1").also { it.showByQueue(5) }
        // DialogQueueOptions(5) weighs the same as showByQueue(5).
        val high2 = option("high2").also { it.showByQueue(DialogQueueOptions(5)) }
        idle()

        val order = mutableListOf<String>()
        var shown: DialogOption = current
        // Dismisses each shown item in turn and logs the next current one until the queue is
        // empty.
        while (true) {
            shown.dismiss(); idle()
            shown = queue.getCurrent() as? DialogOption ?: break
            assertTrue(shown.isShowing())
            order += when (shown) { low -> "low"; high1 -> "high1"; high2 -> "high2"; else -> "?" }
        }
        // Weight 5 goes before weight 1, and the two weight-5 items keep the order they were added
        // in.
        assertEquals(listOf("high1", "high2", "low"), order)
    }

    @Test
    fun pauseQueueHoldsTheNextItemUntilResumeQueue() {
        val events = mutableListOf<String>()
        queue.setOnDialogLifecycleListener(object : OnDialogLifecycleListener {
            override fun onPause() { events += "pause" }
            override fun onResume() { events += "resume" }
        })
        val (a, b) = queued(option("a"), option("b"))

        queue.pauseQueue()
        assertTrue(queue.isPaused())
        // While paused, dismissing a does not bring b forward, so b stays waiting.
        a.dismiss(); idle()
        assertEquals(listOf(false, false), showing(a, b))
        assertEquals(1, queue.size())

        // A paused queue still takes items but shows none.
        val c2 = queued(option("c"))[0]
        assertFalse(c2.isShowing())

        queue.resumeQueue(); idle()
        assertFalse(queue.isPaused())
        // Resuming shows b only, and c waits behind it; each listener callback fired once.
        assertEquals(listOf(false, true, false), showing(a, b, c2))
        assertEquals(listOf("pause", "resume"), events)
    }

    @Test
    fun activityPauseAndResumeReachTheQueueThroughInitLifecycle() {
        val events = mutableListOf<String>()
        // Registers with the application so the activity's pause and resume reach the queue.
        Dialog.initLifecycle(activity.application)
        queue.setOnDialogLifecycleListener(object : OnDialogLifecycleListener {
            override fun onPause() { events += "pause" }
            override fun onResume() { events += "resume" }
        })
        val (a, b, d) = queued(option("a"), option("b"), option("d"))

        // Pausing the activity pauses the queue.
        c.pause()
        assertTrue(queue.isPaused())
        a.dismiss(); idle()
        assertFalse(b.isShowing())
        c.resume(); idle()
        assertTrue(b.isShowing())
        assertEquals(listOf("pause", "resume"), events)

        // A forced pause outlasts the activity's own resume.
        queue.pauseQueue()
        b.dismiss(); idle()
        // The activity's own resume does not end a pauseQueue pause.
        c.pause().resume(); idle()
        assertFalse(d.isShowing())
        queue.resumeQueue(); idle()
        assertTrue(d.isShowing())

        // A destroyed activity's pending items leave the queue and its current dialog is dismissed.
        val e = queued(option("e"))[0]
        // e waits behind the shown d.
        assertEquals(1, queue.size())
        // Destroying the activity empties the queue and dismisses d.
        c.pause().stop().destroy(); idle()
        assertEquals(0, queue.size())
        assertEquals(listOf(false, false), showing(d, e))
        assertNull(queue.getCurrent())
    }

    @Test
    fun removePendingClearQueueAndDismissCurrentReportSizes() {
        val sizes = mutableListOf<Int>()
        // The listener gets the number of waiting items after each change.
        queue.setOnDialogQueueChangedListener { sizes += it }
        val a = queued(option("a"))[0]
        val b = option("b").also { it.showByQueue(DialogQueueOptions(key = "b")) }
        val c2 = queued(option("c"))[0]
        assertTrue(queue.hasQueue("b"))
        // The last report, 2, is b and c waiting behind a.
        assertEquals(listOf(0, 1, 0, 1, 2), sizes)

        // The key is matched with its spaces trimmed.
        queue.removePending(" b ")
        assertFalse(queue.hasQueue("b"))
        assertEquals(1, queue.size())

        // a is dismissed, so c, the only item left, shows.
        assertTrue(queue.dismissCurrent()); idle()
        assertEquals(listOf(false, false, true), showing(a, b, c2))

        val d = queued(option("d"))[0]
        // Returns 1 for d, the one waiting item, and dismisses c as well.
        assertEquals(1, queue.clearQueue(true)); idle()
        assertEquals(listOf(false, false), showing(c2, d))
        assertNull(queue.getCurrent())
        // With nothing shown there is nothing to dismiss.
        assertFalse(queue.dismissCurrent())
        assertEquals(listOf(0, 1, 0, 1, 2, 1, 0, 1, 0, 0), sizes)
    }

    @Test
    fun keyedItemsAreDroppedOrReplacedByTheirStrategy() {
        val a = option("a").also { it.showByQueue(DialogQueueOptions(key = "k")) }
        val dropped = option("dropped").also {
            // DROP_IF_EXISTS discards this item because key "k" is already in the queue.
            it.showByQueue(DialogQueueOptions(key = "k", strategy = DialogQueueStrategy.DROP_IF_EXISTS))
        }
        val old = option("old").also { it.showByQueue(DialogQueueOptions(key = "p")) }
        val new = option("new").also {
            // REPLACE_PENDING puts this item in place of the waiting "old" one with key "p".
            it.showByQueue(DialogQueueOptions(key = "p", strategy = DialogQueueStrategy.REPLACE_PENDING))
        }
        idle()
        assertEquals("k", queue.getCurrentKey())
        // Only "new" is waiting.
        assertEquals(1, queue.size())
        assertFalse(queue.hasQueue(dropped))
        assertFalse(queue.hasQueue(old))

        a.dismiss(); idle()
        assertTrue(new.isShowing())
    }

    @Test
    fun anItemThatFailsToShowIsDroppedAndTheQueueGoesOn() {
        // The option is created while this activity is alive, and the activity is destroyed before
        // the option's turn.
        val dead = controller().setup()
        val failing = Dialog.with(dead.get()).message("dead").create()
        dead.pause().stop().destroy()
        val intercepted = android.app.Dialog(activity)
        val dismissed = mutableListOf<String>()
        // Returning true for this dialog makes the queue skip it.
        queue.setOnInterceptShowByDialogListener { it === intercepted }

        val a = queued(option("a"))[0]
        failing.showByQueue()
        queue.addQueue(intercepted) { dismissed += "intercepted" }
        val b = queued(option("b"))[0]
        // failing, intercepted and b are all waiting.
        assertEquals(3, queue.size())

        a.dismiss(); idle()
        assertTrue(b.isShowing())
        assertSame(b, queue.getCurrent())
        assertEquals(0, queue.size())
        assertFalse(intercepted.isShowing)
        // Both the failing item and the intercepted dialog are dropped without showing, and the
        // intercepted dialog's callback never runs.
        assertEquals(emptyList<String>(), dismissed)
    }
}
