/*
 * Public handle that exposes the controller, forwards size changes, and restores the views on
 * release.
 */
package com.ellevik.ybcomponent.widget.dialog

class BottomSheetCompatBinding internal constructor(
    val controller: BottomSheetController,
    private val behaviorBinding: BottomSheetBehaviorBinding
) {
    fun updateSize(width: Int, height: Int): Boolean = behaviorBinding.updateSize(width, height)

    fun release() = behaviorBinding.clear()
}
