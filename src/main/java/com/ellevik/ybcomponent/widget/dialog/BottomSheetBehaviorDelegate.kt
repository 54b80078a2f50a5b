/*
 * Maps controller state and drag requests onto a Material BottomSheetBehavior, returning false
 * when a request can't be applied.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetBehaviorDelegate(
    private val behavior: BottomSheetBehavior<FrameLayout>,
    private val binding: BottomSheetBehaviorBinding
) : BottomSheetController.Delegate {
    override fun setState(state: BottomSheetState): Boolean {
        // Hiding is refused unless the behavior is hideable.
        if (state == BottomSheetState.HIDDEN && !behavior.isHideable) return false
        // Half-expanded needs fit-to-contents off, which stays off even if later steps fail.
        if (state == BottomSheetState.HALF_EXPANDED) behavior.isFitToContents = false
        val materialState = state.toMaterialState() ?: return false
        // An exception yields false and leaves targetState unchanged.
        return runCatching {
            behavior.state = materialState
            binding.targetState = state
        }.isSuccess
    }

    override fun setDraggable(enable: Boolean): Boolean {
        behavior.isDraggable = enable
        return true
    }
}
