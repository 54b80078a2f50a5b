/*
 * Maps a keyboard behavior choice to a WindowManager soft-input mode for a dialog window.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.view.WindowManager

enum class DialogImeBehavior {
    SYSTEM,
    RESIZE,
    PAN,
    MOVE_UP,
    NOTHING;

    internal fun resolveSoftInputMode(rawMode: Int?): Int? {
        // SYSTEM returns rawMode unchanged, null included. MOVE_UP gets ADJUST_NOTHING, and
        // DialogImeBehaviorBinding moves the window itself.
        return when (this) {
            SYSTEM -> rawMode
            RESIZE -> WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            PAN -> WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            MOVE_UP, NOTHING -> WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        }
    }
}
