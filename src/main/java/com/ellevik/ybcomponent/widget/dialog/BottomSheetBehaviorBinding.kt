/*
 * Attaches to the sheet container that a BottomSheetDialog creates and manages it through a fixed
 * order: clear, then bind, then any update calls, then clear again. bind looks up the
 * design_bottom_sheet FrameLayout and records the original size, padding, gravity and background
 * of the sheet, root and content views so that clear can restore them. It copies BottomSheetConfig
 * onto the behavior, applies size and inset rules, and hands a delegate to BottomSheetController.
 * A state callback forwards every library state to the controller and remembers the last stable
 * visible state. Posted blocks check that the same sheet or behavior is still bound, so work
 * queued before a clear or a rebind does nothing. The top-level functions convert between library
 * state ints and BottomSheetState, and skip layout writes when nothing has changed.
 */
package com.ellevik.ybcomponent.widget.dialog

import com.google.android.material.bottomsheet.BottomSheetBehavior

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.bottomsheet.BottomSheetDialog


/**
 * Returns true when any of width, height or gravity differs. updateNavigationBarInsetFiller relies
 * on this to skip reassigning identical layout params, which would otherwise request a new layout
 * each time the layout-change listener fires.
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
 * Returns true when any side differs. With this, applyFixedTransparentBottomInset rewrites padding
 * and requests layout only when the bottom inset actually moved the target values.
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
 * UNKNOWN, DRAGGING and SETTLING have no requestable library state and map to null. Callers treat
 * null as a refused request, and BehaviorStateDelegate returns false for it.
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
 * Any library value not listed here, including future constants, maps to UNKNOWN.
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
 * Only these three states are stored in targetState. HIDDEN is excluded, so updateSize never
 * re-applies a hidden state after a resize.
 */
internal fun BottomSheetState.isStableVisibleState(): Boolean = this == BottomSheetState.EXPANDED
    || this == BottomSheetState.COLLAPSED
    || this == BottomSheetState.HALF_EXPANDED

/**
 * Material Design 的底部抽屉适配器。
 *
 * 该类负责接管 BottomSheetBehavior 的状态回调、窗口边到边 inset 和 sheet 尺寸，
 * 对外通过 [BottomSheetController] 暴露统一的状态控制能力。
 *
 * ```text
 * design_bottom_sheet(FrameLayout，sheet)
 * `-- rootView
 *     `-- contentView
 * ```
 */
