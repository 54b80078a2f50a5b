/*
 * Chooses a dialog window's gravity. An explicit gravity wins as given. Otherwise the vertical
 * part of the content layout's gravity picks top-centered, bottom-centered or fully centered, and
 * anything else falls back to the default.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.view.Gravity

internal object DialogGravityResolver {
    fun resolve(
        explicitGravity: Int?,
        contentLayoutGravity: Int?,
        defaultGravity: Int = Gravity.CENTER
    ): Int {
        explicitGravity?.let { return it }
        // Negative values and NO_GRAVITY are ignored. For top or bottom the horizontal bits are
        // dropped, so BOTTOM or START becomes BOTTOM or CENTER_HORIZONTAL.
        contentLayoutGravity
            ?.takeIf { it >= 0 && it != Gravity.NO_GRAVITY }
            ?.let { gravity ->
                val resolved = gravity and Gravity.VERTICAL_GRAVITY_MASK
                return when (resolved) {
                    Gravity.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    Gravity.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    else -> if (gravity.hasCenterGravity()) {
                        // CENTER_HORIZONTAL alone has vertical bits 0, so it ends up CENTER.
                        Gravity.CENTER
                    } else {
                        defaultGravity
                    }
                }
            }
        return defaultGravity
    }

    private fun Int.hasCenterGravity(): Boolean =
        this and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL ||
            this and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL
}
