/*
 * Tests bottom sheet dialogs built with Dialog.with(...).bottomSheet(config) on top of Material's
 * BottomSheetDialog. It checks where the content lands, the peek height and starting state, and
 * the controller that moves the sheet. It also covers the BottomSheetCompat binding for a plain
 * BottomSheetDialog, the top corner radii, and the order of lifecycle callbacks. Every check reads
 * the real sheet through its design_bottom_sheet FrameLayout and that view's BottomSheetBehavior
 * after the main looper is idled.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.R as MR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertArrayEquals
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

@RunWith(RobolectricTestRunner::class)
class BottomSheetTest {
    /**
     * The Material theme is set before setup() creates the activity; the sheet dialogs are built
     * on it.
     */
    private val activity = themed(AppCompatActivity::class.java)
    private val content = TextView(activity).apply { text = "sheet" }

    /**
     * Generic so the same setup also gives a plain Activity, which has no support FragmentManager.
     */
    private fun <T : Activity> themed(type: Class<T>): T = Robolectric.buildActivity(type)
        .also { it.get().setTheme(MR.style.Theme_MaterialComponents_Light) }.setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Shows [content] as a 300px-high sheet and returns the option once the sheet has settled. */
    private fun show(
        config: BottomSheetConfig,
        dialogConfig: DialogConfig = Dialog.with(activity),
        view: View = content
    ) = dialogConfig.bottomSheet(config)
        .createOfFree(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300))
        .also { it.show(); idle() }

    /**
     * The !! makes the test fail at once if the Material sheet container is absent.
     */
    private fun sheetOf(option: DialogOption): FrameLayout =
        (option.get() as BottomSheetDialog).findViewById(MR.id.design_bottom_sheet)!!

    private fun behaviorOf(option: DialogOption) = BottomSheetBehavior.from(sheetOf(option))

    /**
     * Walks up the parent chain; a view counts as inside itself.
     */
    private fun isInside(view: View, ancestor: View): Boolean =
        view === ancestor || (view.parent as? View)?.let { isInside(it, ancestor) } == true

    @Test
    fun configuredSheetShowsOnMaterialSheetWithContentAndPeekHeight() {
        val option = show(BottomSheetConfig(initialState = BottomSheetState.COLLAPSED, peekHeight = 120))
        // With an AppCompatActivity the sheet is shown through a BottomSheetDialogFragmentX.
        assertTrue(option.getDialogFragment() is BottomSheetDialogFragmentX)
        assertTrue(option.isShowing())
        assertTrue(isInside(content, sheetOf(option)))
        // 300 comes from the layout params that show passes to createOfFree.
        assertEquals(300, sheetOf(option).layoutParams.height)
        assertEquals(120, behaviorOf(option).peekHeight)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behaviorOf(option).state)

        // Without a peek height the sheet's own fixed height is the peek height.
        val auto = show(BottomSheetConfig(), Dialog.with(activity), TextView(activity))
        assertEquals(300, behaviorOf(auto).peekHeight)
        // With no initialState given, the sheet starts expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behaviorOf(auto).state)

        // An activity without a FragmentManager gets the sheet dialog directly.
        val plain = themed(Activity::class.java)
        val direct = show(BottomSheetConfig(peekHeight = 90), Dialog.with(plain), TextView(plain))
        // No fragment here, yet the peek height is still applied.
        assertNull(direct.getDialogFragment())
        assertEquals(90, behaviorOf(direct).peekHeight)
    }

    @Test
    fun controllerMovesSheetAndListenerSeesEachState() {
        val option = show(BottomSheetConfig(peekHeight = 120))
        var dismissed = 0
        // Counts dismissals so the hide below can be checked to close the dialog once.
        option.addOnDismissListener { dismissed++ }
        val controller = option.bottomSheetController!!
        val seen = mutableListOf<BottomSheetState>()
        controller.setOnStateChangedListener { seen += it }

        // Each call returns whether it was applied; idling lets the behavior reach the new state.
        assertTrue(controller.collapse()); idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behaviorOf(option).state)
        assertTrue(controller.expand()); idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behaviorOf(option).state)
        assertTrue(controller.hide()); idle()
        // SETTLING and DRAGGING are filtered out so only the resting states are compared, in
        // order.
        assertEquals(
            listOf(BottomSheetState.COLLAPSED, BottomSheetState.EXPANDED, BottomSheetState.HIDDEN),
            seen.filter { it != BottomSheetState.SETTLING && it != BottomSheetState.DRAGGING }
        )
        assertEquals(BottomSheetState.HIDDEN, controller.currentState)
        // Hidden closes the fragment's dialog; the controller then has nothing to move.
        assertFalse(option.isShowing())
        assertEquals(1, dismissed)
        // After the dialog is gone, expand reports false.
        assertFalse(controller.expand())

        // A sheet that may not hide refuses the request and stays where it is.
        val fixed = show(BottomSheetConfig(hideable = false), Dialog.with(activity), TextView(activity))
        // With hideable = false, hide returns false and the sheet stays expanded.
        assertFalse(fixed.bottomSheetController!!.hide()); idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behaviorOf(fixed).state)
        assertTrue(fixed.isShowing())
    }

    @Test
    fun compatBindingHandsHiddenToItsCallbackOrDismisses() {
        val dialog = BottomSheetDialog(activity).apply { setContentView(TextView(activity)); show() }
        var hidden = 0
        // bind sets the sheet width to 400 and the peek height to 200; its nullable result is
        // asserted with !!.
        val binding = BottomSheetCompat.bind(dialog, 400, 200, BottomSheetConfig(), Runnable { hidden++ })!!
        idle()
        val sheet = dialog.findViewById<FrameLayout>(MR.id.design_bottom_sheet)!!
        assertEquals(400, sheet.layoutParams.width)
        assertEquals(200, BottomSheetBehavior.from(sheet).peekHeight)
        assertTrue(binding.controller.hide()); idle()
        // The Runnable ran once on hide.
        assertEquals(1, hidden)

        // Released, the controller no longer reaches the sheet.
        binding.release()
        assertFalse(binding.controller.expand())
        // Only a material sheet dialog can be bound.
        assertNull(BottomSheetCompat.bind(android.app.Dialog(activity)))
    }

    @Test
    fun topCornerRadiusReachesTheSheet() {
        val option = show(BottomSheetConfig(), Dialog.with(activity).cornerRadiusTop(24))
        val radii = (sheetOf(option).background as GradientDrawable).cornerRadii
        // GradientDrawable radii are x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded.
        assertArrayEquals(floatArrayOf(24f, 24f, 24f, 24f, 0f, 0f, 0f, 0f), radii, 0f)

        // A change on the shown dialog redraws the live sheet.
        option.updateCornerRadiusTop(8)
        val updated = (sheetOf(option).background as GradientDrawable).cornerRadii
        assertArrayEquals(floatArrayOf(8f, 8f, 8f, 8f, 0f, 0f, 0f, 0f), updated, 0f)
    }

    @Test
    fun dialogLifecycleRunsAroundAttachingTheContent() {
        val calls = mutableListOf<String>()
        // Each callback records whether the root view already has a parent at that moment.
        val lifecycle = object : DialogLifecycleAdapter() {
            override fun onCreate(dialogOption: DialogOption, savedState: Bundle?) {
                calls += "create:" + (dialogOption.getRootView()!!.parent != null)
            }

            override fun onViewCreate(dialogOption: DialogOption, savedState: Bundle?) {
                calls += "view:" + (dialogOption.getRootView()!!.parent != null)
            }
        }
        val option = show(BottomSheetConfig(), Dialog.with(activity).dialogLifecycle(lifecycle))
        // onCreate runs before the root view is attached, and onViewCreate runs after it.
        assertEquals(listOf("create:false", "view:true"), calls)
        assertTrue(isInside(content, sheetOf(option)))
        // The root view is the sheet's first child and holds the content.
        assertSame(option.getRootView(), sheetOf(option).getChildAt(0))
    }
}
