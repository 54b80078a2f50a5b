/*
 * DialogOption sits in front of up to three dialog backings and keeps callers unaware of which one
 * is active: a fragment-backed DialogHost built by the config when a FragmentManager is present, a
 * directly created bottom-sheet Dialog, and the DialogX given to initDialog. Most lookups and
 * commands try the host first, then the direct dialog, then DialogX. initOption must run before
 * show, because show, hide, cancel and dismiss through post() silently do nothing while no DialogX
 * is set. Operations called off the main thread are re-posted to it and return at once, and show
 * problems go to failure listeners instead of being thrown. The class registers itself as
 * DialogX's show, cancel, dismiss and key listener and fans those events out to keyed listener
 * maps, so that cancel and dismiss are delivered at most once per show.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ActionMode
import android.view.ContextMenu
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.ellevik.ybcomponent.Utils
import com.ellevik.ybcomponent.widget.dialog.touch.DialogTouchEventHelper

import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

/**
 * 弹窗的配置选项, 包括 lifecycle, 设置弹出框样式等等, 并对初始化完毕的弹窗的尺寸进行修改
 */
abstract class DialogOption : DialogInterface,
                              DialogInterface.OnShowListener,
                              DialogInterface.OnCancelListener,
                              DialogInterface.OnDismissListener,
                              DialogInterface.OnKeyListener,
                              DialogInterfaceHelper {
    companion object {
        /**
         * Marks a default size that has not been captured yet. Because it is negative,
         * updateDialogSize also treats it as an invalid dimension and falls back to measuring.
         */
        private const val DIALOG_INVALID_SIZE = Int.MIN_VALUE
    }

    /**
     * Taken from the DialogX in initDialog. Until then the context-based helpers return null, 0 or
     * this.
     */
    private var mContext: Context? = null

    /**
     * The dialog passed to initDialog. It is the last fallback in get(), getWindow(), isShowing()
     * and findViewById().
     */
    private var mDialog: DialogX? = null
    /**
     * Bound when handleShow builds a host from the config. It takes precedence over the other two
     * backings while set, and releaseDialogHost clears it only if the same instance is passed.
     */
    private var mDialogHost: DialogHost? = null
    /**
     * Set only by the bottom-sheet fallback. It is cleared when that same dialog reports
     * dismissal, or when the fallback show throws.
     */
    private var mDirectDialog: android.app.Dialog? = null
    /**
     * While present, this binding handles size, gravity and background updates for the direct
     * bottom sheet before the window is touched.
     */
    private var mDirectBottomSheetBinding: BottomSheetBehaviorBinding? = null
    /**
     * Rebound to the current window after each successful show. It is cleared on dismiss and on a
     * failed bottom-sheet show.
     */
    private val mImeBehaviorBinding = DialogImeBehaviorBinding()
    private var mDialogConfig: DialogConfig? = null

    /**
     * Receives the DialogX and this option in initDialog. onShow gives it the decor position and
     * size.
     */
    private var mDialogTouchEventHelper = DialogTouchEventHelper()

    /**
     * Stored here so that cancelable() works before any backing exists, and so the value can be
     * read back through isCancelable.
     */
    private var mCancelable = true
    /**
     * Null means the caller never set it, which is different from an explicit false.
     */
    private var mCanceledOnTouchOutside: Boolean? = null

    /**
     * Key 0 is the single slot that the set/on*Listener methods replace. add*Listener stores under
     * the listener's hashCode, so adding the same listener twice keeps one entry, and a listener
     * whose hashCode is 0 would share the set slot. HashMap iteration does not follow insertion
     * order.
     */
    private val mOnShowListeners = HashMap<Int, DialogInterface.OnShowListener>()
    private val mOnCancelListeners = HashMap<Int, DialogInterface.OnCancelListener>()
    private val mOnDismissListeners = HashMap<Int, DialogInterface.OnDismissListener>()
    private val mOnShowFailureListeners = HashMap<Int, OnDialogShowFailureListener>()
    private val mOnKeyListeners = HashMap<Int, DialogInterface.OnKeyListener>()

    /**
     * Filled by getLocationOnScreen in onShow. It reads 0,0 before the first show.
     */
    private val mViewXY = intArrayOf(0, 0)
    /**
     * The window width and height captured at the end of onShow, or seeded earlier through
     * cacheDefaultDialogSize. Size updates that pass a non-positive dimension fall back to these
     * values.
     */
    private val defaultDialogSize = Point(DIALOG_INVALID_SIZE, DIALOG_INVALID_SIZE)
    /**
     * Holds the last requested size. It is passed to applyWindowConfig and buildAttributes, so
     * re-applying the config keeps the caller's size instead of resetting it.
     */
    var buildLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * These flags are reset before each show attempt. Each one then lets at most one cancel or
     * dismiss fan-out through, even if several backings report the same event.
     */
    private var mCancelDispatched = false
    private var mDismissDispatched = false
    /**
     * Lazy so that no Handler is created until a method first re-posts or schedules a delay.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper())  }

    /**
     * These three are always set together by scheduleStateSavedRetry and cleared together by
     * clearStateSavedRetry.
     */
    private var stateSavedObserver: LifecycleEventObserver? = null
    private var stateSavedOwner: LifecycleOwner? = null
    private var stateSavedTimeout: Runnable? = null
    /**
     * Null disables auto-dismiss. Any other value is the delay used each time the dialog shows.
     */
    private var autoDismissDelayMs: Long? = null
    private var autoDismissRunnable: Runnable? = null
    /**
     * Used as the fragment tag for one showOnce request. It is reset to null after a successful
     * show and by every failure dispatch.
     */
    private var showOnceTag: String? = null
    /**
     * When true, applyBottomDialogNavBarAdapt leaves the navigation-bar padding alone on API
     * levels below Q.
     */
    open var disableBottomDialogNavBarAdaptBelowQ = false

    /**
     * 上下文对象
     * @return Context
     */
    open val context: Context? get() = mContext

    /**
     * 获取弹窗Id
     * @return Int
     */
    open var id = 0

    /**
     * Reports the last value given to cancelable(). It defaults to true.
     */
    internal val isCancelable get() = mCancelable

    /**
     * Null until canceledOnTouchOutside() is called.
     */
    internal val canceledOnTouchOutsideValue get() = mCanceledOnTouchOutside

    /**
     * Prefers the child view and falls back to the root view.
     */
    internal val dialogContentView: View?
        get() = mDialogConfig?.childView ?: mDialogConfig?.root

    /**
     * Exposes the controller only while the config has bottom sheets enabled. Otherwise it returns
     * null even if a controller exists.
     */
    open val bottomSheetController: BottomSheetController?
        get() {
            val cfg = mDialogConfig ?: return null
            return if (cfg.isBottomSheetEnabled) cfg.bottomSheetController else null
        }

    /**
     * 获取弹窗Window对象
     * @return Window?
     */
    open fun getWindow(): Window? {
        // The lookup order matches get(): host dialog first, then the direct bottom sheet, then
        // DialogX. If the host has no window, the lookup falls through to the next backing.
        mDialogHost?.hostDialog?.window?.let { return it }
        mDirectDialog?.window?.let { return it }
        return mDialog?.window
    }

    /**
     * 获取弹窗资源对象
     * @return Resources?
     */
    open fun getResources(): Resources? = mDialogConfig?.resources

    /**
     * 获取DecorView的宽度
     * @return Int
     */
    open fun getWidthByDecorView(): Int = getWindow()?.decorView?.width ?: 0

    /**
     * 获取DecorView的高度
     * @return Int
     */
    open fun getHeightByDecorView(): Int = getWindow()?.decorView?.height ?: 0

    /**
     * 获取DecorView在原始坐标系上的X坐标
     * @return Int
     */
    open fun getDecorViewX() = mViewXY[0]

    /**
     * 获取DecorView在原始坐标系上的Y坐标
     * @return Int
     */
    open fun getDecorViewY() = mViewXY[1]

    /**
     * Reads only from DialogX. While a host or bottom-sheet dialog is shown, this reflects
     * DialogX's value and not the visible dialog's.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    open fun getSearchEvent() = mDialog?.searchEvent

    /**
     * Lets internal callers supply a default size before the first onShow replaces it with the
     * window's attributes.
     */
    internal fun cacheDefaultDialogSize(width: Int, height: Int) {
        defaultDialogSize.x = width
        defaultDialogSize.y = height
    }

    /**
     * 初始化配置类
     * @param config DialogConfig
     */
    internal fun initOption(config: DialogConfig) {
        // The config's host is copied before initDialog so that get() and getWindow() can use it
        // immediately.
        mDialogConfig = config
        mDialogHost = config.mDialogHost
        initDialog(config.mDialog)
    }

    /**
     * 初始化弹窗
     * @param dialog DialogX?
     */
    fun initDialog(dialog: DialogX?) {
        // With a null dialog, the context stays null, and id becomes 0 because Kotlin's hashCode
        // on null returns 0.
        mContext = dialog?.context
        this.id = dialog.hashCode()

        // Routes DialogX's own events through this class, where the dedupe flags and the keyed
        // listener maps apply.
        dialog?.apply {
            setDialogInterfaceHelper(this@DialogOption)
            setOnShowListener(this@DialogOption)
            setOnCancelListener(this@DialogOption)
            setOnDismissListener(this@DialogOption)
            setOnKeyListener(this@DialogOption)
        }

        mDialog = dialog
        // The touch helper gets the same DialogX reference and a back-reference to this option.
        mDialogTouchEventHelper.apply {
            initDialog(mDialog)
            dialogOption = this@DialogOption
        }
    }

    /**
     * Replaces any earlier host without releasing it.
     */
    internal fun bindDialogHost(host: DialogHost?) {
        mDialogHost = host
    }

    /**
     * The identity check keeps a late release of an old host from dropping a newer one. The config
     * is told to clear the host in either case.
     */
    internal fun releaseDialogHost(host: DialogHost) {
        if (mDialogHost === host) {
            mDialogHost = null
        }
        mDialogConfig?.clearDialogHost(host)
    }

    private fun bindDirectDialog(dialog: android.app.Dialog?) {
        mDirectDialog = dialog
    }

    /**
     * Runs only when the dismissed dialog is the current direct dialog. Dismissal of the host or
     * of DialogX leaves the bottom-sheet binding alone.
     */
    private fun releaseDirectDialog(dialog: DialogInterface?) {
        if (mDirectDialog === dialog) {
            mDirectBottomSheetBinding?.clear()
            mDirectBottomSheetBinding = null
            mImeBehaviorBinding.clear()
            mDirectDialog = null
        }
    }

    /**
     * Lets outside code feed cancel and dismiss into the same deduplicated dispatch that the
     * listener callbacks use.
     */
    internal fun dispatchCancel(dialog: DialogInterface?) = onCancel(dialog)

    internal fun dispatchDismiss(dialog: DialogInterface?) = onDismiss(dialog)

    /**
     * Called immediately before every show path, so a dialog that is shown again can report cancel
     * and dismiss again.
     */
    private fun resetDialogEventDispatchState() {
        mCancelDispatched = false
        mDismissDispatched = false
    }

    /**
     * 更新Window的LayoutParams
     * @param attr LayoutParams
     * @param width Int
     * @param height Int
     */
    private fun updateAttr(attr: WindowManager.LayoutParams, width: Int, height: Int) {
        // Width and height are written into attr even when no window exists. After assigning the
        // attributes, the config's current system-bar settings are reapplied to the window.
        attr.width = width
        attr.height = height
        val window = getWindow() ?: return
        window.attributes = attr
        mDialogConfig?.applyCurrentSystemBars(window)
    }

    /**
     * Records only positive dimensions. Example: (600, -1) with no params yet creates
     * LayoutParams(600, WRAP_CONTENT); a later (-1, 400) changes only the height, giving (600,
     * 400). If both values are non-positive, nothing is recorded.
     */
    private fun cacheRequestedDialogSize(width: Int, height: Int) {
        if (width <= 0 && height <= 0) return
        val params = buildLayoutParams ?: ViewGroup.LayoutParams(
            if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
        ).also { buildLayoutParams = it }
        if (width > 0) params.width = width
        if (height > 0) params.height = height
    }

    /**
     * Stores both values unchanged, including negative WRAP_CONTENT and MATCH_PARENT constants,
     * and overwrites any earlier request.
     */
    private fun cacheRequestedDialogSizeExact(width: Int, height: Int) {
        val params = buildLayoutParams ?: ViewGroup.LayoutParams(width, height)
            .also { buildLayoutParams = it }
        params.width = width
        params.height = height
    }

    /**
     * 更新弹窗尺寸
     *
     * @param width     更新宽度，-1则使用默认值
     * @param height    更新高度，-1则使用默认值
     */
    open fun updateDialogSize(width: Int, height: Int) {
        // Re-posts itself to the main thread because it reads and measures views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateDialogSize(width, height) }
            return
        }
        // Before the first show, the default is Int.MIN_VALUE, so a width of -1 stays invalid and
        // triggers measuring. After a show with a window width of 800, width 0 becomes 800. If the
        // captured default is MATCH_PARENT (-1), the width is still invalid.
        val w = if (width <= 0) defaultDialogSize.x else width
        val h = if (height <= 0) defaultDialogSize.y else height
        cacheRequestedDialogSize(w, h)

        // The host, or else the bottom-sheet binding, may handle the size itself. When either
        // reports true, the window attributes are left untouched.
        if (mDialogHost?.updateDialogSize(w, h) == true) return

        if (mDirectBottomSheetBinding?.updateSize(w, h) == true) return

        // Without a decor content view, the request is only cached in buildLayoutParams.
        val contentView = getWindow()?.decorView?.findViewById<View>(android.R.id.content)
            ?: return
        var windowWidth: Int
        var windowHeight: Int
        val isWidthInvalid = w <= 0
        val isHeightInvalid = h <= 0

        if (isWidthInvalid) {
            // The width comes from the last layout pass without remeasuring, and falls back to
            // WRAP_CONTENT when nothing is laid out yet.
            windowWidth = contentView.measuredWidth
            if (windowWidth <= 0) windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        } else windowWidth = w

        if (isHeightInvalid) {
            // Only the height path remeasures, bounded AT_MOST by the system display size. The
            // resulting measured height is then used as the window height.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(Resources.getSystem().displayMetrics.widthPixels,  View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Resources.getSystem().displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
            )
            windowHeight = contentView.measuredHeight
            if (windowHeight <= 0) windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        } else windowHeight = h

        // The window is looked up again here. If it has gone, the computed size is dropped after
        // being cached.
        getWindow()?.attributes?.let { updateAttr(it, windowWidth, windowHeight) }
    }

    /**
     * 按给定值直接更新尺寸，可使用 LayoutParams.WRAP_CONTENT / MATCH_PARENT。
     */
    private fun updateDialogSizeExact(width: Int, height: Int) {
        // Unlike updateDialogSize, this path does no default substitution and no measuring.
        // WRAP_CONTENT and MATCH_PARENT pass straight through to the host, the binding or the
        // window.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateDialogSizeExact(width, height) }
            return
        }
        cacheRequestedDialogSizeExact(width, height)
        if (mDialogHost?.updateDialogSize(width, height) == true) return
        if (mDirectBottomSheetBinding?.updateSize(width, height) == true) return
        getWindow()?.attributes?.let { updateAttr(it, width, height) }
    }

    /**
     * Internal entry point so that other package classes can request exact sizes.
     */
    internal open fun updateDialogSizeExactValue(width: Int, height: Int) =
        updateDialogSizeExact(width, height)

    /**
     * The dimension that is not given keeps the last requested exact value, or the size cached on
     * show; before either exists it takes the size a window built without params gets (full width,
     * wrapped height).
     */
    internal open fun updateDialogWidthExactValue(width: Int) = updateDialogSizeExact(
        width,
        buildLayoutParams?.height ?: defaultDialogSize.y.takeIf { it != DIALOG_INVALID_SIZE }
            ?: ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Mirrors the width variant. A missing width keeps the last requested width, then the cached
     * width, and otherwise MATCH_PARENT.
     */
    internal open fun updateDialogHeightExactValue(height: Int) = updateDialogSizeExact(
        buildLayoutParams?.width ?: defaultDialogSize.x.takeIf { it != DIALOG_INVALID_SIZE }
            ?: ViewGroup.LayoutParams.MATCH_PARENT,
        height
    )

    /**
     * 更新弹窗尺寸
     * @param lp LayoutParams?
     */
    open fun updateDialogSize(lp: ViewGroup.LayoutParams?) {
        // A null lp is ignored. The lp width and height are applied exactly, so its WRAP_CONTENT
        // and MATCH_PARENT values take effect.
        lp ?: return
        updateDialogSizeExact(lp.width, lp.height)
    }

    /**
     * 更新弹窗宽度
     *
     * @param width     更新宽度，-1则使用默认值
     */
    open fun updateDialogWidth(width: Int) = updateDialogSize(width, defaultDialogSize.y)

    /**
     * 更新弹窗高度
     * @param height Int
     */
    open fun updateDialogHeight(height: Int) = updateDialogSize(defaultDialogSize.x, height)

    /**
     * 重置弹窗尺寸
     * @return Unit?
     */
    open fun resetDialogSize() = updateDialogSize(defaultDialogSize.x, defaultDialogSize.y)

    /**
     * 切换弹窗对齐方式
     * @param gravity Int
     * @return DialogOption?
     */
    open fun updateGravity(gravity: Int): DialogOption {
        // Off the main thread, this returns immediately and the change happens later on the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateGravity(gravity) }
            return this
        }
        // Without a config, nothing is changed, including the host and the bottom-sheet binding.
        val config = mDialogConfig ?: return this

        // Both backings receive the gravity whether or not a window exists yet.
        mDialogHost?.updateDialogGravity(gravity)
        mDirectBottomSheetBinding?.updateGravity(gravity)
        val currentWindow = getWindow()

        // With no window yet, the gravity is only stored in the config for the window that will be
        // built later.
        if (currentWindow == null) {
            config.gravity(gravity)
            return this
        }

        // System bars are reapplied after the gravity change, in the same way updateAttr does
        // after a size change.
        config.updateRuntimeGravity(currentWindow, gravity)
        config.applyCurrentSystemBars(currentWindow)
        return this
    }

    /**
     * Alias of updateGravity.
     */
    open fun updateDialogGravity(gravity: Int): DialogOption = updateGravity(gravity)

    /**
     * Sets all four corners to the same radius in pixels.
     */
    open fun updateCornerRadius(radiusPx: Int): DialogOption =
        updateCornerRadiusInternal { it.cornerRadius(radiusPx) }

    /**
     * Changes only the top corners.
     */
    open fun updateCornerRadiusTop(radiusPx: Int): DialogOption =
        updateCornerRadiusInternal { it.cornerRadiusTop(radiusPx) }

    /**
     * Changes only the bottom corners.
     */
    open fun updateCornerRadiusBottom(radiusPx: Int): DialogOption =
        updateCornerRadiusInternal { it.cornerRadiusBottom(radiusPx) }

    /**
     * The array is copied, so the caller's later edits to radii do not reach the config.
     */
    open fun updateCornerRadii(radii: FloatArray): DialogOption =
        updateCornerRadiusInternal { it.cornerRadius.setCornerRadii(radii.copyOf()) }

    /**
     * The closure mutates the config first. The new background is then pushed to the live window
     * and to both sheet backings, so every active backing shows the same corners.
     */
    private fun updateCornerRadiusInternal(update: (DialogConfig) -> Unit): DialogOption {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateCornerRadiusInternal(update) }
            return this
        }
        val config = mDialogConfig ?: return this

        // Runs even when no backing exists yet, so the change applies once the dialog is built.
        update(config)
        getWindow()?.let { config.applyRuntimeWindowBackground(it) }
        mDialogHost?.updateSheetBackground(
            config.resolvedSheetBackgroundDrawable,
            config.isTransparentBackgroundEnabled
        )
        mDirectBottomSheetBinding?.updateSheetBackground(
            config.resolvedSheetBackgroundDrawable,
            config.isTransparentBackgroundEnabled
        )
        return this
    }

    /**
     * Updates the config and then reapplies bars to the current window. When reapplyWindowConfig
     * is true, the whole window config is run first with the cached layout params.
     */
    private fun updateSystemBars(
        reapplyWindowConfig: Boolean = false,
        update: (DialogConfig) -> Unit
    ): DialogOption {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateSystemBars(reapplyWindowConfig, update) }
            return this
        }
        val config = mDialogConfig ?: return this

        update(config)
        getWindow()?.let { currentWindow ->
            if (reapplyWindowConfig) config.applyWindowConfig(currentWindow, buildLayoutParams)
            config.applyCurrentSystemBars(currentWindow)
        }
        return this
    }

    /**
     * Resolves the color resource through the current context. With no context, nothing changes.
     */
    open fun updateStatusBarColor(@ColorRes color: Int): DialogOption {
        val ctx = context ?: return this
        return updateStatusBarColorInt(ContextCompat.getColor(ctx, color))
    }

    /**
     * Takes an already resolved ARGB value.
     */
    open fun updateStatusBarColorInt(@ColorInt color: Int): DialogOption =
        updateSystemBars(false) { it.statusBarColorInt(color) }

    /**
     * Resolves the color resource through the current context. With no context, nothing changes.
     */
    open fun updateNavigationBarColor(@ColorRes color: Int): DialogOption {
        val ctx = context ?: return this
        return updateNavigationBarColorInt(ContextCompat.getColor(ctx, color))
    }

    /**
     * Takes an already resolved ARGB value.
     */
    open fun updateNavigationBarColorInt(@ColorInt color: Int): DialogOption =
        updateSystemBars(false) { it.navigationBarColorInt(color) }

    /**
     * The status-bar-only variant of the transparent system-bar settings.
     */
    open fun updateTransparentStatusBar(): DialogOption =
        updateSystemBars(false) { it.transparentStatusBar() }

    /**
     * The navigation-bar-only variant.
     */
    open fun updateTransparentNavigationBar(): DialogOption =
        updateSystemBars(false) { it.transparentNavigationBar() }

    /**
     * Makes both bars transparent without re-running the full window config.
     */
    open fun updateTransparentSystemBars(): DialogOption =
        updateSystemBars(false) { it.transparentSystemBars() }

    /**
     * This is the only system-bar setter that passes true, so the full window config is reapplied
     * with buildLayoutParams before the bars.
     */
    open fun updateTransparentFullScreenBars(): DialogOption =
        updateSystemBars(true) { it.transparentFullScreenBars() }

    /**
     * Switches the status-bar icons between dark and light.
     */
    open fun updateStatusBarDarkIcon(enable: Boolean): DialogOption =
        updateSystemBars(false) { it.statusBarDarkIcon(enable) }

    /**
     * Switches the navigation-bar icons between dark and light.
     */
    open fun updateNavigationBarDarkIcon(enable: Boolean): DialogOption =
        updateSystemBars(false) { it.navigationBarDarkIcon(enable) }

    /**
     * Turns the system's contrast enforcement for the bars on or off.
     */
    open fun updateSystemBarContrastEnforced(enable: Boolean): DialogOption =
        updateSystemBars(false) { it.systemBarContrastEnforced(enable) }

    /**
     * 设置弹窗被销毁(消失)时发送的消息
     * @param handler Handler?
     * @param msg Message?
     * @return Unit?
     */
    open fun dismissMessage(handler: Handler?, msg: Message?) {
        // When given, the handler becomes the message target. The message is attached only to the
        // dialog that get() returns at call time, so a host or bottom-sheet dialog created later
        // will not carry it.
        handler?.apply { msg?.target = this }
        get()?.setDismissMessage(msg)
    }

    /**
     * 设置弹窗被销毁(消失)时发送的消息
     * @param handler Handler?
     * @param msg Message?
     * @return Unit?
     */
    open fun setDismissMessage(handler: Handler?, msg: Message?) = dismissMessage(handler, msg)

    /**
     * 设置弹窗被销毁(消失)时发送的消息
     * @param msg Message?
     * @return Unit?
     */
    open fun dismissMessage(msg: Message?) = dismissMessage(null, msg)

    /**
     * 设置弹窗被销毁(消失)时发送的消息
     * @param msg Message?
     * @return Unit?
     */
    open fun setDismissMessage(msg: Message?) = dismissMessage(msg)


    /**
     * 设置弹窗被取消时发送的消息
     * @param handler Handler?
     * @param msg Message?
     * @return Unit?
     */
    open fun cancelMessage(handler: Handler?, msg: Message?) {
        // Works like dismissMessage: the optional handler becomes the target, and the message goes
        // to whichever dialog get() returns now.
        handler?.apply { msg?.target = this }
        get()?.setCancelMessage(msg)
    }

    /**
     * 设置弹窗被取消时发送的消息
     * @param handler Handler?
     * @param msg Message?
     * @return Unit?
     */
    open fun setCancelMessage(handler: Handler?, msg: Message?) = cancelMessage(handler, msg)

    /**
     * 设置弹窗被取消时发送的消息
     * @param msg Message?
     * @return Unit?
     */
    open fun cancelMessage(msg: Message?) = cancelMessage(null, msg)

    /**
     * 设置弹窗被取消时发送的消息
     * @param msg Message?
     * @return Unit?
     */
    open fun setCancelMessage(msg: Message?) = cancelMessage(msg)

    /**
     * 注册一个回调函数，当对话框通过调用取消任何示例{cancel()}或标准方式（例如通过按后退键）的方式取消对话框（如果它使用标准取消键）时，将调用该回调函数。对话框消失）。
     * @param l OnCancelListener?
     * @return DialogOption?
     */
    open fun onCancelListener(l: DialogInterface.OnCancelListener?): DialogOption {
        // Null clears the set slot only. Listeners added with addOnCancelListener stay registered.
        if (l == null) mOnCancelListeners.remove(0)
        else mOnCancelListeners[0] = l
        return this
    }

    /**
     * 注册一个回调函数，当对话框通过调用取消任何示例{cancel()}或标准方式（例如通过按后退键）的方式取消对话框（如果它使用标准取消键）时，将调用该回调函数。对话框消失）。
     * @param l OnCancelListener?
     * @return DialogOption?
     */
    open fun setOnCancelListener(l: DialogInterface.OnCancelListener?) = onCancelListener(l)

    /**
     * 添加取消回调函数，当对话框通过调用取消任何示例{cancel()}或标准方式（例如通过按后退键）的方式取消对话框（如果它使用标准取消键）时，将调用该回调函数。对话框消失）。
     * @param l OnCancelListener?
     * @return DialogOption?
     */
    open fun addOnCancelListener(l: DialogInterface.OnCancelListener?): DialogOption {
        // Null is ignored. Listeners are keyed by hashCode, so they can be removed later only
        // through that same key.
        l?.let { mOnCancelListeners[it.hashCode()] = it }
        return this
    }

    /**
     * 注册一个回调函数，当对话框被取消或通过任何{cancel()}或默认方式（例如按下后退键）消失时使用。
     * @param l OnDismissListener?
     * @return DialogOption?
     */
    open fun onDismissListener(l: DialogInterface.OnDismissListener?): DialogOption {
        // Null clears the set slot only. Listeners added through addOnDismissListener are kept.
        if (l == null) mOnDismissListeners.remove(0)
        else mOnDismissListeners[0] = l
        return this
    }

    /**
     * 注册一个回调函数，当对话框被取消或通过任何{cancel()}或默认方式（例如按下后退键）消失时使用。
     * @param l OnDismissListener?
     * @return DialogOption?
     */
    open fun setOnDismissListener(l: DialogInterface.OnDismissListener?) = onDismissListener(l)

    /**
     * 添加关闭回调函数，当对话框被取消或通过任何{cancel()}或默认方式（例如按下后退键）消失时使用。
     * @param l OnDismissListener?
     * @return DialogOption?
     */
    open fun addOnDismissListener(l: DialogInterface.OnDismissListener?): DialogOption {
        // Keyed by hashCode. removeOnDismissListener relies on the same key.
        l?.let { mOnDismissListeners[it.hashCode()] = it }
        return this
    }

    /**
     * Removes by hashCode, so a different listener with an equal hashCode is removed too.
     */
    internal fun removeOnDismissListener(l: DialogInterface.OnDismissListener?) {
        l?.let { mOnDismissListeners.remove(it.hashCode()) }
    }

    /**
     * Called on every dispatchShowFailure together with the config's own failure listener.
     */
    internal fun addOnShowFailureListener(listener: OnDialogShowFailureListener) {
        mOnShowFailureListeners[listener.hashCode()] = listener
    }

    /**
     * Removal uses the same hashCode key as registration.
     */
    internal fun removeOnShowFailureListener(listener: OnDialogShowFailureListener) {
        mOnShowFailureListeners.remove(listener.hashCode())
    }

    /**
     * 注册一个回调函数，在弹窗显示时调用。
     * @param l OnShowListener?
     * @return DialogOption?
     */
    open fun onShowListener(l: DialogInterface.OnShowListener?): DialogOption {
        // Null clears the set slot only.
        if (l == null) mOnShowListeners.remove(0)
        else mOnShowListeners[0] = l
        return this
    }

    /**
     * 注册一个回调函数，在弹窗显示时调用。
     * @param l OnShowListener?
     * @return DialogOption?
     */
    open fun setOnShowListener(l: DialogInterface.OnShowListener?) = onShowListener(l)

    /**
     * 添加一个回调函数，在弹窗显示时调用。
     * @param l OnShowListener?
     * @return DialogOption?
     */
    open fun addOnShowListener(l: DialogInterface.OnShowListener?): DialogOption {
        // Null is ignored. Listeners are keyed by hashCode.
        l?.let { mOnShowListeners[it.hashCode()] = it }
        return this
    }

    /**
     * 注册一个回调函数，以在分派按键事件之前调用它们。
     * @param l OnKeyListener?
     * @return DialogOption?
     */
    open fun onKeyListener(l: DialogInterface.OnKeyListener?): DialogOption {
        // Null clears the set slot only.
        if (l == null) mOnKeyListeners.remove(0)
        else mOnKeyListeners[0] = l
        return this
    }

    /**
     * 注册一个回调函数，以在分派按键事件之前调用它们。
     * @param l OnKeyListener?
     * @return DialogOption?
     */
    open fun setOnKeyListener(l: DialogInterface.OnKeyListener?) = onKeyListener(l)

    /**
     * 添加按键回调函数，以在分派按键事件之前调用它们。
     * @param l OnKeyListener?
     * @return DialogOption?
     */
    open fun addOnKeyListener(l: DialogInterface.OnKeyListener?): DialogOption {
        // Null is ignored. Listeners are keyed by hashCode.
        l?.let { mOnKeyListeners[it.hashCode()] = it }
        return this
    }

    /**
     * 设置是否在与对话框窗口外部进行触摸时取消该对话框。默认为true。
     * @param enable Boolean
     * @return DialogOption?
     */
    open fun canceledOnTouchOutside(enable: Boolean): DialogOption{
        // Applied to every backing that exists now. The value is also kept, so code that builds a
        // later backing can read it through canceledOnTouchOutsideValue.
        mCanceledOnTouchOutside = enable
        mDialogHost?.hostDialog?.setCanceledOnTouchOutside(enable)
        mDirectDialog?.setCanceledOnTouchOutside(enable)
        mDialog?.setCanceledOnTouchOutside(enable)
        return this
    }

    /**
     * 设置是否在与对话框窗口外部进行触摸时取消该对话框。默认为true。
     * @param enable Boolean
     * @return DialogOption?
     */
    open fun setCanceledOnTouchOutside(enable: Boolean) = canceledOnTouchOutside(enable)

    /**
     * 设置是否可以使用后退按钮取消此对话框。注意，即使将其设置为false，用户仍然可以在对话框可聚焦的任何地方使用主页按钮离开对话框。默认情况下，该属性设置为true。
     * @param enable Boolean
     * @return DialogOption?
     */
    open fun cancelable(enable: Boolean): DialogOption{
        // For the fragment host, the flag is set on the DialogFragment. The other backings get it
        // on the Dialog.
        mCancelable = enable
        mDialogHost?.fragment?.isCancelable = enable
        mDirectDialog?.setCancelable(enable)
        mDialog?.setCancelable(enable)
        return this
    }

    /**
     * 设置是否可以使用后退按钮取消此对话框。注意，即使将其设置为false，用户仍然可以在对话框可聚焦的任何地方使用主页按钮离开对话框。默认情况下，该属性设置为true。
     * @param enable Boolean
     * @return DialogOption?
     */
    open fun setCancelable(enable: Boolean) = cancelable(enable)

    /**
     * 将弹窗覆盖到状态栏
     * @return DialogOption
     */
    open fun statusBarCovered(): DialogOption {
        // Acts only on the window that exists at call time and stores nothing in the config. A
        // host or bottom-sheet window created later does not get these flags.
        getWindow()?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                     WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // Display-cutout mode is set only on API level P and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            // API level R and above uses WindowCompat edge-to-edge. Older versions use the
            // deprecated system UI layout flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(this, false)
            } else {
                decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            }
        }
        return this
    }

    /**
     * 选择音量控制流
     * @param streamType Int
     * @return DialogOption?
     */
    open fun volumeControlStream(streamType: Int): DialogOption {
        get()?.volumeControlStream = streamType
        // No-op when get() finds no dialog. The getter then reports -1.
        return this
    }

    /**
     * 选择音量控制流
     * @param streamType Int
     * @return DialogOption?
     */
    open fun setVolumeControlStream(streamType: Int) = volumeControlStream(streamType)

    /**
     * 获取当前音量控制流
     * @return Int
     */
    open fun getVolumeControlStream() = get()?.volumeControlStream ?: -1

    /**
     * 设置此dialog所属的Activity。
     * @param activity Activity?
     * @return DialogOption?
     */
    open fun ownerActivity(activity: Activity): DialogOption {
        get()?.setOwnerActivity(activity)
        // Sets the owner only on the dialog that exists at call time.
        return this
    }

    /**
     * 设置此dialog所属的Activity。
     * @param activity Activity?
     * @return DialogOption?
     */
    open fun setOwnerActivity(activity: Activity) = ownerActivity(activity)

    /**
     * 获取此dialog所属的Activity。
     * @return Activity?
     */
    open fun getOwnerActivity() = get()?.ownerActivity

    /**
     * 在当前dialog中通过id查找视图
     * @param id Int
     * @return T?
     */
    open fun <T : View?> findViewById(@IdRes id: Int): T? {
        // A host miss falls through to the direct dialog. A miss there falls through to DialogX
        // because of the elvis operator.
        mDialogHost?.hostDialog?.findViewById<T>(id)?.let { return it }
        return mDirectDialog?.findViewById(id) ?: mDialog?.findViewById(id)
    }

    /**
     * 触摸事件
     * @return DialogTouchEventHelper
     */
    open fun touchEvent() = mDialogTouchEventHelper

    /**
     * 同 touchEvent()
     * @return DialogTouchEventHelper
     */
    open fun getTouchEvent() = touchEvent()

    /**
     * 在主线程按 what 执行对应的弹窗操作
     * @param what Int 0:显示 1:隐藏 2:取消 3:销毁 4:加入队列 5:创建
     * @param queueWeight Int
     */
    private fun post(what: Int, queueWeight: Int = 0) {
        // 0 show, 1 hide, 2 cancel, 3 dismiss, 4 enqueue with queueWeight, 5 create. Any other
        // value passes the checks and does nothing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { post(what, queueWeight) }
            return
        }
        val ctx = context
        // Without a DialogX, every action returns here silently, and no failure is reported even
        // for a show.
        mDialog ?: return
        // A finishing or destroyed Activity context stops every action, not only shows, and
        // reports HOST_INVALID.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
            return
        }

        // An exception from any action, including hide or dismiss, goes through the show-failure
        // listeners. SecurityException maps to PERMISSION_MISSING and everything else maps to
        // WINDOW_ERROR.
        try {
            when(what) {
                0 -> handleShow()
                1 -> mDialog?.hide()
                2 -> mDialog?.cancel()
                3 -> mDialog?.dismiss()
                4 -> DialogQueue.get().addQueue(queueWeight, this)
                5 -> mDialog?.create()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchShowFailure(
                reason = if (e is SecurityException) DialogShowFailureReason.PERMISSION_MISSING
                else DialogShowFailureReason.WINDOW_ERROR,
                error = e
            )
        }
    }

    /**
     * Picks a path in this order: reject a duplicate show, try the fragment host, then the
     * bottom-sheet fallback, then DialogX. retryStateSaved is true on the first attempt and false
     * on the ON_START retry, so a second saved state fails instead of scheduling again.
     */
    private fun handleShow(retryStateSaved: Boolean = true) {
        val cfg = mDialogConfig
        if (isShowing()) {
            dispatchShowFailure(DialogShowFailureReason.DUPLICATE_SHOW)
            return
        }

        val fm = cfg?.mFragmentManager
        if (cfg != null && fm != null) {
            val requestedTag = showOnceTag
            // showOnce protection: if the FragmentManager already holds a fragment with the
            // requested tag, the request counts as a duplicate.
            if (requestedTag != null && fm.findFragmentByTag(requestedTag) != null) {
                dispatchShowFailure(DialogShowFailureReason.DUPLICATE_SHOW)
                return
            }
            // Committing a fragment after state is saved is not allowed. The show therefore waits
            // for ON_START once, and otherwise fails with STATE_SAVED.
            if (fm.isStateSaved) {
                if (retryStateSaved) scheduleStateSavedRetry(cfg)
                else dispatchShowFailure(DialogShowFailureReason.STATE_SAVED)
                return
            }

            // If buildDialogHost returns null, control falls through to the bottom-sheet and
            // DialogX paths below.
            val host = cfg.buildDialogHost(this)
            bindDialogHost(host)
            val df = host?.fragment
            // A fragment that is already added only needs its dialog shown again. Window config,
            // window-ready dispatch, nav-bar padding and IME binding are redone here because no
            // new fragment lifecycle runs.
            if (df != null && df.isAdded) {
                resetDialogEventDispatchState()
                df.dialog?.show()
                getWindow()?.let { window ->
                    cfg.applyWindowConfig(window, buildLayoutParams)
                    getDialog()?.let { dialog -> cfg.dispatchWindowReady(this, dialog, window) }
                }
                applyBottomDialogNavBarAdapt()
                getWindow()?.let { applyImeBehavior(it) }
                return
            }
            // Example tag when no showOnce tag is set: id 12345 with fragment identity hash 678
            // gives "yb_dialog_12345_678".
            if (df != null) {
                resetDialogEventDispatchState()
                try {
                    val tag = showOnceTag ?: "yb_dialog_${id}_${System.identityHashCode(df)}"
                    df.show(fm, tag)
                    showOnceTag = null
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    host?.let { releaseDialogHost(it) }
                    dispatchShowFailure(DialogShowFailureReason.WINDOW_ERROR, e)
                    return
                }
            }
        }

        // Reached when there is no FragmentManager or no host fragment.
        if (cfg?.isBottomSheetEnabled == true) {
            showBottomSheetFallback(cfg)
            return
        }

        // The DialogX path requires a live host Activity from the config. With no config at all,
        // the result is also HOST_INVALID.
        val activity = cfg?.findHostActivity()
        if (cfg == null || activity == null || activity.isFinishing || activity.isDestroyed) {
            dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
            return
        }
        // Non-system dialogs additionally need a valid Activity window to attach to.
        if (!cfg.isSystemDialogEnabled && !cfg.hasValidHostWindow(activity)) {
            dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
            return
        }

        // All host checks have passed at this point.
        showDialogXFallback()
    }

    /**
     * Binds the dialog before show() so that get(), getWindow() and isShowing() already resolve to
     * it when show-time callbacks run. Returns false after reporting a failure.
     */
    private fun showBottomSheetFallback(config: DialogConfig): Boolean {
        val dialog = config.createBottomSheetDialog(this)
        if (dialog == null) {
            dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
            return false
        }

        resetDialogEventDispatchState()
        bindDirectDialog(dialog)
        try {
            dialog.show()
            dialog.window?.let { config.applyBottomSheetWindowConfig(it) }
            // The previous binding is cleared before the new one is stored, so two bindings never
            // drive the same option.
            val binding = BottomSheetBehaviorBinding(config.bottomSheetController)
            mDirectBottomSheetBinding?.clear()
            mDirectBottomSheetBinding = binding
            binding.bind(
                dialog,
                this@DialogOption,
                config.bottomSheetConfigValue,
                config.isTransparentBackgroundEnabled,
                config.resolvedSheetBackgroundDrawable,
                config.shouldApplyBottomSheetBackground
            ) {
                // The binding's dismiss request is ignored once the dialog is no longer showing.
                if (dialog.isShowing) dialog.dismiss()
            }
            dialog.window?.let { config.dispatchWindowReady(this, dialog, it) }
            dialog.window?.let { applyImeBehavior(it) }
            showOnceTag = null
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            mDirectBottomSheetBinding?.clear()
            mDirectBottomSheetBinding = null
            mImeBehaviorBinding.clear()
            bindDirectDialog(null)
            dispatchShowFailure(DialogShowFailureReason.WINDOW_ERROR, e)
            return false
        }
    }

    /**
     * Waits at most 3000 ms for the host Activity to start again. ON_START retries once,
     * ON_DESTROY fails with HOST_INVALID, and the timeout fails with STATE_SAVED. Whichever comes
     * first clears the other two.
     */
    private fun scheduleStateSavedRetry(config: DialogConfig) {
        clearStateSavedRetry()
        val activity = config.findHostActivity()
        val owner = activity as? LifecycleOwner
        // A host that is not a LifecycleOwner cannot be observed, so the show fails immediately.
        if (owner == null || owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
            return
        }

        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    clearStateSavedRetry()
                    // Passes false, so a state that is still saved leads to STATE_SAVED rather
                    // than a new observer.
                    handleShow(false)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    clearStateSavedRetry()
                    dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
                }
                else -> Unit
            }
        }
        stateSavedOwner = owner
        stateSavedObserver = observer
        owner.lifecycle.addObserver(observer)

        val timeout = Runnable {
            clearStateSavedRetry()
            dispatchShowFailure(DialogShowFailureReason.STATE_SAVED)
        }
        stateSavedTimeout = timeout
        mainHandler.postDelayed(timeout, 3_000L)
    }

    /**
     * Safe to call repeatedly. It is invoked on every outcome and again on dismiss.
     */
    private fun clearStateSavedRetry() {
        stateSavedOwner?.let { owner ->
            stateSavedObserver?.let { owner.lifecycle.removeObserver(it) }
        }
        stateSavedTimeout?.let { mainHandler.removeCallbacks(it) }
        stateSavedOwner = null
        stateSavedObserver = null
        stateSavedTimeout = null
    }

    private fun dispatchShowFailure(
        reason: DialogShowFailureReason,
        error: Throwable? = null
    ) {
        // Clearing the tag lets a later showOnce with the same tag try again.
        showOnceTag = null
        mDialogConfig?.showFailureListener?.onShowFailure(this, reason, error)
        // Iterates over a copy, so a listener may unregister itself during the callback.
        mOnShowFailureListeners.values.toList().forEach { it.onShowFailure(this, reason, error) }
    }

    /**
     * The window config is applied before show() and again after it. Window-ready is dispatched
     * only after the second pass, once the dialog is showing.
     */
    private fun showDialogXFallback() {
        resetDialogEventDispatchState()
        getWindow()?.let { mDialogConfig?.applyWindowConfig(it, buildLayoutParams) }
        mDialog?.show()
        showOnceTag = null
        getWindow()?.let { window ->
            mDialogConfig?.applyWindowConfig(window, buildLayoutParams)
            mDialog?.let { mDialogConfig?.dispatchWindowReady(this, it, window) }
        }
        applyBottomDialogNavBarAdapt()
        getWindow()?.let { applyImeBehavior(it) }
    }

    /**
     * Without a config, nothing is bound, and any earlier binding stays as it is.
     */
    internal fun applyImeBehavior(window: Window) {
        val config = mDialogConfig ?: return
        mImeBehaviorBinding.bind(window, config.root, config.imeBehaviorValue)
    }

    internal fun clearImeBehavior() = mImeBehaviorBinding.clear()

    /**
     * Below API level Q, a bottom-gravity dialog is padded by the navigation-bar inset. Example:
     * BOTTOM or CENTER_HORIZONTAL masked with VERTICAL_GRAVITY_MASK gives BOTTOM, so the listener
     * is installed. With no config, gravity 0 is never bottom.
     */
    internal fun applyBottomDialogNavBarAdapt() {
        val gravity = mDialogConfig?.gravityValue ?: 0
        val isBottomDialog = (gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
        val checkBelowQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q

        if (!disableBottomDialogNavBarAdaptBelowQ && checkBelowQ && isBottomDialog) {
            getWindow()?.also { window ->
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view: View, windowInsets: WindowInsetsCompat ->
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom.also {
                        // Left, top and right padding are reset to 0, and the insets are returned
                        // unconsumed for the decor view's children.
                        view.setPadding(0, 0, 0, it)
                    }
                    return@setOnApplyWindowInsetsListener windowInsets
                }
            }
        }
    }

    /**
     * 获取弹窗是否已显示
     * @return Boolean
     */
    open fun isShowing(): Boolean{
        // True if any of the three backings reports showing.
        if (mDialogHost?.hostDialog?.isShowing == true) return true
        if (mDirectDialog?.isShowing == true) return true
        return mDialog?.isShowing ?: false
    }

    /**
     * 获取弹窗
     * @return Dialog?
     */
    open fun get(): android.app.Dialog? = mDialogHost?.hostDialog
        ?: mDirectDialog
        ?: mDialog

    /**
     * Alias of get().
     */
    open fun getDialog(): android.app.Dialog? = get()

    /**
     * Null unless a host is bound.
     */
    open fun getDialogFragment(): DialogFragment? = mDialogHost?.fragment


    /**
     * The root view from the config.
     */
    open fun getRootView(): View? = mDialogConfig?.root

    /**
     * The child view from the config.
     */
    open fun getContentView(): View? = mDialogConfig?.childView

    /**
     * 创建弹窗
     * @return DialogOption?
     */
    open fun create(): DialogOption? {
        // Returns before creation happens whenever the call came from another thread.
        post(5)
        return this
    }

    /**
     * 显示弹窗
     * @return Unit?
     */
    open fun show() = post(0)

    /**
     * 显示一次弹窗，相同任务重复触发时不会重复展示。
     */
    open fun showOnce(tag: String): DialogOption {
        // A blank tag is rejected with UNKNOWN and never reaches the show path.
        if (tag.isBlank()) {
            dispatchShowFailure(DialogShowFailureReason.UNKNOWN)
        } else {
            showOnceTag = tag
            post(0)
        }
        return this
    }

    /**
     * 显示成功后，在指定延迟后自动关闭弹窗。
     */
    open fun autoDismiss(delayMs: Long): DialogOption {
        // Negative delays are clamped to 0. If the dialog is already showing, the timer starts
        // now; otherwise onShow starts it.
        autoDismissDelayMs = delayMs.coerceAtLeast(0L)
        if (isShowing()) scheduleAutoDismiss()
        return this
    }

    /**
     * 添加弹窗到队列
     * @return Unit?
     */
    open fun showByQueue() = showByQueue(0)

    /**
     * 添加弹窗到队列
     * @return Unit?
     */
    open fun showByQueue(weight: Int) = post(4, weight)

    /**
     * Queue options
     */
    open fun showByQueue(options: DialogQueueOptions) {
        // Uses the same main-thread, DialogX and Activity checks as post(), but enqueues with
        // options instead of a weight.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { showByQueue(options) }
            return
        }
        val ctx = context
        mDialog ?: return
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            dispatchShowFailure(DialogShowFailureReason.HOST_INVALID)
            return
        }
        DialogQueue.get().addQueue(options, this)
    }

    /**
     * 隐藏弹窗
     *
     * 说明: 相较于 cancel()/dismiss() 而言，hide 不会触发 onCancel/onDismiss
     * @return Unit?
     */
    open fun hide() {
        // Hides only the host dialog when a host is bound. Without one, it hides the direct bottom
        // sheet, and otherwise DialogX through post(1).
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { hide() }
            return
        }
        val host = mDialogHost
        if (host != null) {
            host.hostDialog?.hide()
            return
        }
        mDirectDialog?.also { it.hide(); return }
        post(1)
    }

    /**
     * 取消弹窗
     * @return Unit?
     */
    override fun cancel() {
        // A host that has no dialog is dismissed through its fragment instead. That path does not
        // cancel, so only dismiss listeners can fire.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { cancel() }
            return
        }
        val host = mDialogHost
        if (host != null) {
            host.hostDialog?.also { it.cancel(); return }
            dismissDialogHost(host)
            return
        }
        mDirectDialog?.also { it.cancel(); return }
        post(2)
    }

    /**
     * 销毁弹窗
     * @return Unit?
     */
    override fun dismiss() {
        // Same backing order as hide and cancel. With a host bound, the fragment is dismissed
        // rather than the Dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { dismiss() }
            return
        }
        val host = mDialogHost
        if (host != null) {
            dismissDialogHost(host)
            return
        }
        mDirectDialog?.also { it.dismiss(); return }
        post(3)
    }

    /**
     * After state is saved, plain dismiss() would throw when committing the fragment transaction,
     * so the state-loss variant is used.
     */
    private fun dismissDialogHost(host: DialogHost) {
        val fragment = host.fragment
        val manager = mDialogConfig?.mFragmentManager
        if (manager?.isStateSaved == true) {
            fragment.dismissAllowingStateLoss()
        } else {
            fragment.dismiss()
        }
    }

    /**
     * The flag is reset only by resetDialogEventDispatchState, so the first cancel after a show
     * wins.
     */
    override fun onCancel(dialog: DialogInterface?) {
        if (mCancelDispatched) return
        mCancelDispatched = true
        mOnCancelListeners.values.toList().forEach { it.onCancel(dialog) }
    }

    /**
     * Cleanup runs on every call, including duplicates and dismissals reported by other backings.
     * The listener fan-out then happens only once per show.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        clearStateSavedRetry()
        clearAutoDismiss()
        clearImeBehavior()
        // Falls back to the current dialog when the argument is not a Dialog.
        mDialogConfig?.clearDialogWindowEffect((dialog as? android.app.Dialog) ?: getDialog())
        releaseDirectDialog(dialog)
        if (mDismissDispatched) return
        mDismissDispatched = true
        mOnDismissListeners.values.toList().forEach { it.onDismiss(dialog) }
    }

    /**
     * Every listener is called. The call is placed before || so that an earlier true does not skip
     * later listeners. Example: listeners returning true, then false, give true with both invoked.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        var isConsumed = false
        mOnKeyListeners.values.toList().forEach { isConsumed = it.onKey(dialog, keyCode, event) || isConsumed }
        return isConsumed
    }

    /**
     * Listeners run before the default size is captured. A listener that resizes during the first
     * show therefore sees the seeded or invalid default, not this window's size.
     */
    override fun onShow(dialog: DialogInterface?) {
        getWindow()?.decorView?.getLocationOnScreen(mViewXY)
        mDialogTouchEventHelper.initDecoViewLocation(getDecorViewX(), getDecorViewY())
        mDialogTouchEventHelper.initDecoViewSize(getWidthByDecorView(), getHeightByDecorView())
        mOnShowListeners.values.toList().forEach { it.onShow(dialog) }

        // Without a window, both defaults become WRAP_CONTENT.
        defaultDialogSize.x = getWindow()?.attributes?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        defaultDialogSize.y = getWindow()?.attributes?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        scheduleAutoDismiss()
    }

    /**
     * Cancels any earlier timer first, so repeated shows or autoDismiss calls leave a single
     * pending dismissal.
     */
    private fun scheduleAutoDismiss() {
        clearAutoDismiss()
        val delay = autoDismissDelayMs ?: return
        autoDismissRunnable = Runnable {
            // Skips dismissal if the dialog was already closed by other means.
            if (isShowing()) dismiss()
        }
        mainHandler.postDelayed(autoDismissRunnable!!, delay)
    }

    /**
     * Called from onDismiss and before each new schedule.
     */
    private fun clearAutoDismiss() {
        autoDismissRunnable?.let { mainHandler.removeCallbacks(it) }
        autoDismissRunnable = null
    }

    /**
     * These delegates act on get() and return null or Unit when no dialog exists.
     */
    override fun getActionBar(): ActionBar? = get()?.actionBar

    override fun getCurrentFocus(): View? = get()?.currentFocus

    override fun getLayoutInflater(): LayoutInflater? = get()?.layoutInflater

    override fun openOptionsMenu() = get()?.openOptionsMenu() ?: kotlin.Unit

    override fun closeOptionsMenu() = get()?.closeOptionsMenu() ?: kotlin.Unit

    override fun invalidateOptionsMenu() = get()?.invalidateOptionsMenu() ?: kotlin.Unit

    override fun registerForContextMenu(view: View) = get()?.registerForContextMenu(view) ?: kotlin.Unit

    override fun unregisterForContextMenu(view: View) = get()?.unregisterForContextMenu(view) ?: kotlin.Unit

    override fun openContextMenu(view: View) = get()?.openContextMenu(view) ?: kotlin.Unit

    /**
     * The parameter named get shadows the method, so this.get() is needed.
     */
    override fun takeKeyEvents(get: Boolean) = this.get()?.takeKeyEvents(get) ?: kotlin.Unit

    /**
     * The event and menu callbacks below report unhandled: false, null or no-op.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = false

    override fun dispatchKeyEvent(event: KeyEvent): Boolean = false

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean = false

    override fun dispatchTrackballEvent(ev: MotionEvent): Boolean = false

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean = false

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean = false

    override fun onCreatePanelView(featureId: Int): View? = null

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean = false

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean = false

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = false

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean = false

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams?) { }

    override fun onContentChanged() { }

    override fun onWindowFocusChanged(hasFocus: Boolean) { }

    override fun onAttachedToWindow() { }

    override fun onDetachedFromWindow() { }

    override fun onPanelClosed(featureId: Int, menu: Menu) { }

    override fun onSearchRequested(searchEvent: SearchEvent): Boolean = false

    override fun onSearchRequested(): Boolean = false

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? = null

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? = null

    override fun onActionModeStarted(mode: ActionMode?) { }

    override fun onActionModeFinished(mode: ActionMode?) { }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent): Boolean = false

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) { }

    /**
     * Everything is skipped if the config has no dialog lifecycle, including setContentView and
     * buildAttributes. Order: lifecycle onCreate, then content view, then attributes with
     * buildLayoutParams. onViewCreate runs only when a window exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val cfg = mDialogConfig ?: return
        (cfg.dialogLifecycle ?: return).let { dl ->
            dl.onCreate(this, savedInstanceState)
            cfg.setContentView()
            getWindow()?.also {
                cfg.buildAttributes(it, buildLayoutParams)
                dl.onViewCreate(this, savedInstanceState)
            }
        }
    }

    /**
     * No-op without a config lifecycle.
     */
    override fun onStart() = mDialogConfig?.dialogLifecycle?.onStart(this) ?: kotlin.Unit

    /**
     * No-op without a config lifecycle.
     */
    override fun onStop() = mDialogConfig?.dialogLifecycle?.onStop(this) ?: kotlin.Unit

    /**
     * Returns null when there is no lifecycle to save state.
     */
    override fun onSaveInstanceState(outState: Bundle?): Bundle? = mDialogConfig?.dialogLifecycle?.onSaveInstanceState(this, outState)

    /**
     * No-op without a config lifecycle.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) = mDialogConfig?.dialogLifecycle?.onRestoreInstanceState(this, savedInstanceState) ?: kotlin.Unit

    /**
     * Does nothing here.
     */
    override fun onBackPressed() { }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onTrackballEvent(event: MotionEvent): Boolean = false

    override fun onGenericMotionEvent(event: MotionEvent): Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    override fun onPrepareOptionsMenu(menu: Menu): Boolean = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean = false

    override fun onOptionsMenuClosed(menu: Menu) { }

    override fun onContextItemSelected(item: MenuItem): Boolean = false

    override fun onContextMenuClosed(menu: Menu) { }

    /**
     * 将指定的视图转换为 {@link Bitmap}
     * @param view View
     * @return Bitmap?
     */
    fun drawToBitmap(view: View) = with(Utils) { view.drawToBitmap() }

    /**
     * 添加触摸缩放动画如按钮在点击时有缩放动画之效果
     * @param v View?
     * @param ev MotionEvent?
     * @param downScaleValue Float 点击时的缩放比例，0.0F~1.0F, 0.0F表示无缩放效果
     */
    @JvmOverloads
    fun onTouchScaleAnimation(v: View?, ev: MotionEvent?, downScaleValue: Float = .98F) =
        Utils.onTouchScaleAnimation(v, ev, downScaleValue)

    /**
     * 创建一个默认适应显示的{@link PopupWindow}
     * @param view View
     * @return PopupWindow
     */
    fun createPopupWindow(view: View) = Utils.createPopupWindow(view)

    /**
     * 简化获取资源的文本, 非紧急情况建议以{@link android.content.res#getString}为主
     * @param resId Int
     * @return String?
     */
    fun getString(@StringRes resId: Int) = try {
        // Returns null when there is no context or the resource lookup throws.
        context?.resources?.getString(resId)
    } catch (e: Exception) { null }

    /**
     * 简化获取资源的颜色, 非紧急情况建议以{@link android.content.res#getColor}为主
     * @param resId Int
     * @return Int?
     */
    fun getColor(@ColorRes resId: Int) = try {
        // API level M and above uses the overload with no theme. A thrown lookup returns 0, and a
        // missing context returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context?.resources?.getColor(resId, null)
        } else context?.resources?.getColor(resId)
    } catch (e: Exception) { 0 }

    /**
     * Returns 0 when no config is set.
     */
    @JvmName("dp2PxByInt")
    fun dp2PxByInt(dp: Int) = mDialogConfig?.dp2PxByInt(dp) ?: 0

    @JvmName("dp2PxByFloat")
    fun dp2PxByFloat(dp: Float) = mDialogConfig?.dp2PxByFloat(dp) ?: 0f
}
