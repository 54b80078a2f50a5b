/*
 * Applies a requested BottomSheetState to a BottomSheetBehavior and records it on the binding as
 * targetState. setState returns false in three cases: HIDDEN is requested on a sheet that is not
 * hideable, the state has no library equivalent, or the assignment throws. For HALF_EXPANDED it
 * turns off fitToContents before switching state.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BehaviorStateDelegate(
    private val behavior: BottomSheetBehavior<FrameLayout>,
    private val binding: BottomSheetBehaviorBinding
) : BottomSheetController.Delegate {
    override fun setState(state: BottomSheetState): Boolean {
        if (state == BottomSheetState.HIDDEN && !behavior.isHideable) return false
        if (state == BottomSheetState.HALF_EXPANDED) {
            // 半展开状态需要关闭 fitToContents。
            behavior.isFitToContents = false
        }
        val materialState = state.toMaterialState() ?: return false
        // 状态切换抛出任何异常时都返回 false。
        return runCatching {
            behavior.state = materialState
            binding.targetState = state
            true
        }.getOrDefault(false)
    }

    override fun setDraggable(enable: Boolean): Boolean {
        behavior.isDraggable = enable
        return true
    }
}