internal class BottomSheetBehaviorBinding(
    private val controller: BottomSheetController,
) {

    /** 当前绑定 sheet 的 BottomSheetBehavior。 */
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    /** Material 状态事件回调，用来把库内状态同步成业务侧状态。 */
    private var callback: BottomSheetBehavior.BottomSheetCallback? = null
    /** 当前 controller 对外暴露的状态控制 delegate。 */
    private var delegate: BottomSheetController.Delegate? = null
    /** Material 原生 bottom sheet 容器，负责尺寸、inset 和 behavior 管理。 */
    private var sheet: FrameLayout? = null
    /** DialogOption 的根视图，未提供时退回到内容视图或 sheet 的第一个子视图。 */
    private var rootView: View? = null
    /** 真正的业务内容视图。 */
    private var contentView: View? = null
    /** inset padding 目标视图的原始 padding，解绑时用于还原。 */
    private var originalPadding: IntArray? = null
    /** 实际接收系统栏 padding 的视图。 */
    private var insetPaddingTarget: View? = null
    /** sheet 原始宽高，解绑时用于恢复 LayoutParams。 */
    private var originalSheetSize: IntArray? = null
    /** 调用方期望的抽屉宽度。 */
    private var requestedSheetWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /** 调用方期望的抽屉基础高度，透明底部避让会在此基础上追加系统栏高度。 */
    private var requestedSheetHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    /** root 原始高度，解绑时用于恢复。 */
    private var originalRootHeight: Int? = null
    /** root 原始的 LinearLayout gravity，解绑时用于恢复。 */
    private var originalRootGravity: Int? = null
    /** root 原来的 LayoutParams gravity。 */
    private var originalRootLayoutGravity: Int? = null
    /** root 原始背景，透明置换后在解绑时恢复。 */
    private var originalRootBackground: Drawable? = null
    /** 记录 root 背景是否已被置为透明，解绑时需要还原。 */
    private var shouldRestoreRootBackground: Boolean = false
    /** 业务内容视图自身原始高度，解绑时用于恢复。 */
    private var originalContentHeight: Int? = null
    /** 业务内容视图自身原始 LayoutParams gravity。 */
    private var originalContentLayoutGravity: Int? = null
    /** 抽屉内容是否使用动态高度（sheet 铺满并由内容决定展示）。 */
    private var dynamicContentHeight: Boolean = false
    /** 业务内容在抽屉内的对齐位置，默认底对齐。 */
    private var contentGravity: Int = Gravity.BOTTOM
    /** 调用方显式配置的折叠高度；未配置时按 sheet 高度推算。 */
    private var explicitPeekHeight: Int? = null
    /** 抽屉最近到达的稳定可见状态，尺寸更新后用于恢复，不保存中间拖拽状态。 */
    internal var targetState: BottomSheetState = BottomSheetState.EXPANDED
    /** 透明固定高度抽屉需要在高度和 padding 上追加的底部系统栏高度。 */
    private var fixedTransparentBottomInset: Int = 0
    /** 透明固定高度抽屉是否需要把内容保持在底部系统栏之上。 */
    private var keepFixedContentAboveSystemInset: Boolean = false
    /** 底部系统栏避让填充块的高度。 */
    private var navigationBarInsetFillerHeight: Int = 0
    /** 跟随抽屉背景一起展示的底部系统栏填充块。 */
    private var navigationBarInsetFiller: View? = null
    /** 底部系统栏避让填充块背景。 */
    private var navigationBarInsetBackground: Drawable? = null
    /** 透明 Sheet 布局变化监听器，用于同步底部填充块。 */
    private var transparentSheetLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * 绑定 Material 底部抽屉。
     *
     * 宽高取自 [DialogOption] 生成的 layoutParams，未提供时按 WRAP_CONTENT 处理。
     */
    fun bind(
        dialog: BottomSheetDialog,
        option: DialogOption,
        config: BottomSheetConfig,
        transparentSheetBackground: Boolean = false,
        sheetBackgroundDrawable: Drawable? = null,
        applySheetBackground: Boolean = transparentSheetBackground,
        onHidden: () -> Unit,
    ): Boolean = option.buildLayoutParams.let { layoutParams ->
        bind(
            dialog = dialog,
            width = layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            height = layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            contentView = option.dialogContentView,
            rootView = option.getRootView(),
            config = config,
            transparentSheetBackground = transparentSheetBackground,
            sheetBackgroundDrawable = sheetBackgroundDrawable,
            applySheetBackground = applySheetBackground,
            onHidden = onHidden
        )
        // 绑定成功后缓存 sheet 当前尺寸，作为弹窗默认大小
        .also { status ->
            if (status) sheet?.layoutParams?.let { params ->
                option.cacheDefaultDialogSize(params.width, params.height)
            }
        }
    }

    /**
     * 绑定 Material 底部抽屉。
     */
    fun bind(
        dialog: BottomSheetDialog,
        width: Int,
        height: Int,
        contentView: View? = null,
        rootView: View? = null,
        config: BottomSheetConfig,
        transparentSheetBackground: Boolean = false,
        sheetBackgroundDrawable: Drawable? = null,
        applySheetBackground: Boolean = transparentSheetBackground,
        onHidden: () -> Unit,
    ): Boolean {
        // Unbinding first removes the previous callback and listeners and restores the earlier
        // views. Without it, the originals recorded below would capture values this binding had
        // already changed.
        clear()
        // Nothing else is touched when no sheet container exists, and the caller gets false.
        val designBottomSheetView = findDesignBottomSheet(dialog) ?: return false
        // The same background step runs again in the posted block one frame later.
        if (applySheetBackground) {
            applySheetBackground(
                designBottomSheetView,
                sheetBackgroundDrawable,
                transparentSheetBackground,
            )
        }

        this.sheet = designBottomSheetView
        // 优先用 DialogOption 传入的 rootView，其次是内容视图，最后取 sheet 的第一个子视图。
        this.rootView = rootView ?: contentView ?: designBottomSheetView.getChildAt(0)
        // When content falls back to root and root is a ViewGroup with exactly one child, that
        // child becomes the content. For example, a root with one card child resolves to the card,
        // while a root with two children stays the content itself.
        this.contentView = resolveBusinessContentView(this.rootView, contentView ?: this.rootView ?: designBottomSheetView.getChildAt(0))
        this.dynamicContentHeight = config.dynamicContentHeight
        this.contentGravity = config.contentGravity
        // The PEEK_HEIGHT_AUTO sentinel becomes null, which lets syncBehaviorPeekHeight derive the
        // peek height from the sheet height instead.
        this.explicitPeekHeight = config.peekHeight.takeIf { it != BottomSheetConfig.PEEK_HEIGHT_AUTO }
        // Seeded with the configured initial state, even a hidden or transient one. The first
        // stable state reported by the callback overwrites it.
        this.targetState = config.initialState
        val behavior = BottomSheetBehavior.from(designBottomSheetView)
        this.behavior = behavior
        // 透明背景场景下把 root 背景置为透明。
        val insetContentForTransparentSheet = transparentSheetBackground ||
                sheetBackgroundDrawable?.isTransparentColorDrawable() == true ||
                designBottomSheetView.background.isTransparentColorDrawable()
        // The sheet is treated as transparent in three cases: the flag is set, the given drawable
        // is transparent, or the sheet's current background counts as transparent. A null sheet
        // background counts as transparent. A null sheetBackgroundDrawable alone does not, because
        // the safe call yields null rather than true.
        if (insetContentForTransparentSheet) prepareTransparentWrapperBackground(
            rootView = this.rootView,
            contentView = this.contentView,
        )

        behavior.isFitToContents = config.fitToContents
        behavior.halfExpandedRatio = config.halfExpandedRatio
        behavior.expandedOffset = config.expandedOffset
        // This writes the raw configured value, which may be the auto sentinel.
        // syncBehaviorPeekHeight overwrites it when an explicit peek height or a positive sheet
        // height is available.
        behavior.peekHeight = config.peekHeight
        behavior.isDraggable = config.draggable
        behavior.isHideable = config.hideable
        behavior.skipCollapsed = config.skipCollapsed

        // The originals are captured inside applySheetSize before it changes any layout params.
        applySheetSize(designBottomSheetView, this.rootView, this.contentView, width, height)
        syncBehaviorPeekHeight()
        applyInsets(
            dialog = dialog,
            designBottomSheet = designBottomSheetView,
            config = config,
            insetContentForTransparentSheet = insetContentForTransparentSheet,
            sheetBackgroundDrawable = sheetBackgroundDrawable.takeIf {
                // A drawable is passed on only when it is opaque and the transparent flag is off.
                // Otherwise applyInsets receives null and looks up the filler background in the
                // content views instead.
                !transparentSheetBackground && !it.isTransparentColorDrawable()
            },
        )

        // The soft input mode comes straight from config and applies to the whole dialog window.
        dialog.window?.setSoftInputMode(config.imeMode)

        val delegate = BottomSheetBehaviorDelegate(
            behavior = behavior,
            binding = this,
        )
        // The same instance is kept so that clear can pass it to controller.unbind.
        this.delegate = delegate
        controller.bind(delegate)

        val callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Root and content heights and gravities are re-synced on every state change and
                // on every slide frame.
                syncSheetContentLayout()
                // newState 是 Material 的状态值，这里转换成业务侧状态
                val state = newState.toBottomSheetState()
                // DRAGGING / SETTLING 是过渡状态，不应更新 targetState。
                if (state.isStableVisibleState()) {
                    // Only stable visible states are recorded. updateSize later re-requests this
                    // state after a resize.
                    targetState = state
                }
                // Every state is forwarded to the controller, including DRAGGING, SETTLING and
                // UNKNOWN.
                controller.dispatchStateChanged(state)
                // onHidden runs after listeners have seen the HIDDEN state.
                if (state == BottomSheetState.HIDDEN) onHidden()
            }

            // This is called for each drag or animation frame, so the sync work runs at that rate.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                syncSheetContentLayout()
            }
        }
        this.callback = callback
        // The callback is removed again in clear, using the reference stored in the callback
        // field.
        behavior.addBottomSheetCallback(callback)

        // 延后一帧设置初始状态。
        designBottomSheetView.post {
            // If clear or another bind ran before this frame, the behavior field no longer points
            // to this instance and the queued work is dropped.
            if (this.behavior !== behavior) return@post
            if (applySheetBackground) {
                applySheetBackground(
                    designBottomSheetView,
                    sheetBackgroundDrawable,
                    transparentSheetBackground,
                )
            }
            // The initial state is requested only after the sheet has had a frame to lay out. The
            // delegate's boolean result is ignored here.
            delegate.setState(config.initialState)
        }
        // bind reports success before the initial state has actually been applied, because that
        // step is posted.
        return true
    }

    /**
     * 设置底部抽屉背景：非透明背景复制后设置到 sheet，透明时清除 sheet 及其外层容器背景。
     */
    private fun applySheetBackground(
        designBottomSheetView: FrameLayout,
        sheetBackgroundDrawable: Drawable?,
        transparentSheetBackground: Boolean,
    ) {
        // A null drawable also takes the transparent path. For example, passing
        // applySheetBackground = true with no drawable clears the sheet and its two ancestors.
        if (transparentSheetBackground || sheetBackgroundDrawable == null || sheetBackgroundDrawable.isTransparentColorDrawable()) {
            // 透明抽屉只清 sheet 容器，不递归清业务内容背景。
            applyTransparentSheetBackground(designBottomSheetView)
        } else {
            // The tint list is cleared so that a tint set on the sheet does not recolor the copied
            // drawable.
            ViewCompat.setBackgroundTintList(designBottomSheetView, null)
            // A copy is installed, so mutating the sheet's drawable leaves the caller's instance
            // unchanged.
            designBottomSheetView.background = sheetBackgroundDrawable.copyForDialogUse()
        }
    }

    /**
     * 清除 sheet、其父容器及祖父容器的背景（不包含 contentView）。
     */
    private fun applyTransparentSheetBackground(designBottomSheetView: FrameLayout) {
        // Three levels are cleared: the sheet, its parent and its grandparent. Views inside the
        // sheet keep their own backgrounds.
        clearSheetContainerBackground(designBottomSheetView)
        (designBottomSheetView.parent as? View)?.let { clearSheetContainerBackground(it) }
        ((designBottomSheetView.parent as? View)?.parent as? View)?.let { clearSheetContainerBackground(it) }
    }

    /**
     * 清除容器 View 的背景。
     */
    private fun clearSheetContainerBackground(view: View) {
        ViewCompat.setBackgroundTintList(view, null)
        // isTransparentColorDrawable treats this drawable as transparent, and bind reads the sheet
        // background through that check.
        view.background = ColorDrawable(Color.TRANSPARENT)
        view.invalidate()
    }

    /**
     * 解析业务内容视图：内容即根视图且根视图只有一个子视图时，取该子视图。
     */
    private fun resolveBusinessContentView(
        rootView: View?,
        contentView: View?,
    ): View? = when {
        // With either view missing, the content is returned as given, which may be null.
        rootView == null || contentView == null -> contentView
        contentView == rootView && rootView is ViewGroup -> {
            // A root with zero or several children keeps itself as the content.
            if (rootView.childCount == 1) rootView.getChildAt(0) else contentView
        }
        else -> contentView
    }

    /**
     * 解绑并恢复绑定之前的内容
     * - 恢复内容：sheet边距、尺寸、容器背景
     */
    fun clear() {
        // The callback is detached before the fields are nulled, so the library stops calling into
        // this binding.
        behavior?.let { currentBehavior ->
            callback?.let { currentCallback ->
                currentBehavior.removeBottomSheetCallback(currentCallback)
            }
        }
        // Sheet-level restoration happens only while a sheet is bound. Before the first bind,
        // clear just resets the fields.
        sheet?.let { currentSheet ->
            ViewCompat.setOnApplyWindowInsetsListener(currentSheet, null)
            // 解绑时移除布局变化监听
            transparentSheetLayoutListener?.let(currentSheet::removeOnLayoutChangeListener)
            // The listener was also registered on root and content by
            // registerTransparentSheetLayoutListener, so it is removed there too.
            transparentSheetLayoutListener?.let { listener ->
                rootView?.removeOnLayoutChangeListener(listener)
                contentView?.removeOnLayoutChangeListener(listener)
            }
            // 解绑时移除底部填充块
            navigationBarInsetFiller?.let(currentSheet::removeView)
            // 恢复内边距
            originalPadding?.let { padding ->
                val paddingTarget = insetPaddingTarget ?: currentSheet
                // originalPadding is set only on the padding-based inset paths. The target falls
                // back to the sheet when none was recorded.
                paddingTarget.setPadding(padding[0], padding[1], padding[2], padding[3])
            }
            // 恢复sheet宽和高
            originalSheetSize?.let { size ->
                currentSheet.layoutParams = currentSheet.layoutParams.apply {
                    // These are the sheet sizes captured in applySheetSize before any change.
                    width = size[0]
                    height = size[1]
                }
            }
        }
        // The root background is restored only if prepareTransparentWrapperBackground swapped it.
        // The original may be null.
        if (shouldRestoreRootBackground) rootView?.background = originalRootBackground
        // 恢复root高度和对齐
        rootView?.layoutParams?.let { params ->
            originalRootHeight?.let { height ->
                if (params.height != height) {
                    // The root height is written only when it differs from the recorded original.
                    params.height = height
                }
            }
            // A recorded layout gravity is restored only for LinearLayout, FrameLayout or
            // CoordinatorLayout params.
            originalRootLayoutGravity?.let { gravity ->
                params.setLayoutGravity(gravity)
            }
            // Reassigning the params makes the restored height and gravity take effect.
            rootView?.layoutParams = params
        }
        // 恢复 root 自身的 LinearLayout gravity
        originalRootGravity?.let { gravity ->
            setLinearLayoutGravityCompat(rootView, gravity)
        }
        // 恢复业务contentView高度和对齐
        contentView?.layoutParams?.let { params ->
            originalContentHeight?.let { height ->
                if (params.height != height) {
                    // The content params are reassigned only when the height actually changed.
                    params.height = height
                    contentView?.layoutParams = params
                }
            }
            // The gravity is restored only for the two param types that were recorded in
            // applySheetSize.
            originalContentLayoutGravity?.let { gravity ->
                when (params) {
                    is LinearLayout.LayoutParams -> params.gravity = gravity
                    is FrameLayout.LayoutParams -> params.gravity = gravity
                }
                contentView?.layoutParams = params
            }
        }
        // The controller detaches the delegate that bind registered.
        delegate?.let(controller::unbind)

        // Every field is reset to its declared default. After this, the update methods return
        // false and posted blocks fail their identity checks.
        behavior = null
        callback = null
        delegate = null
        sheet = null
        rootView = null
        contentView = null
        originalPadding = null
        insetPaddingTarget = null
        originalSheetSize = null
        requestedSheetWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        requestedSheetHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        originalRootHeight = null
        originalRootGravity = null
        originalRootLayoutGravity = null
        originalRootBackground = null
        shouldRestoreRootBackground = false
        originalContentHeight = null
        originalContentLayoutGravity = null
        dynamicContentHeight = false
        contentGravity = Gravity.BOTTOM
        explicitPeekHeight = null
        targetState = BottomSheetState.EXPANDED
        fixedTransparentBottomInset = 0
        keepFixedContentAboveSystemInset = false
        navigationBarInsetFillerHeight = 0
        navigationBarInsetFiller = null
        navigationBarInsetBackground = null
        transparentSheetLayoutListener = null
    }

    /**
     * 底部抽屉更新宽和高
     */
    fun updateSize(width: Int, height: Int): Boolean {
        // Without a bound sheet, nothing is stored and false is returned.
        val sheet = this.sheet ?: return false
        // These stored values feed resolveSheetHeight, the inset handlers and
        // syncSheetContentLayout.
        requestedSheetWidth = width
        requestedSheetHeight = height
        sheet.layoutParams = sheet.layoutParams.apply {
            this.width = width
            // For example, 600 with a 48px transparent inset becomes 648. MATCH_PARENT and
            // WRAP_CONTENT pass through unchanged, and dynamic height forces MATCH_PARENT. The
            // width is written as given, including WRAP_CONTENT.
            this.height = resolveSheetHeight(height)
        }
        // The peek height is recomputed from the new sheet height unless an explicit peek height
        // was configured.
        syncBehaviorPeekHeight()
        syncSheetContentLayout()
        sheet.requestLayout()
        // 布局完成后再写回最近的稳定状态
        sheet.post {
            // After the resize is laid out, the last stable state is requested again. The sheet
            // identity check skips this when the binding was cleared or rebound in the meantime.
            if (this.sheet === sheet && targetState.isStableVisibleState()) {
                delegate?.setState(targetState)
            }
        }
        return true
    }

    /**
     * 更新 sheet 及业务内容的对齐位置
     */
    fun updateGravity(gravity: Int): Boolean {
        // Without a bound sheet, contentGravity stays unchanged.
        val sheet = this.sheet ?: return false
        contentGravity = gravity
        sheet.layoutParams?.let { params ->
            params.setLayoutGravity(gravity)
            sheet.layoutParams = params
        }
        syncSheetContentLayout()
        sheet.requestLayout()
        return true
    }

    /**
     * 更新抽屉背景及底部填充块背景
     */
    fun updateSheetBackground(
        drawable: Drawable?,
        transparentSheetBackground: Boolean,
    ): Boolean {
        // The filler background is refreshed only in a field here. The filler view picks it up the
        // next time updateNavigationBarInsetFiller runs, for example on a layout change or an
        // inset pass.
        val sheet = this.sheet ?: return false
        applySheetBackground(
            designBottomSheetView = sheet,
            sheetBackgroundDrawable = drawable,
            transparentSheetBackground = transparentSheetBackground,
        )
        // This reuses the opaque drawable passed in, or else the first opaque background found in
        // content or root.
        navigationBarInsetBackground = resolveNavigationBarInsetBackground(drawable)
        sheet.invalidate()
        rootView?.invalidate()
        return true
    }

    /**
     * 应用底部抽屉的尺寸。
     * - 记录 sheet、root、content 的原始尺寸和对齐，解绑时恢复
     * - 宽度：非 WRAP_CONTENT 时写入 sheet LayoutParams
     * - 高度：经 [resolveSheetHeight] 换算后写入 sheet LayoutParams
     */
    private fun applySheetSize(
        sheet: FrameLayout,
        rootView: View?,
        contentView: View?,
        width: Int,
        height: Int,
    ) {
        // Both values are stored before sizing, because resolveSheetHeight and the sync below read
        // them.
        requestedSheetWidth = width
        requestedSheetHeight = height
        // 存储 sheet 原始宽和高
        originalSheetSize = intArrayOf(sheet.layoutParams.width, sheet.layoutParams.height)
        // The root height and gravities are recorded before syncSheetContentLayout can change
        // them. A null root leaves them null, and clear then skips them.
        originalRootHeight = rootView?.layoutParams?.height
        originalRootGravity = getLinearLayoutGravityCompat(rootView)
        originalRootLayoutGravity = rootView?.layoutParams?.getLayoutGravity()
        originalContentHeight = contentView?.layoutParams?.height
        // Only LinearLayout and FrameLayout params carry a content gravity that can be recorded.
        // Other types leave it null.
        originalContentLayoutGravity = when (val params = contentView?.layoutParams) {
            is LinearLayout.LayoutParams -> params.gravity
            is FrameLayout.LayoutParams -> params.gravity
            else -> null
        }
        val layoutParams = sheet.layoutParams
        // A WRAP_CONTENT width keeps the sheet's existing width instead of overwriting it.
        if (width != ViewGroup.LayoutParams.WRAP_CONTENT) layoutParams.width = width
        // The height goes through resolveSheetHeight, so a positive request already includes any
        // transparent bottom inset.
        layoutParams.height = resolveSheetHeight(height)
        sheet.layoutParams = layoutParams
        syncBehaviorPeekHeight()
        syncSheetContentLayout()
    }

    /**
     * 同步 BottomSheetBehavior 的折叠高度。
     * - 调用方显式配置了折叠高度时直接使用
     * - 否则在 sheet 高度为正数时使用 sheet 高度
     */
    private fun syncBehaviorPeekHeight() {
        // Before bind sets the behavior, this does nothing.
        val behavior = behavior ?: return
        // An explicit configured peek height always wins and ends the method.
        explicitPeekHeight?.let {
            behavior.peekHeight = it
            return
        }
        // For example, a request of 500 with a 48px inset gives a peek height of 548.
        // MATCH_PARENT, WRAP_CONTENT and dynamic height resolve to negative values and leave the
        // behavior's peek height as it was.
        resolveSheetHeight().takeIf { it > 0 }?.let { fixedHeight ->
            behavior.peekHeight = fixedHeight
        }
    }

    /**
     * 同步 root 与内容容器的高度与对齐方式。
     * - 动态高度：sheet、root、content 均铺满
     * - 透明固定高度：root 使用请求高度并顶部对齐，内容保持在底部系统栏之上
     * - contentGravity 控制业务内容在容器内的对齐位置
     */
    private fun syncSheetContentLayout() {
        val sheet = sheet ?: return
        // With dynamic height, the sheet is forced back to MATCH_PARENT on every sync, even after
        // updateSize has set a fixed height.
        if (dynamicContentHeight && sheet.layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) sheet.layoutParams = sheet.layoutParams.apply {
            this.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // All four conditions must hold: applyInsets chose the no-padding transparent path, a
        // bottom inset is non-zero, the requested height is positive, and the height is not
        // dynamic.
        val keepTransparentContentAboveInset = keepFixedContentAboveSystemInset &&
                fixedTransparentBottomInset > 0 &&
                requestedSheetHeight > 0 &&
                !dynamicContentHeight
        val resolvedRootView = rootView
        // The && binds tighter than the ||. Dynamic height alone fills the root. Otherwise the
        // root fills only when content is a separate view, the sheet height is not WRAP_CONTENT,
        // and the keep-above-inset mode is off.
        val shouldFillRoot = dynamicContentHeight || !keepTransparentContentAboveInset &&
                resolvedRootView != contentView &&
                sheet.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
        if (resolvedRootView != null) {
            // For example, keep mode with a request of 500 and a 48px inset gives a 548 sheet and
            // a 500 root, leaving a 48px strip at the bottom for the filler. A null target leaves
            // the root height unchanged.
            val targetRootHeight = when {
                dynamicContentHeight -> ViewGroup.LayoutParams.MATCH_PARENT
                keepTransparentContentAboveInset -> requestedSheetHeight
                shouldFillRoot -> ViewGroup.LayoutParams.MATCH_PARENT
                else -> null
            }
            resolvedRootView.layoutParams?.let { layoutParams ->
                if (targetRootHeight != null && layoutParams.height != targetRootHeight) {
                    layoutParams.height = targetRootHeight
                }
                // Top alignment keeps the root at the top of the taller sheet, so the extra inset
                // strip stays below it.
                if (keepTransparentContentAboveInset) layoutParams.setLayoutGravity(Gravity.TOP)
                if (targetRootHeight != null || keepTransparentContentAboveInset) {
                    // The params are reassigned only when a height or gravity write may have
                    // happened.
                    resolvedRootView.layoutParams = layoutParams
                }
            }
            // The root's own gravity follows contentGravity on every sync. Roots that are not a
            // LinearLayout ignore it.
            setLinearLayoutGravityCompat(resolvedRootView, contentGravity)
        }

        // With no content view, or content without layout params, the sync stops after the root.
        val resolvedContentView = contentView ?: return
        val contentLayoutParams = resolvedContentView.layoutParams ?: return
        var contentParamsChanged = false
        // A positive request sets the content to the request without the inset. For example, 500
        // gives content 500 inside a 548 sheet. MATCH_PARENT and WRAP_CONTENT requests leave the
        // content height unchanged.
        val targetContentHeight = when {
            dynamicContentHeight -> ViewGroup.LayoutParams.MATCH_PARENT
            requestedSheetHeight > 0 -> requestedSheetHeight
            else -> null
        }
        if (targetContentHeight != null && contentLayoutParams.height != targetContentHeight) {
            contentLayoutParams.height = targetContentHeight
            contentParamsChanged = true
        }
        // 动态高度且内容即根视图时，不调整内容对齐
        if (!dynamicContentHeight || resolvedContentView !== resolvedRootView) {
            // When the content is the root, keep mode forces top alignment, matching the root
            // gravity set above.
            val targetGravity = if (keepTransparentContentAboveInset && resolvedContentView === resolvedRootView) {
                Gravity.TOP
            } else {
                contentGravity
            }
            // Only LinearLayout and FrameLayout params are aligned. Other parent types keep their
            // gravity.
            when (contentLayoutParams) {
                is LinearLayout.LayoutParams -> if (contentLayoutParams.gravity != targetGravity) {
                    contentLayoutParams.gravity = targetGravity
                    contentParamsChanged = true
                }
                is FrameLayout.LayoutParams -> if (contentLayoutParams.gravity != targetGravity) {
                    contentLayoutParams.gravity = targetGravity
                    contentParamsChanged = true
                }
            }
        }
        // Content params are written back once, and only when the height or gravity changed.
        if (contentParamsChanged) resolvedContentView.layoutParams = contentLayoutParams
    }

    /**
     * 应用底部抽屉的 inset 避让策略。
     *
     * 透明固定高度抽屉会把底部系统栏高度追加到抽屉高度与内容 padding 上；
     * 其他情况只给 padding 目标视图追加底部 inset。
     */
    private fun applyInsets(
        dialog: BottomSheetDialog,
        designBottomSheet: FrameLayout,
        config: BottomSheetConfig,
        insetContentForTransparentSheet: Boolean,
        sheetBackgroundDrawable: Drawable?,
    ) {
        // Without a window, no inset listener is installed and no padding is recorded.
        val window = dialog.window ?: return
        // With edge-to-edge on, the decor stops fitting system windows, so insets reach the
        // sheet's listener.
        WindowCompat.setDecorFitsSystemWindows(window, !config.edgeToEdge)
        syncBottomSheetContainerFitsSystemWindows(designBottomSheet, config.edgeToEdge)
        // Outside edge-to-edge, any earlier listener is removed, and no padding is recorded for
        // clear.
        if (!config.edgeToEdge) {
            ViewCompat.setOnApplyWindowInsetsListener(designBottomSheet, null)
            return
        }
        designBottomSheet.fitsSystemWindows = false
        // Turning off clipToPadding lets content draw into the bottom padding that the inset adds.
        designBottomSheet.clipToPadding = false

        if (!config.systemBarPadding) {
            // This stops the behavior's own bottom gesture-inset handling. This path then either
            // extends the sheet height or applies nothing.
            behavior?.isGestureInsetBottomIgnored = true
            clearMaterialSheetSystemPadding(designBottomSheet)
            // In this path, originalPadding stays null, so clear restores no padding.
            if (insetContentForTransparentSheet && !config.dynamicContentHeight) {
                // 透明固定高度抽屉：高度追加底部系统栏高度，内容保持在系统栏之上。
                keepFixedContentAboveSystemInset = true
                navigationBarInsetBackground = resolveNavigationBarInsetBackground(sheetBackgroundDrawable)
                registerTransparentSheetLayoutListener(designBottomSheet)
                // Only the visible navigation-bar inset is used here. The IME inset is not
                // considered on this path.
                ViewCompat.setOnApplyWindowInsetsListener(designBottomSheet) { _, insets ->
                    // 避免 Material 容器同时消费系统栏 inset。
                    clearBottomSheetContainerSystemPadding(designBottomSheet)
                    clearMaterialSheetSystemPadding(designBottomSheet)
                    navigationBarInsetBackground = resolveNavigationBarInsetBackground(sheetBackgroundDrawable)
                    applyFixedTransparentSheetBottomInset(
                        designBottomSheet = designBottomSheet,
                        bottomInset = resolveBottomSystemInset(designBottomSheet, insets),
                    )
                    // The insets are returned unconsumed, so views inside the sheet still receive
                    // them.
                    insets
                }
                // This computes the height once from the current root insets, in case the listener
                // has not run yet, and then requests a fresh inset pass.
                designBottomSheet.post {
                    // 绑定后按当前根 insets 补算一次底部 inset。
                    if (this.sheet === designBottomSheet) {
                        applyFixedTransparentSheetBottomInset(
                            designBottomSheet = designBottomSheet,
                            bottomInset = resolveInitialBottomInset(designBottomSheet),
                        )
                        ViewCompat.requestApplyInsets(designBottomSheet)
                    }
                }
                return
            } else {
                // Without a transparent fixed height, the inset and filler state are zeroed and
                // the filler is hidden if one exists.
                keepFixedContentAboveSystemInset = false
                fixedTransparentBottomInset = 0
                ViewCompat.setOnApplyWindowInsetsListener(designBottomSheet, null)
                navigationBarInsetFillerHeight = 0
                navigationBarInsetFiller?.visibility = View.GONE
                return
            }
        }

        // Transparent fixed-height sheets with system-bar padding take this path. Padding goes to
        // the root when it is a separate view, and to the sheet otherwise.
        if (insetContentForTransparentSheet && !config.dynamicContentHeight) {
            // 透明固定高度抽屉：底部 inset 同时追加到抽屉高度和 padding 目标视图上。
            val paddingTarget = rootView
                ?.takeIf { root -> root != contentView }
                ?: designBottomSheet
            // The padding snapshot is taken once. Each pass adds the inset on top of it, so
            // repeated passes do not accumulate. For example, a bottom of 16 with a 48 inset stays
            // 64 on every pass, not 112.
            val initialPadding = intArrayOf(
                paddingTarget.paddingLeft,
                paddingTarget.paddingTop,
                paddingTarget.paddingRight,
                paddingTarget.paddingBottom,
            )
            originalPadding = initialPadding
            insetPaddingTarget = paddingTarget
            navigationBarInsetBackground = resolveNavigationBarInsetBackground(sheetBackgroundDrawable)
            registerTransparentSheetLayoutListener(designBottomSheet)
            ViewCompat.setOnApplyWindowInsetsListener(designBottomSheet) { _, insets ->
                clearBottomSheetContainerSystemPadding(designBottomSheet)
                // The larger of the visible nav-bar inset and the IME inset is used. For example,
                // nav 48 and IME 300 give 300, which is added to both the sheet height and the
                // padding.
                val bottomInset = maxOf(
                    resolveBottomSystemInset(designBottomSheet, insets),
                    insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                )
                applyFixedTransparentBottomInset(
                    designBottomSheet = designBottomSheet,
                    paddingTarget = paddingTarget,
                    initialPadding = initialPadding,
                    bottomInset = bottomInset,
                )
                navigationBarInsetBackground = resolveNavigationBarInsetBackground(sheetBackgroundDrawable)
                updateNavigationBarInsetFiller(designBottomSheet)
                insets
            }
            designBottomSheet.post {
                // 绑定后按当前根 insets 补一次内容 padding。
                if (this.sheet === designBottomSheet) {
                    // The posted pass uses only the navigation-bar inset from the root insets. The
                    // IME is handled once the listener runs.
                    applyFixedTransparentBottomInset(
                        designBottomSheet = designBottomSheet,
                        paddingTarget = paddingTarget,
                        initialPadding = initialPadding,
                        bottomInset = resolveInitialBottomInset(designBottomSheet),
                    )
                    updateNavigationBarInsetFiller(designBottomSheet)
                    ViewCompat.requestApplyInsets(designBottomSheet)
                }
            }
            return
        }

        // In the remaining cases, only padding changes and the sheet height is untouched. A
        // transparent dynamic sheet pads the content view, falling back to the sheet, and an
        // opaque sheet pads itself.
        val paddingTarget = if (insetContentForTransparentSheet) contentView ?: designBottomSheet else designBottomSheet
        val initialPadding = intArrayOf(
            paddingTarget.paddingLeft,
            paddingTarget.paddingTop,
            paddingTarget.paddingRight,
            paddingTarget.paddingBottom,
        )
        originalPadding = initialPadding
        insetPaddingTarget = paddingTarget
        if (insetContentForTransparentSheet) {
            registerTransparentSheetLayoutListener(designBottomSheet)
        }

        // For example, initial bottom padding of 8 with a 48 nav inset and no IME gives 56. With a
        // 300 IME it gives 308.
        ViewCompat.setOnApplyWindowInsetsListener(designBottomSheet) { _, insets ->
            clearBottomSheetContainerSystemPadding(designBottomSheet)
            // 底部避让取导航栏与输入法中的较大值。
            val systemBottomInset = resolveBottomSystemInset(designBottomSheet, insets)
            val imeBottomInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val bottomInset = maxOf(systemBottomInset, imeBottomInset)
            paddingTarget.setPadding(
                initialPadding[0],
                initialPadding[1],
                initialPadding[2],
                initialPadding[3] + bottomInset,
            )
            if (insetContentForTransparentSheet) {
                navigationBarInsetBackground = resolveNavigationBarInsetBackground(sheetBackgroundDrawable)
                updateNavigationBarInsetFiller(designBottomSheet)
            }
            insets
        }
        // Requesting insets right away runs the listener without waiting for the next inset
        // dispatch.
        ViewCompat.requestApplyInsets(designBottomSheet)
    }

    /**
     * 同步 Material Bottom Sheet 外层容器的 fitsSystemWindows 和裁剪策略。
     */
    private fun syncBottomSheetContainerFitsSystemWindows(
        designBottomSheet: FrameLayout,
        edgeToEdge: Boolean,
    ) {
        // Both ancestors fit system windows only when edge-to-edge is off. clipToPadding is turned
        // off for both in either case.
        val fitsSystemWindows = !edgeToEdge
        val bottomSheetCoordinator = designBottomSheet.parent as? View
        val bottomSheetLayout = bottomSheetCoordinator?.parent as? View
        bottomSheetCoordinator?.fitsSystemWindows = fitsSystemWindows
        bottomSheetLayout?.fitsSystemWindows = fitsSystemWindows
        (bottomSheetCoordinator as? ViewGroup)?.clipToPadding = false
        (bottomSheetLayout as? ViewGroup)?.clipToPadding = false
        // 边到边时先清掉容器上残留的 padding，由当前 inset listener 决定是否补 padding。
        if (edgeToEdge) {
            // This clears the padding those containers may already hold from fitting system
            // windows.
            clearBottomSheetContainerSystemPadding(designBottomSheet)
        }
    }

    /**
     * 清理 Material 外层容器及 Dialog 内容根节点上的系统 inset padding。
     */
    private fun clearBottomSheetContainerSystemPadding(designBottomSheet: FrameLayout) {
        val bottomSheetCoordinator = designBottomSheet.parent as? View
        val bottomSheetLayout = bottomSheetCoordinator?.parent as? View
        clearContainerSystemPadding(bottomSheetCoordinator)
        clearContainerSystemPadding(bottomSheetLayout)
        // The decor content ancestor is cleared as well. The search starts at the sheet's
        // grandparent itself.
        clearContainerSystemPadding(findDecorContentAncestor(bottomSheetLayout))
    }

    /**
     * 向上查找 id 为 android.R.id.content 的祖先视图（含自身）。
     */
    private fun findDecorContentAncestor(view: View?): View? {
        var current = view
        while (current != null) {
            // The search also returns the starting view when it has the content id itself.
            if (current.id == android.R.id.content) return current
            current = current.parent as? View
        }
        // If no ancestor has the content id, null is returned and the caller clears nothing
        // further.
        return null
    }

    /**
     * 清理容器上的 padding，已为 0 时不做处理。
     */
    private fun clearContainerSystemPadding(view: View?) {
        if (view == null) return
        // Skipping zero padding avoids a requestLayout on every inset pass.
        if (view.paddingLeft == 0 && view.paddingTop == 0 && view.paddingRight == 0 && view.paddingBottom == 0) return
        view.setPadding(0, 0, 0, 0)
        view.requestLayout()
    }

    /**
     * 清理 Material Sheet 容器自身的 padding。
     */
    private fun clearMaterialSheetSystemPadding(designBottomSheet: FrameLayout) {
        // Unlike the container version, this does not call requestLayout.
        if (designBottomSheet.paddingLeft == 0 &&
            designBottomSheet.paddingTop == 0 &&
            designBottomSheet.paddingRight == 0 &&
            designBottomSheet.paddingBottom == 0
        ) return
        designBottomSheet.setPadding(0, 0, 0, 0)
    }

    /**
     * 计算写入 sheet 的高度：动态高度时铺满；正数高度追加透明底部 inset。
     */
    private fun resolveSheetHeight(height: Int = requestedSheetHeight): Int {
        // For example, dynamic height gives -1, while -1, -2 or 0 pass through unchanged. A
        // request of 600 with a 48 inset gives 648.
        if (dynamicContentHeight) return ViewGroup.LayoutParams.MATCH_PARENT
        if (height <= 0) return height
        return height + fixedTransparentBottomInset
    }

    /**
     * 透明固定高度抽屉：把底部 inset 追加到 sheet 高度和 padding 目标视图的底部 padding 上。
     */
    private fun applyFixedTransparentBottomInset(
        designBottomSheet: FrameLayout,
        paddingTarget: View,
        initialPadding: IntArray,
        bottomInset: Int,
    ) {
        // Negative insets are clamped to 0. The field is written before resolveSheetHeight reads
        // it.
        val normalizedBottomInset = bottomInset.coerceAtLeast(0)
        fixedTransparentBottomInset = normalizedBottomInset
        navigationBarInsetFillerHeight = normalizedBottomInset
        val targetSheetHeight = resolveSheetHeight()
        var shouldRequestSheetLayout = false
        // 只有请求了固定高度时才更新容器高度
        if (requestedSheetHeight > 0 && designBottomSheet.layoutParams.height != targetSheetHeight) {
            designBottomSheet.layoutParams = designBottomSheet.layoutParams.apply {
                height = targetSheetHeight
            }
            shouldRequestSheetLayout = true
        }
        // The peek height follows the new inset-extended sheet height.
        syncBehaviorPeekHeight()
        val targetPaddingLeft = initialPadding[0]
        val targetPaddingTop = initialPadding[1]
        val targetPaddingRight = initialPadding[2]
        // The inset is added to the snapshot bottom, not to the current padding, so values do not
        // stack.
        val targetPaddingBottom = initialPadding[3] + normalizedBottomInset
        // 只有 padding 有偏差时才写回并请求布局。
        if (shouldUpdateInsetPadding(
                paddingTarget.paddingLeft,
                paddingTarget.paddingTop,
                paddingTarget.paddingRight,
                paddingTarget.paddingBottom,
                targetPaddingLeft,
                targetPaddingTop,
                targetPaddingRight,
                targetPaddingBottom,
            )
        ) {
            paddingTarget.setPadding(
                targetPaddingLeft,
                targetPaddingTop,
                targetPaddingRight,
                targetPaddingBottom,
            )
            shouldRequestSheetLayout = true
        }
        // Root and content heights are re-synced after the new inset takes effect.
        syncSheetContentLayout()
        // One layout request covers both the height change and the padding change.
        if (shouldRequestSheetLayout) designBottomSheet.requestLayout()
    }

    /**
     * 透明固定高度抽屉（无系统栏 padding）：把底部 inset 追加到 sheet 高度上，
     * 并同步底部填充块。
     * - 见 [updateNavigationBarInsetFiller]
     */
    private fun applyFixedTransparentSheetBottomInset(
        designBottomSheet: FrameLayout,
        bottomInset: Int,
    ) {
        // This mirrors applyFixedTransparentBottomInset but changes no padding. The extra space is
        // shown through the filler view.
        val normalizedBottomInset = bottomInset.coerceAtLeast(0)
        fixedTransparentBottomInset = normalizedBottomInset
        navigationBarInsetFillerHeight = normalizedBottomInset
        val targetSheetHeight = resolveSheetHeight()
        var shouldRequestSheetLayout = false
        // The sheet height changes only for a positive request.
        if (requestedSheetHeight > 0 && designBottomSheet.layoutParams.height != targetSheetHeight) {
            designBottomSheet.layoutParams = designBottomSheet.layoutParams.apply {
                height = targetSheetHeight
            }
            shouldRequestSheetLayout = true
        }
        // The peek height follows the extended sheet height.
        syncBehaviorPeekHeight()
        syncSheetContentLayout()
        // 底部填充块高度跟随系统导航栏。
        updateNavigationBarInsetFiller(designBottomSheet)
        // Layout is requested only when the sheet height actually changed.
        if (shouldRequestSheetLayout) designBottomSheet.requestLayout()
    }

    /**
     * 读取首次绑定时底部抽屉的系统栏高度。
     */
    private fun resolveInitialBottomInset(designBottomSheet: View): Int {
        // Before the view is attached, there are no root insets, so 0 is returned.
        val rootInsets = ViewCompat.getRootWindowInsets(designBottomSheet) ?: return 0
        return resolveVisibleNavigationBarBottomInset(designBottomSheet, rootInsets)
    }

    /**
     * 注册透明抽屉布局变化监听。
     * - 底部填充块需要跟随 sheet / root / content 的布局变化更新
     */
    private fun registerTransparentSheetLayoutListener(designBottomSheet: FrameLayout) {
        // The listener is created once per bind and reused. clear nulls it, so the next bind
        // builds a new one.
        val listener = transparentSheetLayoutListener ?: View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateNavigationBarInsetFiller(designBottomSheet)
        }.also {
            transparentSheetLayoutListener = it
        }
        // Removing the listener before adding it keeps repeated registration to one instance per
        // view.
        designBottomSheet.removeOnLayoutChangeListener(listener)
        designBottomSheet.addOnLayoutChangeListener(listener)
        // Root and content get the listener too, so their layout changes also refresh the filler.
        rootView?.removeOnLayoutChangeListener(listener)
        rootView?.addOnLayoutChangeListener(listener)
        contentView?.removeOnLayoutChangeListener(listener)
        contentView?.addOnLayoutChangeListener(listener)
    }

    /**
     * 更新底部系统栏避让填充块。
     * - 填充块作为 design_bottom_sheet 的第一个子视图插入，底部对齐
     * - 高度或背景不可用时隐藏填充块
     */
    private fun updateNavigationBarInsetFiller(designBottomSheet: FrameLayout) {
        val background = navigationBarInsetBackground
        // The height is chosen in this order: filler height if positive, then the fixed inset,
        // then the smaller of the measured gap and the 4dp cap. For example, with both at 0, a
        // 30px gap and density 2.75, the cap is 11 and the height is 11.
        val insetHeight = navigationBarInsetFillerHeight
            .takeIf { it > 0 }
            ?: fixedTransparentBottomInset.takeIf { it > 0 }
            ?: minOf(
                resolveTransparentSheetBottomGap(designBottomSheet),
                resolveTransparentSheetSafetyGapLimit(designBottomSheet),
            )
        // The filler is hidden rather than removed. It is removed only in clear.
        if (insetHeight <= 0 || background == null) {
            navigationBarInsetFiller?.visibility = View.GONE
            return
        }
        // The filler is created lazily and inserted at index 0, so the FrameLayout draws it
        // beneath the sheet's other children.
        val filler = navigationBarInsetFiller ?: View(designBottomSheet.context).also {
            it.isClickable = false
            navigationBarInsetFiller = it
            designBottomSheet.addView(it, 0)
        }
        // A fresh corner-free copy is made on each call, so later background updates carry
        // through.
        filler.background = background.copyForBottomInsetFiller()
        filler.visibility = View.VISIBLE
        val targetWidth = ViewGroup.LayoutParams.MATCH_PARENT
        val targetGravity = Gravity.BOTTOM
        // On first use, new params are assigned and the method returns from inside also.
        val targetLayoutParams = (filler.layoutParams as? FrameLayout.LayoutParams)
            ?: FrameLayout.LayoutParams(targetWidth, insetHeight, targetGravity).also {
                filler.layoutParams = it
                return
            }
        // Unchanged params are not reassigned, which keeps the layout listener from triggering
        // endless layout passes.
        if (!shouldUpdateInsetFillerLayout(
                targetLayoutParams.width,
                targetLayoutParams.height,
                targetLayoutParams.gravity,
                targetWidth,
                insetHeight,
                targetGravity,
            )) return
        targetLayoutParams.width = targetWidth
        targetLayoutParams.height = insetHeight
        targetLayoutParams.gravity = targetGravity
        filler.layoutParams = targetLayoutParams
    }

    /**
     * 计算内容底部到 sheet 底部之间的空隙（窗口坐标系），不可测量时返回 0。
     */
    private fun resolveTransparentSheetBottomGap(designBottomSheet: FrameLayout): Int {
        // Without a content view, the sheet's first child is measured instead.
        val resolvedContentView = contentView ?: designBottomSheet.getChildAt(0) ?: return 0
        // If either view has not been measured yet, the gap is 0.
        if (designBottomSheet.height <= 0 || resolvedContentView.height <= 0) return 0
        val sheetLocation = IntArray(2)
        val contentLocation = IntArray(2)
        designBottomSheet.getLocationInWindow(sheetLocation)
        resolvedContentView.getLocationInWindow(contentLocation)
        // For example, sheet top 1000, content top 1010 and content height 500 put the content
        // bottom at 510. A sheet height of 520 then gives a gap of 10.
        val contentBottomInSheet = contentLocation[1] - sheetLocation[1] + resolvedContentView.height
        return (designBottomSheet.height - contentBottomInSheet).coerceAtLeast(0)
    }

    /**
     * 内容底部空隙的上限：4dp，至少 1px。
     */
    private fun resolveTransparentSheetSafetyGapLimit(designBottomSheet: View): Int {
        // For example, density 2.0 gives 8px. Density 0.2 gives 0.8, which truncates to 0 and is
        // raised to 1.
        val density = designBottomSheet.resources.displayMetrics.density
        return (4f * density).toInt().coerceAtLeast(1)
    }

    /**
     * 解析底部系统栏填充块应该使用的背景。
     */
    private fun resolveNavigationBarInsetBackground(
        sheetBackgroundDrawable: Drawable?,
    ): Drawable? {
        // An opaque drawable passed in wins. Otherwise content is searched before root.
        if (sheetBackgroundDrawable != null && !sheetBackgroundDrawable.isTransparentColorDrawable()) {
            return sheetBackgroundDrawable
        }
        return findSheetContainerBackground(contentView) ?: findSheetContainerBackground(rootView)
    }

    /**
     * 查找视图或其可见子容器上第一个非透明背景，用作系统栏填充块背景。
     */
    private fun findSheetContainerBackground(view: View?): Drawable? {
        if (view == null) return null
        val background = view.background
        // A null or transparent background falls through to the children.
        if (background != null && !background.isTransparentColorDrawable()) return background
        if (view !is ViewGroup) return null
        for (index in 0 until view.childCount) {
            val child = view.getChildAt(index)
            // Children that are GONE are skipped. INVISIBLE children are still searched.
            if (child.visibility == View.GONE) continue
            // Only ViewGroup children are searched, recursively. Leaf views' backgrounds are not
            // used.
            val childBackground = if (child is ViewGroup) {
                findSheetContainerBackground(child)
            } else {
                null
            } ?: continue
            return childBackground
        }
        return null
    }

    /**
     * 只在底部系统栏实际进入抽屉窗口时才返回其高度。
     */
    private fun resolveBottomSystemInset(
        designBottomSheet: View,
        insets: WindowInsetsCompat,
    ): Int = resolveVisibleNavigationBarBottomInset(designBottomSheet, insets)

    /**
     * 返回当前窗口内真实生效的底部导航栏高度。
     */
    private fun resolveVisibleNavigationBarBottomInset(
        designBottomSheet: View,
        insets: WindowInsetsCompat,
    ): Int {
        // A hidden navigation bar contributes 0, even if the inset values are non-zero.
        if (!insets.isVisible(WindowInsetsCompat.Type.navigationBars())) return 0
        val navigationBottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val tappableBottomInset = insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom
        // The larger of the navigation-bar and tappable-element bottoms is used. For example, 63
        // and 0 give 63.
        val bottomInset = maxOf(navigationBottomInset, tappableBottomInset).coerceAtLeast(0)
        if (bottomInset <= 0) return 0
        // Even a visible bar counts only when the window reaches its region.
        return if (isSheetWindowDrawingIntoBottomInset(designBottomSheet, bottomInset)) {
            bottomInset
        } else {
            0
        }
    }

    /**
     * 判断抽屉窗口是否延伸到底部系统栏区域。
     */
    private fun isSheetWindowDrawingIntoBottomInset(
        designBottomSheet: View,
        navigationBottomInset: Int,
    ): Boolean {
        val realDisplayHeight = resolveRealDisplayHeight(designBottomSheet)
        val sheetWindowRoot = designBottomSheet.rootView ?: designBottomSheet
        // When the display height or window height is unknown, the window is assumed to draw into
        // the inset.
        if (realDisplayHeight <= 0 || sheetWindowRoot.height <= 0) return true
        val rootLocation = IntArray(2)
        sheetWindowRoot.getLocationOnScreen(rootLocation)
        val sheetWindowBottom = rootLocation[1] + sheetWindowRoot.height
        // The window counts as reaching the bar when its bottom passes the bar's midpoint. For
        // example, a display of 2400 with a 48 inset requires a bottom above 2376: 2400 counts,
        // 2352 does not.
        return sheetWindowBottom > realDisplayHeight - navigationBottomInset / 2
    }

    /**
     * 获取真实屏幕高度，用于判断透明抽屉窗口是否进入导航栏区域。
     */
    private fun resolveRealDisplayHeight(view: View): Int {
        // Without a WindowManager, 0 is returned, which the caller treats as unknown.
        val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return 0
        // A null default display leaves the point's y at 0.
        return Point().also { point ->
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay?.getRealSize(point)
        }.y
    }

    /**
     * 复制弹窗内使用的 Drawable，避免多个 Dialog 共享同一个可变状态。
     */
    private fun Drawable.copyForDialogUse(): Drawable =
        constantState?.newDrawable()?.mutate() ?: mutate()

    /**
     * 复制底部系统栏填充块背景，并移除面板圆角继承。
     * - 底部填充不能继承面板圆角，否则会在系统栏区域形成可见拐角。
     */
    private fun Drawable.copyForBottomInsetFiller(): Drawable =
        copyForDialogUse().also { drawable ->
            if (drawable is GradientDrawable) {
                // Both the uniform radius and the eight per-corner x/y radii are zeroed.
                drawable.cornerRadius = 0f
                drawable.cornerRadii = floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                    0f, 0f,
                )
            }
        }

    /**
     * 判断 Drawable 是否为完全透明内容。
     */
    private fun Drawable?.isTransparentColorDrawable(): Boolean = when (this) {
        // A null drawable counts as transparent. Drawable types other than these two count as
        // opaque.
        null -> true
        // 纯色背景按 alpha 判断
        is ColorDrawable -> Color.alpha(color) == Color.TRANSPARENT
        // GradientDrawable 按填充色判断
        is GradientDrawable -> isTransparentGradientDrawableCompat()
        else -> false
    }

    /**
     * 判断 GradientDrawable 的填充色是否透明。
     * - API 24 以下无法读取填充色，直接返回 false
     */
    private fun GradientDrawable.isTransparentGradientDrawableCompat(): Boolean {
        // GradientDrawable.getColor is API 24+, so older devices report gradients as opaque.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false
        // A null color, as with a gradient-colors drawable, counts as opaque.
        val colors = color ?: return false
        return Color.alpha(colors.defaultColor) == Color.TRANSPARENT
    }

    /**
     * 从 BottomSheetDialog 中查找 Material Bottom Sheet 容器。
     *
     * 先按资源 ID 查找，找不到时按资源名遍历 DecorView。
     */
    private fun findDesignBottomSheet(dialog: BottomSheetDialog): FrameLayout? {
        // The sheet is first looked up by resource id. If no id resolves or the lookup fails, the
        // decor view is searched by name.
        val sheetId = resolveDesignBottomSheetId(dialog.context)
        val sheetById = if (sheetId != 0) {
            dialog.findViewById<FrameLayout>(sheetId)
        } else {
            null
        }
        return sheetById ?: findDesignBottomSheetByName(dialog.window?.decorView)
    }

    /**
     * 解析 Material 底部抽屉容器 ID，找不到时返回 0。
     */
    private fun resolveDesignBottomSheetId(context: Context): Int {
        // The Material library package is tried first, then the app's own package. The result is 0
        // if neither defines the id.
        val materialId = context.resources.getIdentifier(
            DESIGN_BOTTOM_SHEET_ID_NAME,
            "id",
            MATERIAL_RESOURCE_PACKAGE,
        )
        if (materialId != 0) return materialId
        return context.resources.getIdentifier(
            DESIGN_BOTTOM_SHEET_ID_NAME,
            "id",
            context.packageName,
        )
    }

    /**
     * 递归查找资源名为 design_bottom_sheet 的 FrameLayout。
     */
    private fun findDesignBottomSheetByName(view: View?): FrameLayout? {
        // The search is depth-first and returns the first match in child order.
        if (view == null) return null
        if (view is FrameLayout && view.hasDesignBottomSheetId()) return view
        if (view !is ViewGroup) return null
        for (index in 0 until view.childCount) {
            findDesignBottomSheetByName(view.getChildAt(index))?.let { return it }
        }
        return null
    }

    /**
     * 判断视图 ID 的资源名是否为 design_bottom_sheet，解析失败时返回 false。
     */
    private fun View.hasDesignBottomSheetId(): Boolean {
        // Views without an id are skipped before the resource lookup.
        if (this.id == View.NO_ID) return false
        // Ids that are not resources make the lookup throw, which becomes null and so false.
        val entryName = runCatching { this.resources.getResourceEntryName(this.id) }.getOrNull()
        return entryName == DESIGN_BOTTOM_SHEET_ID_NAME
    }

    /**
     * 读取 LinearLayout 的 gravity，API 24 以下返回 null。
     */
    private fun getLinearLayoutGravityCompat(view: View?): Int? = (view as? LinearLayout)?.takeIf {
        // LinearLayout.getGravity is API 24+. Below that, null is returned, so clear does not
        // restore the root gravity.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }?.gravity

    /**
     * 设置 LinearLayout 的 gravity，非 LinearLayout 时忽略。
     */
    private fun setLinearLayoutGravityCompat(view: View?, gravity: Int) {
        (view as? LinearLayout)?.setGravity(gravity)
    }

    /**
     * 获取 LinearLayout / FrameLayout / CoordinatorLayout 的 LayoutParams 对齐方式（gravity）
     */
    private fun ViewGroup.LayoutParams.getLayoutGravity() = when (this) {
        is LinearLayout.LayoutParams -> this.gravity
        is FrameLayout.LayoutParams -> this.gravity
        is CoordinatorLayout.LayoutParams -> this.gravity
        else -> null
    }

    /**
     * 设置 LinearLayout / FrameLayout / CoordinatorLayout 的 LayoutParams 对齐方式（gravity）
     */
    private fun ViewGroup.LayoutParams.setLayoutGravity(gravity: Int) {
        // Other LayoutParams types are left unchanged.
        when (this) {
            is LinearLayout.LayoutParams -> this.gravity = gravity
            is FrameLayout.LayoutParams -> this.gravity = gravity
            is CoordinatorLayout.LayoutParams -> this.gravity = gravity
        }
    }

    /**
     * 透明场景下把 root 背景置为透明，并记录原背景以便解绑时恢复。
     */
    private fun prepareTransparentWrapperBackground(rootView: View?, contentView: View?) {
        // The swap happens at most once per bind, and only when the root is a separate view from
        // the content, so the content's own background stays.
        if (rootView != null && rootView != contentView && !shouldRestoreRootBackground) {
            originalRootBackground = rootView.background
            shouldRestoreRootBackground = true
            rootView.background = ColorDrawable(Color.TRANSPARENT)
        }
    }

    /**
     * These names are used for both the resource-id lookup and the name-based search.
     */
    private companion object {
        private const val MATERIAL_RESOURCE_PACKAGE = "com.google.android.material"
        private const val DESIGN_BOTTOM_SHEET_ID_NAME = "design_bottom_sheet"
    }
}
