package com.ellevik.ybcomponent.widget.dialog

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * True when any of size or gravity differs, letting callers skip a redundant layout update.
 */
internal fun shouldUpdateInsetFillerLayout(
    currentWidth: Int,
    currentHeight: Int,
    currentGravity: Int,
    targetWidth: Int,
    targetHeight: Int,
    targetGravity: Int
): Boolean = currentWidth != targetWidth
    || currentHeight != targetHeight
    || currentGravity != targetGravity

/**
 * True when any one of the four padding edges differs, so unchanged insets cause no padding reset.
 */
internal fun shouldUpdateInsetPadding(
    currentLeft: Int,
    currentTop: Int,
    currentRight: Int,
    currentBottom: Int,
    targetLeft: Int,
    targetTop: Int,
    targetRight: Int,
    targetBottom: Int
): Boolean = currentLeft != targetLeft
    || currentTop != targetTop
    || currentRight != targetRight
    || currentBottom != targetBottom

/**
 * Transient and unknown states return null because they are reported by the behavior, not set on
 * it.
 */
internal fun BottomSheetState.toMaterialState(): Int? = when (this) {
    BottomSheetState.EXPANDED -> BottomSheetBehavior.STATE_EXPANDED
    BottomSheetState.COLLAPSED -> BottomSheetBehavior.STATE_COLLAPSED
    BottomSheetState.HALF_EXPANDED -> BottomSheetBehavior.STATE_HALF_EXPANDED
    BottomSheetState.HIDDEN -> BottomSheetBehavior.STATE_HIDDEN
    BottomSheetState.UNKNOWN -> null
    BottomSheetState.DRAGGING, BottomSheetState.SETTLING -> null
}

/**
 * Any unrecognised behavior constant becomes UNKNOWN rather than failing.
 */
internal fun Int.toBottomSheetState(): BottomSheetState = when (this) {
    BottomSheetBehavior.STATE_EXPANDED -> BottomSheetState.EXPANDED
    BottomSheetBehavior.STATE_COLLAPSED -> BottomSheetState.COLLAPSED
    BottomSheetBehavior.STATE_HALF_EXPANDED -> BottomSheetState.HALF_EXPANDED
    BottomSheetBehavior.STATE_HIDDEN -> BottomSheetState.HIDDEN
    BottomSheetBehavior.STATE_DRAGGING -> BottomSheetState.DRAGGING
    BottomSheetBehavior.STATE_SETTLING -> BottomSheetState.SETTLING
    else -> BottomSheetState.UNKNOWN
}

/**
 * DRAGGING, SETTLING, HIDDEN and UNKNOWN are excluded because the sheet is moving, gone or in an
 * unknown position.
 */
internal fun BottomSheetState.isStableVisibleState(): Boolean = this == BottomSheetState.EXPANDED
    || this == BottomSheetState.COLLAPSED
    || this == BottomSheetState.HALF_EXPANDED
