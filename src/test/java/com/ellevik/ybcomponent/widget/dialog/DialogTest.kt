/*
 * Exercises the dialog builder under Robolectric, from building an option through `Dialog.with` to
 * checking its views, listeners and window. Each test builds an option, shows it with `shown`,
 * which drains the main looper so posted work has run, and then inspects the decor view, the
 * recorded callbacks or the window attributes. The `texts` and `click` helpers walk the view tree
 * depth-first, so expected text lists follow child order. Tests that change shared objects, such
 * as `DialogInit` defaults or the display metrics, put the old values back in `finally` blocks,
 * because those objects outlive one test.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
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
class DialogTest {
    /**
     * Only builds the activity and does not create it. `setTheme` has to run on the instance
     * before `setup`, which calls `onCreate`, for the theme to reach views inflated later.
     */
    private fun <T : Activity> controller(cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        }

    /**
     * JUnit makes a new test-class instance per test, so each test gets its own activity. `lazy`
     * avoids starting one in tests that use only the `controller` helper.
     */
    private val activity by lazy { controller(AppCompatActivity::class.java).setup().get() }

    /**
     * Runs every task queued on the main looper, so posted shows, dismisses and listener calls
     * take effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the same option, so `show` can sit inside a call chain and assertions can follow it.
     */
    private fun DialogOption.shown() = also { show(); idle() }

    /**
     * Collects text depth-first in child order, and views that are neither `TextView` nor
     * `ViewGroup` add nothing. For example, a decor tree with the title, the message and then a
     * button bar yields `["Title", "Message", "Yes", "No"]`.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun DialogOption.click(text: String) {
        // Returns the first `TextView` whose text equals the label in depth-first order, or null
        // when none matches. The `!!` on the result makes an absent label fail the test.
        fun find(v: View): View? = if (v is TextView && v.text == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(get()!!.window!!.decorView)!!.performClick()
        idle()
    }

    /**
     * A `ViewBinding` whose root is a single `TextView`, used to drive the binding-based create
     * methods without generated binding classes.
     */
    private class TextBinding(private val root: TextView) : ViewBinding {
        override fun getRoot() = root
        companion object {
            /**
             * Has the `inflate(inflater, parent, attachToParent)` shape that the builder takes as
             * a function reference. It inflates detached and adds the root itself only when
             * `attach` is true, so the dialog code decides attachment.
             */
            fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) = TextBinding(
                inflater.inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            ).also { if (attach) parent.addView(it.root) }
        }
    }

    @Test
    fun showsTitleMessageAndButtonsOnDialogFragmentX() {
        // With an `AppCompatActivity` host, the option is expected to be hosted by a
        // `DialogFragmentX` wrapping a `DialogX`, with title, message, positive and negative texts
        // in that order.
        val option = Dialog.with(activity).title("Title").message("Message")
            .onPositiveButtonListener("Yes") { _, _ -> }
            .onNegativeButtonListener("No")
            .create().shown()

        assertTrue(option.isShowing())
        assertTrue(option.getDialogFragment() is DialogFragmentX)
        assertTrue(option.get() is DialogX)
        assertEquals(listOf("Title", "Message", "Yes", "No"), texts(option.get()!!.window!!.decorView))
    }

    @Test
    fun buttonClickReachesItsListenerAndTheDefaultOneDismisses() {
        val clicks = mutableListOf<Int>()
        // The positive button gets a listener that records `which`. The negative one gets only a
        // label, and the test expects that default to dismiss, while the custom positive listener
        // leaves the dialog showing.
        val option = Dialog.with(activity).message("M")
            .onPositiveButtonListener("Yes") { _, which -> clicks += which }
            .onNegativeButtonListener("No")
            .create().shown()

        option.click("Yes")
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), clicks)
        assertTrue(option.isShowing())
        option.click("No")
        assertFalse(option.isShowing())
    }

    @Test
    fun dismissAndCancelListenersRun() {
        val events = mutableListOf<String>()
        // Listeners are set after `create`. A cancel reports "cancel" then "dismiss", while a
        // plain dismiss after showing again adds only "dismiss", so the option can be shown again
        // after a cancel.
        val option = Dialog.with(activity).message("M").create()
            .onCancelListener { events += "cancel" }
            .onDismissListener { events += "dismiss" }
            .shown()
        option.cancel(); idle()
        assertEquals(listOf("cancel", "dismiss"), events)

        option.shown().dismiss(); idle()
        assertEquals(listOf("cancel", "dismiss", "dismiss"), events)
    }

    @Test
    fun contentFromLayoutAndBindingsShows() {
        // `create(layout)` puts the layout inside the dialog's own frame, found here by id.
        // `createOfFree` and `createOfMatch` make the inflated root itself the content view, whose
        // id is `text1`.
        val fromLayout = Dialog.with(activity).create(android.R.layout.simple_list_item_1).shown()
        assertTrue(fromLayout.findViewById<TextView>(android.R.id.text1)!!.isShown)
        val free = Dialog.with(activity).createOfFree(android.R.layout.simple_list_item_1).shown()
        assertEquals(android.R.id.text1, free.getContentView()!!.id)
        val match = Dialog.with(activity).createOfMatch(android.R.layout.simple_list_item_1).shown()
        assertEquals(android.R.id.text1, match.getContentView()!!.id)

        // Returns the option paired with the binding, and the binding's root becomes the content
        // view itself.
        val (option, binding) = Dialog.with(activity).createOfFreeViewBinding(TextBinding::inflate)
        option.shown()
        assertTrue(binding.root.isShown)
        assertSame(binding.root, option.getContentView())

        // The data-binding variant takes a layout id rather than an inflate function, and its
        // binding's root is expected to be on screen once shown.
        val (dataOption, dataBinding) = Dialog.with(activity)
            .createOfFreeBinding<ViewDataBinding>(android.R.layout.simple_list_item_1)
        dataOption.shown()
        assertTrue(dataBinding.root.isShown)
    }

    @Test
    fun hostIsDialogFragmentXWithAFragmentManagerElseDialogX() {
        // A plain `Activity` offers no fragment manager of the kind the builder uses. The option
        // then shows a bare `DialogX` with no fragment, while under `AppCompatActivity` the
        // fragment's dialog is the same object that `get()` returns.
        val plain = controller(Activity::class.java).setup().get()
        val option = Dialog.with(plain).message("M").create().shown()
        assertTrue(option.isShowing())
        assertNull(option.getDialogFragment())
        assertTrue(option.get() is DialogX)

        val hosted = Dialog.with(activity).message("M").create().shown()
        assertTrue(hosted.getDialogFragment() is DialogFragmentX)
        assertSame(hosted.getDialogFragment()!!.dialog, hosted.get())
    }

    @Test
    fun dialogInitDefaultReachesANewDialog() {
        // `DialogInit` holds process-wide defaults that a dialog created afterwards picks up. The
        // `finally` sets them to 20 and 20, 10, 20, 14 again, so later tests in the same process
        // do not see the changed values.
        val init = DialogInit.get()
        init.setDefTitleTextSize(31)
        init.setDefMessagePadding(26, 6, 22, 18)
        try {
            val option = Dialog.with(activity).title("Title").message("Message").create().shown()
            // The title is looked up by its tag. The message is looked up by its text, and
            // `single()` fails if more than one view holds "Message".
            val title = option.get()!!.window!!.decorView.findViewWithTag<TextView>(DialogConfig.Tag.TITLE)
            // 31 sp converted with the current display metrics; at density 1 and font scale 1 this
            // is 31 px.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 31f, activity.resources.displayMetrics)
            assertEquals(px, title.textSize, 0.01f)
            val found = ArrayList<View>()
            option.get()!!.window!!.decorView.findViewsWithText(found, "Message", View.FIND_VIEWS_WITH_TEXT)
            val message = found.single()
            assertEquals(listOf(26, 6, 22, 18),   // dp at density 1
                listOf(message.paddingStart, message.paddingTop, message.paddingEnd, message.paddingBottom))
        } finally {
            init.setDefTitleTextSize(20)
            init.setDefMessagePadding(20, 10, 20, 14)
        }
    }

    @Test
    fun dialogThatCannotShowReachesTheShowFailureListener() {
        // Finishing the activity before `show` is expected to end in `HOST_INVALID` through the
        // failure listener, with nothing showing.
        val plain = controller(Activity::class.java).setup().get()
        val reasons = mutableListOf<DialogShowFailureReason>()
        val option = Dialog.with(plain).message("M")
            .onShowFailureListener { _, reason, _ -> reasons += reason }
            .create()
        plain.finish()
        option.shown()
        assertEquals(listOf(DialogShowFailureReason.HOST_INVALID), reasons)
        assertFalse(option.isShowing())
    }

    @Test
    fun showFailuresReachTheListenerWithTheirReason() {
        val reasons = mutableListOf<DialogShowFailureReason>()
        // The option is already showing after `shown()`, so the second show below is expected to
        // report `DUPLICATE_SHOW`. `showOnce` with a blank tag is expected to report `UNKNOWN`.
        val option = Dialog.with(activity).message("M")
            .onShowFailureListener { _, reason, _ -> reasons += reason }
            .create().shown()
        option.shown()
        option.showOnce(" ")
        assertEquals(listOf(DialogShowFailureReason.DUPLICATE_SHOW, DialogShowFailureReason.UNKNOWN), reasons)

        // A host driven through pause, stop and destroy before the show counts as invalid too;
        // only the last reason is checked, since the list already holds two.
        val c = controller(AppCompatActivity::class.java).setup()
        val orphan = Dialog.with(c.get()).message("M")
            .onShowFailureListener { _, reason, _ -> reasons += reason }
            .create()
        c.pause().stop().destroy()
        orphan.shown()
        assertEquals(DialogShowFailureReason.HOST_INVALID, reasons.last())
    }

    @Test
    fun showAfterStateSavedWaitsForTheNextStart() {
        // After `stop` the host has saved its state, and the show is expected to wait rather than
        // fail, taking effect once `start` runs and the looper drains.
        val c = controller(AppCompatActivity::class.java).setup()
        val option = Dialog.with(c.get()).message("M").create()
        c.pause().stop()
        option.shown()
        assertFalse(option.isShowing())
        c.start(); idle()
        assertTrue(option.isShowing())
    }

    @Test
    fun adaptiveWidthKeepsAValidHeightAndARebindAppliesTheNewRulesOnLaterLayouts() {
        // Each rule sets only the expanded width with `applyOnEveryLayout`. The test expects the
        // window to take that width while its height stays `WRAP_CONTENT`.
        fun widthRule(px: Int) = DialogAdaptiveUpdateConfig(0,
            expandedSpec = DialogAdaptiveUpdateSpec(DialogAdaptiveUpdateAction.width(px)), applyOnEveryLayout = true)
        val config = Dialog.with(activity).adaptiveUpdates(widthRule(300))
        val option = config.createOfFree(android.R.layout.simple_list_item_1).shown()
        val window = option.get()!!.window!!
        assertEquals(listOf(300, ViewGroup.LayoutParams.WRAP_CONTENT), listOf(window.attributes.width, window.attributes.height))

        // The rules are replaced on the same builder while the dialog is hidden. Laying out the
        // decor one pixel wider changes its bounds, giving a fresh layout pass on which the new
        // 200 px width is expected to apply.
        option.hide(); idle()
        config.adaptiveUpdates(widthRule(200))
        option.shown()
        window.decorView.run { layout(0, 0, width + 1, height) }
        assertEquals(200, window.attributes.width)
    }

    @Test
    fun moveUpRaisesABottomDialogOverTheKeyboard() {
        // A bottom-gravity dialog with `MOVE_UP` should rise when the keyboard appears.
        val option = Dialog.with(activity).gravity(Gravity.BOTTOM).imeBehavior(DialogImeBehavior.MOVE_UP)
            .createOfMatch(TextView(activity)).shown()
        val window = option.get()!!.window!!
        // A screen taller than the window's visible frame reads as a shown keyboard.
        val metrics = activity.resources.displayMetrics
        val height = metrics.heightPixels
        try {
            // Tripling the screen height and dispatching a global layout stands for a keyboard,
            // and a positive window `y` means the dialog moved up. The metrics object is shared by
            // the activity's resources, hence the restore.
            metrics.heightPixels = height * 3
            window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
            assertTrue(window.attributes.y > 0)
        } finally {
            metrics.heightPixels = height
        }
    }

    @Test
    fun touchTransferHandsDialogTouchesToTheViewShifted() {
        val option = Dialog.with(activity).message("M").create().shown()
        val seen = mutableListOf<Pair<Float, Float>>()
        val target = View(activity).apply { setOnTouchListener { _, e -> seen += e.x to e.y; true } }
        // With transfer on, touches on the dialog go to `target` shifted by the decor view's
        // position. A down at (5, 6) is expected to arrive at (5 + decorX, 6 + decorY).
        option.touchEvent().onTransferTouchEvent(target, true)
        option.get()!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 6f, 0))
        assertEquals(listOf(5f + option.getDecorViewX() to 6f + option.getDecorViewY()), seen)
    }

    @Test
    fun aShowOrCancelListenerMayAddAListenerWhileTheListenersRun() {
        val events = mutableListOf<String>()
        val option = Dialog.with(activity).message("M").create()
        // Listeners added while the listeners run are not called in that same run, so only "show"
        // and "cancel" are recorded, and adding during the dispatch must not throw.
        option.onShowListener { option.addOnShowListener { events += "late show" } }
            .addOnShowListener { events += "show" }
            .onCancelListener { option.addOnCancelListener { events += "late cancel" } }
            .addOnCancelListener { events += "cancel" }
            .shown().cancel(); idle()
        assertEquals(listOf("show", "cancel"), events)
    }

    @Test
    fun overlayPermissionResultReachesTheCallbackOnlyOnce() {
        val answers = mutableListOf<Boolean>()
        val permission = DialogPermission.get()
        // Without the overlay permission the call returns false and starts an activity for result,
        // whose request code is read back. Two results with that code reach the callback once,
        // with false.
        assertFalse(permission.applyOverlayPermission(activity) { answers += it })
        val code = shadowOf(activity).nextStartedActivityForResult.requestCode
        permission.onActivityResult(activity, code, Activity.RESULT_OK, null)
        permission.onActivityResult(activity, code, Activity.RESULT_OK, null)
        assertEquals(listOf(false), answers)
    }
}
