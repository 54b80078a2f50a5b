/*
 * Lifts a dialog window so its decor view stays above the on-screen keyboard, and does so only for
 * DialogImeBehavior.MOVE_UP. bind records the window's starting y, listens for global layouts on
 * the target view and posts one first check. Each check measures how far the decor bottom falls
 * below the visible area, and applyOffset shifts y by that amount. clear removes the listener and
 * puts y back, and bind calls it first, so rebinding never stacks offsets.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import kotlin.math.max

internal class DialogImeBehaviorBinding {
    private var window: Window? = null
    private var targetView: View? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * originalWindowY is y as found at bind; appliedOffset is the shift in pixels currently
     * applied on top of it.
     */
    private var originalWindowY: Int = 0
    private var appliedOffset: Int = 0

    fun bind(window: Window, targetView: View, behavior: DialogImeBehavior) {
        clear()
        if (behavior != DialogImeBehavior.MOVE_UP) return

        this.window = window
        this.targetView = targetView
        this.originalWindowY = window.attributes.y
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            updateWindowOffset()
        }.also { listener ->
            targetView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
        // Runs once after layout so that an already open keyboard is handled; the identity check
        // drops it if clear or a bind to another view has happened since.
        targetView.post {
            if (this.targetView == targetView) {
                updateWindowOffset()
            }
        }
    }

    fun clear() {
        val view = targetView
        val listener = globalLayoutListener
        if (view != null &&
            listener != null &&
            view.viewTreeObserver.isAlive
        ) {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        // Must run before window and appliedOffset are reset, because it reads both.
        restoreWindowPosition()
        window = null
        targetView = null
        globalLayoutListener = null
        originalWindowY = 0
        appliedOffset = 0
    }

    private fun updateWindowOffset() {
        val window = this.window ?: return
        val targetView = this.targetView ?: return
        val decorView: View = window.decorView
        if (!ViewCompat.isAttachedToWindow(targetView) || decorView.height <= 0) return

        val screenHeight = targetView.resources.displayMetrics.heightPixels
        val insets = ViewCompat.getRootWindowInsets(targetView)
        val imeVisible = insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        val imeBottom = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
        val visibleFrame = Rect()
        targetView.getWindowVisibleDisplayFrame(visibleFrame)
        // Fallback from the visible display frame: with a 2000 px screen and a frame bottom of
        // 1200, the 800 px gap exceeds 15% (300) and counts as a keyboard.
        val legacyKeyboardHeight = max(0, screenHeight - visibleFrame.bottom)
        val legacyImeVisible = legacyKeyboardHeight > screenHeight * KEYBOARD_THRESHOLD_RATIO
        val visibleBottom = when {
            imeVisible && imeBottom > 0 -> screenHeight - imeBottom
            legacyImeVisible -> visibleFrame.bottom
            else -> screenHeight
        }
        if (!imeVisible && !legacyImeVisible) {
            applyOffset(0)
            return
        }

        val location = IntArray(2)
        decorView.getLocationOnScreen(location)
        // Adding appliedOffset back gives the bottom without the current shift, so the result
        // stays stable. Example: top 800 after a 200 shift and height 600 give 1600; against a
        // visible bottom of 1200 and an 8 dp margin of 16 px, the offset is 416.
        val baselineBottom = location[1] + decorView.height + appliedOffset
        val safetyMargin =
            (targetView.resources.displayMetrics.density * SAFETY_MARGIN_DP).toInt()
        applyOffset(max(0, baselineBottom - visibleBottom + safetyMargin))
    }

    private fun applyOffset(offset: Int) {
        val window = this.window ?: return
        // An unchanged offset returns early, so repeated layout callbacks do not rewrite the
        // window attributes.
        if (appliedOffset == offset) return

        val attributes = window.attributes
        // A positive offset moves the window up from its saved position. With bottom gravity y
        // counts up from the bottom edge, so it is raised; otherwise y is lowered.
        val targetY = if (attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
            originalWindowY + offset
        } else {
            originalWindowY - offset
        }
        if (attributes.y != targetY) {
            attributes.y = targetY
            window.attributes = attributes
        }
        appliedOffset = offset
    }

    private fun restoreWindowPosition() {
        val window = this.window ?: return
        if (appliedOffset == 0) return

        val attributes = window.attributes
        if (attributes.y != originalWindowY) {
            attributes.y = originalWindowY
            window.attributes = attributes
        }
    }

    private companion object {
        const val SAFETY_MARGIN_DP = 8
        const val KEYBOARD_THRESHOLD_RATIO = 0.15f
    }
}
