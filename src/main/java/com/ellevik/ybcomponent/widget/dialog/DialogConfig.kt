/*
 * Builds an Android dialog's content view and configures its window, bottom-sheet mode and system
 * bars through one fluent object. Setters record state in fields, in the WindowStyle held as
 * mStyle, and in a lazily created DialogWindowEffect, then return the same DialogConfig so calls
 * can be chained. Much of that state is read only when a create variant runs. Every create variant
 * ends in build, which fills the ShapeLinearLayout root with the child and any button row, sets
 * the content and window attributes unless a DialogLifecycle is set, and returns a DialogOption
 * bound to a fragment host that matches the mode. Once a window exists, dispatchWindowReady
 * applies system-bar effects, navigation-bar fillers and ready listeners. clearDialogWindowEffect
 * undoes them from snapshots taken before the first change.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.RequiresPermission
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.alpha
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.Utils
import com.ellevik.ybcomponent.widget.shape.ShapeLinearLayout
import java.lang.ref.WeakReference
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads
import kotlin.math.max

/**
 *    desc   : 弹窗配置
 *    config : 配置用于创建弹窗的布局视图
 *
 * @param themeResId 弹窗主题
 */
open class DialogConfig(
    context: Context,
    dialogValue: DialogX?,
    @StyleRes themeResId: Int
) {
    /**
     * Passes no existing dialog, so the primary constructor creates a new DialogX from the themed
     * context.
     */
    constructor(
        context: Context,
        @StyleRes themeResId: Int
    ) : this(context, null, themeResId)

    /**
     * When this is null, buildDialogHost drops any cached host and returns no host, so the dialog
     * is used without a fragment wrapper.
     */
    internal var mFragmentManager: FragmentManager? = null
    /**
     * Cached fragment host. buildDialogHost reuses it only while it is not released and its type
     * matches the current mode: BottomSheetDialogFragmentX for bottom sheets, DialogFragmentX
     * otherwise.
     */
    internal var mDialogHost: DialogHost? = null

    /**
     * Source-only marker holding the string tags set on title and button views.
     * getDialogDecorationHeight counts only children whose tag equals one of these constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Tag {
        companion object {
            const val TITLE = "TITLE"
            const val BUTTON = "BUTTON"
        }
    }

    /**
     * A theme id of 0 falls back to R.style.defaultDialog, so the wrapper and the new DialogX
     * always get a real style.
     */
    private val mThemeResId = if (themeResId != 0) themeResId else R.style.defaultDialog
    /**
     * When a DialogX is supplied, its own context is reused and the theme id is not applied to it;
     * otherwise the base context is wrapped with the resolved theme. theme() may later replace
     * this var, but views created below keep the context they were built with.
     */
    private var mContext: Context = dialogValue?.context
        ?: ContextThemeWrapper(context, mThemeResId)
    
    /**
     * The supplied DialogX, or a new one built on the same themed context that inflation uses.
     */
    internal val mDialog = dialogValue ?: DialogX(mContext, mThemeResId)

    /**
     * Root container of the dialog content. Titles, messages, the child view and the button row
     * are all added to it, and attachContentView installs it as the dialog's content.
     */
    val mLayout = ShapeLinearLayout(mContext)

    /**
     * Source of the default title and message colours, sizes and paddings used by
     * defTitleTextStyle and defMessageTextStyle.
     */
    private val mInit = DialogInit.get()
    /**
     * Holds background, root background, corner radius, dim amount, animations, gravity and the
     * system-dialog flag. build, applyWindowConfig and the bottom-sheet code read these values.
     */
    private val mStyle = WindowStyle(mContext, mLayout)
    /**
     * Stays null until gravity() is called. resolveWindowGravity passes it, together with the
     * child's layout gravity, to DialogGravityResolver.
     */
    private var explicitWindowGravity: Int? = null
    /**
     * Set by adaptiveUpdates. It is bound to the controller only inside dispatchWindowReady, and
     * the controller is cleared in clearDialogWindowEffect.
     */
    private var mAdaptiveUpdateConfig: DialogAdaptiveUpdateConfig? = null
    private val mAdaptiveUpdateController = DialogAdaptiveUpdateController()
    
    /**
     * A supplied option is reused by build; otherwise build creates one and stores it here, so
     * later builds and gravity refreshes work on the same instance.
     */
    private var mDialogOption: DialogOption? = null
    /**
     * Created on first use by getDialogButton. build adds its button view only if some button
     * setter ran before build.
     */
    private var mDialogButton: DialogButton? = null
    
    /**
     * Set by measure(). In both attribute modes it makes the window size come from a measure pass
     * instead of from the layout params.
     */
    private var enableMeasure = false
    //是否是默认创建模式
    private var isDefaultCreate = false
    /**
     * 默认属性类型
     * [AttrMode.EXTRA] 增强模式，其余为默认模式
     */
    private var buildAttrMode = 0
    /**
     * Non-null means bottom-sheet mode, unless system-dialog mode is also on (see
     * isBottomSheetEnabled).
     */
    private var mBottomSheetConfig: BottomSheetConfig? = null
    /**
     * Remembered so that a bottomSheet() call made after imeMode() still copies the mode into the
     * new config. Null means not set.
     */
    private var mImeMode: Int? = null
    /**
     * SYSTEM is treated as "no preference": bottomSheet() copies a non-SYSTEM value in either
     * direction between this field and the config.
     */
    private var mImeBehavior = DialogImeBehavior.SYSTEM
    /**
     * Null means edge-to-edge was never chosen. applyWindowConfig then leaves decor-fits alone,
     * and the floating filler treats null the same as false.
     */
    private var mEdgeToEdge: Boolean? = null
    /**
     * True when the last background setter produced a fully transparent window background: a null
     * drawable or a colour with alpha 0.
     */
    private var isTransparentWindowBackground = false
    /**
     * Set by any background setter. It stops the bottom sheet from switching to a translucent
     * window background unless the chosen background is itself transparent.
     */
    private var hasCustomWindowBackground = false
    /**
     * Gravity remembered for bottom-sheet content, so a config passed to bottomSheet() later still
     * receives it.
     */
    private var mBottomSheetContentGravity: Int? = null
    /**
     * Null means unset. hasBottomSheetSystemBarConfig checks these three fields for null, and
     * Color.TRANSPARENT here forces edge-to-edge in bottomSheetConfigValue.
     */
    private var mStatusBarColor: Int? = null
    private var mNavigationBarColor: Int? = null
    private var mSystemBarContrastEnforced: Boolean? = null
    /**
     * Created on demand by ensureDialogWindowEffect. While it is null, applyCurrentSystemBars and
     * clearDialogWindowEffect skip all effect work.
     */
    private var mDialogWindowEffect: DialogWindowEffect? = null
    /**
     * Tag used to find the bottom-sheet filler view in the decor view, so repeated calls reuse one
     * view instead of adding another.
     */
    private val bottomSheetNavigationBarFillerTag =
        "com.ellevik.ybcomponent.widget.dialog.BottomSheetNavigationBarFiller"
    /**
     * Overlay drawable painting the navigation-bar strip of a floating bottom-gravity dialog. The
     * next fields hold the decor view it was added to, the content view whose bottom padding was
     * raised, that view's original padding, the window height before the inset was added, and the
     * inset last applied. clearFloatingDialogNavigationBarFiller uses them all to undo the change.
     */
    private var floatingDialogNavigationBarFillerDrawable: ColorDrawable? = null
    private var floatingDialogNavigationBarFillerHost: View? = null
    private var floatingDialogNavigationBarContent: View? = null
    private var floatingDialogNavigationBarContentBasePaddingBottom: Int? = null
    private var floatingDialogNavigationBarBaseWindowHeight: Int? = null
    private var floatingDialogNavigationBarFillerHeight = 0

    /**
     * Ready callbacks keyed by Int. Key 0 holds the single callback set through onWindowReady;
     * other keys come from the hashCode of callbacks added through addOnWindowReady, so an equal
     * key replaces the earlier entry.
     */
    private val mOnWindowReadyListeners =
        mutableMapOf<Int, DialogOption.(Dialog, Window) -> Unit>()
    internal val bottomSheetController = BottomSheetController()

    /**
     * Written only through onShowFailureListener.
     */
    internal var showFailureListener: OnDialogShowFailureListener? = null
        private set

    /**
     * Returns the live radius object in mStyle; the corner setters change that object in place.
     */
    open val cornerRadius get() = mStyle.cornerRadius
    /**
     * Builds a new TextStyle on every read from the DialogInit defaults, converting each padding
     * from dp to px with the dialog context.
     */
    open val defTitleTextStyle get() = TextStyle()
        .setTextColor(mInit.defTitleColor)
        .setTextColorInt(mInit.defTitleColorInt)
        .setTextSize(mInit.defTitleTextSize.toFloat())
        .setPadding(
            dp2PxByInt(mInit.defTitleLeftPadding),
            dp2PxByInt(mInit.defTitleTopPadding),
            dp2PxByInt(mInit.defTitleRightPadding),
            dp2PxByInt(mInit.defTitleBottomPadding)
        )
    /**
     * Black text aligned start and top, capped at 8 lines with horizontal scrolling. The top
     * padding is 16 dp on API 22 and below instead of the DialogInit value.
     */
    open val defMessageTextStyle get() = TextStyle()
        .setTextColorInt(Color.BLACK)
        .setGravity(Gravity.START or Gravity.TOP)
        .setMaxLines(8)
        .setEnableHorizontalScroll(true)
        .setPadding(
            dp2PxByInt(mInit.defMessageLeftPadding),
            dp2PxByInt(
                (if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) 16
                else mInit.defMessageTopPadding)
            ),
            dp2PxByInt(mInit.defMessageRightPadding),
            dp2PxByInt(mInit.defMessageBottomPadding)
        )
    open val window get() = mDialog.window
    open val root: LinearLayout get() = mLayout
    /** 获取LinearLayout布局参数 */
    open val parentLayoutParam
        get() = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { it.gravity = Gravity.START }
    open val defaultLayoutParams
        get() = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { it.gravity = Gravity.START }
    /**
     * Window params used by create(): the width is the screen width divided by 1.4 (1080 px gives
     * 771 px), the height wraps, and there is a 12 dp top margin. A new object is built on each
     * read.
     */
    open val dialogLayoutParams
        get() = LinearLayout.LayoutParams(
            (resources.displayMetrics.widthPixels / 1.4f).toInt(),
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { it.topMargin = dp2PxByInt(12) }

    /**
     * A new MATCH_PARENT by MATCH_PARENT params object on each read, so the view and the window
     * never share one instance.
     */
    open val matchLayoutParams get() = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    /**
     * 设置 FragmentManager，用于构建 DialogHost
     * 不满足条件会清空DialogHost
     */
    internal fun setFragmentManager(fragmentManager: FragmentManager?): DialogConfig = this
        .also { mFragmentManager = fragmentManager }

    /**
     * Gives the root wrap-content LinearLayout params with CENTER gravity and a vertical
     * orientation. It must run before build if the root is expected to have these params.
     */
    fun initView() = this.also {
        LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            .also { p -> mLayout.layoutParams = p.also { it.gravity = Gravity.CENTER } }
            .also { p ->
                mLayout.orientation = LinearLayout.VERTICAL
                // p is the same params object whose gravity was just set to CENTER, so the root
                // also centres its own children.
                mLayout.gravity = p.gravity
            }
    }

    /**
     * Read through mContext, so after theme() swaps the context the new wrapper's resources are
     * used.
     */
    open val resources: Resources get() = mContext.resources

    /** 设置弹窗背景 */
    open fun backgroundDrawable(drawable: Drawable?) = this.also {
        // A null drawable is recorded as a transparent window background; any call here counts as
        // a custom background for the bottom-sheet decision.
        mStyle.backgroundDrawable = drawable
        hasCustomWindowBackground = true
        isTransparentWindowBackground = drawable == null
    }
    /** 设置弹窗背景 */
    open fun setBackgroundDrawable(drawable: Drawable?) = backgroundDrawable(drawable)
    /** 设置弹窗背景 */
    open fun backgroundDrawableResource(@DrawableRes srcRes: Int) = this.also {
        // A resource background is always treated as non-transparent, even if the resource itself
        // is transparent.
        mStyle.setBackgroundDrawableResource(srcRes)
        hasCustomWindowBackground = true
        isTransparentWindowBackground = false
    }
    /** 设置弹窗背景 */
    open fun setBackgroundDrawableResource(@DrawableRes srcRes: Int) = backgroundDrawableResource(srcRes)
    /** 设置弹窗背景（通过颜色） */
    open fun backgroundColor(@ColorRes color: Int) = backgroundColorInt(mContext.getColor(color))
    /** 设置弹窗背景（通过颜色） */
    open fun setBackgroundColor(@ColorRes color: Int) = backgroundColor(color)
    /** 设置弹窗背景（通过颜色值） */
    open fun backgroundColorInt(@ColorInt color: Int) = this.also {
        // Alpha decides transparency: 0x00FFFFFF has alpha 0 and marks the background transparent,
        // while 0x80000000 does not.
        mStyle.setBackgroundColorInt(color)
        hasCustomWindowBackground = true
        isTransparentWindowBackground = color.alpha == 0
    }
    /** 设置弹窗背景（通过颜色值） */
    open fun setBackgroundColorInt(@ColorInt color: Int) = backgroundColorInt(color)
    /**
     * 设置弹窗四边圆角值
     */
    open fun cornerRadius(radius: Int) = this.also { cornerRadius.setCornerRadius(radius.toFloat()) }

    open fun setCornerRadius(radius: Int) = cornerRadius(radius)

    /**
     * 设置弹窗顶部两边圆角值
     */
    open fun cornerRadiusTop(radius: Int) = this.also { cornerRadius.setCornerRadiusTop(radius.toFloat()) }

    open fun setCornerRadiusTop(radius: Int) = cornerRadiusTop(radius)

    /**
     * 设置弹窗底部两边圆角值
     */
    open fun cornerRadiusBottom(radius: Int) = this.also { cornerRadius.setCornerRadiusBottom(radius.toFloat()) }

    open fun setCornerRadiusBottom(radius: Int) = cornerRadiusBottom(radius)

    /** 设置弹窗无背景（透明背景） */
    open fun transparentBackground() = backgroundColorInt(Color.TRANSPARENT)

    open fun setTransparentBackground() = transparentBackground()

    /** 设置 Dialog Window 状态栏颜色 */
    open fun statusBarColor(@ColorRes color: Int) =
        statusBarColorInt(ContextCompat.getColor(mContext, color))

    open fun setStatusBarColor(@ColorRes color: Int) = statusBarColor(color)

    /** 设置 Dialog Window 状态栏颜色（通过颜色值） */
    open fun statusBarColorInt(@ColorInt color: Int) = this.also {
        // Stored twice: the field feeds the bottom-sheet and filler logic, and the window effect
        // applies the colour through applyTo.
        mStatusBarColor = color
        ensureDialogWindowEffect().statusBarColor(color)
    }

    open fun setStatusBarColorInt(@ColorInt color: Int) = statusBarColorInt(color)

    /** 设置 Dialog Window 透明状态栏 */
    open fun transparentStatusBar() = this.also {
        // Disabling contrast enforcement keeps the system from drawing its own scrim over the
        // transparent bar on API 29 and later.
        statusBarColorInt(Color.TRANSPARENT)
        systemBarContrastEnforced(false)
    }

    open fun setTransparentStatusBar() = transparentStatusBar()

    /** 设置 Dialog Window 导航栏颜色 */
    open fun navigationBarColor(@ColorRes color: Int) =
        navigationBarColorInt(ContextCompat.getColor(mContext, color))

    open fun setNavigationBarColor(@ColorRes color: Int) = navigationBarColor(color)

    /** 设置 Dialog Window 导航栏颜色（通过颜色值） */
    open fun navigationBarColorInt(@ColorInt color: Int) = this.also {
        // The field also drives the floating and bottom-sheet navigation-bar fillers, which only
        // act when this colour has non-zero alpha.
        mNavigationBarColor = color
        ensureDialogWindowEffect().navigationBarColor(color)
    }

    open fun setNavigationBarColorInt(@ColorInt color: Int) = navigationBarColorInt(color)

    /** 设置 Dialog Window 透明导航栏 */
    open fun transparentNavigationBar() = this.also {
        navigationBarColorInt(Color.TRANSPARENT)
        systemBarContrastEnforced(false)
    }

    open fun setTransparentNavigationBar() = transparentNavigationBar()

    /** 设置 Dialog Window 状态栏和导航栏透明 */
    open fun transparentSystemBars() = this.also {
        // Writes the fields directly instead of calling the single-bar setters. The effect's
        // transparentSystemBars also marks the window to draw behind both bars.
        mStatusBarColor = Color.TRANSPARENT
        mNavigationBarColor = Color.TRANSPARENT
        mSystemBarContrastEnforced = false
        ensureDialogWindowEffect()
            .transparentSystemBars()
            .contrastEnforced(false)
    }

    open fun setTransparentSystemBars() = transparentSystemBars()

    /** 设置 Dialog Window 是否友好显示，解决部分情况透明状态栏和导航栏的对比度问题 */
    open fun systemBarContrastEnforced(enable: Boolean) = this.also {
        // Any non-null value, false included, counts as a system-bar setting in
        // hasBottomSheetSystemBarConfig.
        mSystemBarContrastEnforced = enable
        ensureDialogWindowEffect().contrastEnforced(enable)
    }

    open fun setSystemBarContrastEnforced(enable: Boolean) = systemBarContrastEnforced(enable)

    /** 设置 Dialog Window 状态栏图标颜色是否变深色 */
    open fun statusBarDarkIcon(enable: Boolean) = this.also {
        // Kept only in the window effect, so the bottom-sheet field checks do not see icon
        // settings.
        ensureDialogWindowEffect().statusBarDarkIcon(enable)
    }

    open fun setStatusBarDarkIcon(enable: Boolean) = statusBarDarkIcon(enable)

    /** 设置 Dialog Window 导航栏图标颜色是否变深色 */
    open fun navigationBarDarkIcon(enable: Boolean) = this.also {
        ensureDialogWindowEffect().navigationBarDarkIcon(enable)
    }

    open fun setNavigationBarDarkIcon(enable: Boolean) = navigationBarDarkIcon(enable)

    /** 设置弹窗根部局无背景（透明背景） */
    open fun transparentBackgroundByRoot() = backgroundColorIntByRoot(Color.TRANSPARENT)

    open fun setTransparentBackgroundByRoot() = transparentBackgroundByRoot()

    //设置弹窗根部局背景（通过颜色）
    open fun backgroundColorByRoot(@ColorRes color: Int) =
        this.also { mStyle.setBackgroundColorByRoot(color) }
    open fun setBackgroundColorByRoot(@ColorRes color: Int) =
        this.backgroundColorByRoot(color)

    //设置弹窗根部局背景（通过颜色值）
    open fun backgroundColorIntByRoot(@ColorInt color: Int) =
        this.also { mStyle.setBackgroundColorIntByRoot(color) }
    open fun setBackgroundColorIntByRoot(@ColorInt color: Int) =
        this.backgroundColorIntByRoot(color)


    //设置弹窗根部局背景（通过Drawable资源）
    open fun backgroundResourceByRoot(@DrawableRes resId: Int) =
        this.also { mStyle.setBackgroundDrawableResourceByRoot(resId) }
    open fun setBackgroundResourceByRoot(@DrawableRes resId: Int) = backgroundResourceByRoot(resId)

    /** 设置弹窗遮罩亮度 */
    open fun dimAmount(dimAmount: Float) = this.also { mStyle.dimAmount = dimAmount }
    open fun setDimAmount(dimAmount: Float) = dimAmount(dimAmount)

    /**
     * Current dim value. -1f means unset, and build, applyWindowConfig and the bottom-sheet path
     * then leave FLAG_DIM_BEHIND and the dim amount alone.
     */
    internal val dimAmountValue get() = mStyle.dimAmount

    /** 设置弹窗遮罩亮度（默认0.6） */
    open fun defaultDimAmount() = dimAmount(0.6f)
    open fun setDefaultDimAmount() = defaultDimAmount()

    /** 设置弹窗透明遮罩 */
    open fun transparentDimAmount() = dimAmount(0f)
    open fun setTransparentDimAmount() = transparentDimAmount()

    /** 配置弹窗自适应更新 */
    open fun adaptiveUpdates(config: DialogAdaptiveUpdateConfig) = this.also {
        // Only recorded here; it is bound to the live window in dispatchWindowReady.
        mAdaptiveUpdateConfig = config
    }

    open fun setAdaptiveUpdates(config: DialogAdaptiveUpdateConfig) = adaptiveUpdates(config)

    /**
     * 设置弹窗重心
     *
     * @param gravity 如[Gravity.CENTER] [Gravity.END] [Gravity.BOTTOM] 等
     */
    open fun gravity(gravity: Int) = this.also {
        // One gravity feeds four places: the explicit window gravity used by the resolver, the
        // style, the remembered bottom-sheet gravity and the current bottom-sheet config if there
        // is one.
        explicitWindowGravity = gravity
        mStyle.gravity = gravity
        mBottomSheetContentGravity = gravity
        mBottomSheetConfig?.contentGravity = gravity
    }

    open fun setGravity(gravity: Int) = gravity(gravity)

    /**
     * Runtime gravity change for a dialog that already has a window. It records the value,
     * resolves it with the child's gravity, aligns the root, then writes the window attributes and
     * also calls setGravity.
     */
    internal fun updateRuntimeGravity(window: Window, gravity: Int) {
        gravity(gravity)
        val resolvedGravity = resolveWindowGravity()
        syncRootGravity(resolvedGravity)
        window.attributes = window.attributes.apply { this.gravity = resolvedGravity }
        window.setGravity(resolvedGravity)
    }

    /**
     * Refreshes the root background from the style, then picks the window background by mode. The
     * bottom-sheet branch reruns the whole bottom-sheet window setup, not just the background.
     */
    internal fun applyRuntimeWindowBackground(window: Window) {
        mLayout.background = mStyle.backgroundDrawableByRoot
        when {
            isBottomSheetEnabled -> applyBottomSheetWindowConfig(window)
            isDefaultCreate -> window.setBackgroundDrawableResource(R.color.translucence)
            else -> window.setBackgroundDrawable(mStyle.backgroundDrawable)
        }
    }

    internal val gravityValue get() = resolveWindowGravity()

    /**
     * Passes the explicit gravity (null if gravity() was never called) and the child's layout
     * gravity (null if it has none) to the resolver.
     */
    private fun resolveWindowGravity(): Int {
        return DialogGravityResolver.resolve(
            explicitWindowGravity,
            contentLayoutGravity
        )
    }

    /**
     * Sets how the root places its children, then its own gravity inside its parent. Params are
     * reassigned only when the value changes, which avoids an extra layout request; params of
     * other types are left untouched.
     */
    private fun syncRootGravity(gravity: Int) {
        mLayout.gravity = gravity
        mLayout.layoutParams.also { params ->
            when (params) {
                is LinearLayout.LayoutParams -> {
                    if (params.gravity != gravity) {
                        params.gravity = gravity
                        mLayout.layoutParams = params
                    }
                }
                is FrameLayout.LayoutParams -> {
                    if (params.gravity != gravity) {
                        params.gravity = gravity
                        mLayout.layoutParams = params
                    }
                }
            }
        }
    }

    /**
     * Gravity from the child's LinearLayout or FrameLayout params; null when there is no child or
     * its params carry no gravity field.
     */
    private val contentLayoutGravity
        get() = childView?.layoutParams?.let { params ->
            when (params) {
                is LinearLayout.LayoutParams -> params.gravity
                is FrameLayout.LayoutParams -> params.gravity
                else -> null
            }
        }

    /**
     * 以底部抽屉样式显示自定义布局。
     */
    @JvmOverloads
    open fun bottomSheet(config: BottomSheetConfig = BottomSheetConfig()) = this.also {
        // Copies choices made before this call into the new config. For IME behavior, a non-SYSTEM
        // value on this object wins; otherwise a non-SYSTEM value in the config is copied back
        // here. Example: imeBehavior(X) first, then bottomSheet() with a SYSTEM config, gives the
        // config X.
        mImeMode?.let { config.imeMode = it }
        when {
            mImeBehavior != DialogImeBehavior.SYSTEM -> config.imeBehavior = mImeBehavior
            config.imeBehavior != DialogImeBehavior.SYSTEM -> mImeBehavior = config.imeBehavior
        }
        mEdgeToEdge?.let { config.edgeToEdge = it }
        mBottomSheetContentGravity?.let { config.contentGravity = it }
        mBottomSheetConfig = config
        // The host type depends on the mode, so the cached host is dropped and the option unbound;
        // the next build picks a BottomSheetDialogFragmentX.
        clearDialogHost()
        mDialogOption?.bindDialogHost(null)
    }

    @JvmOverloads
    open fun setBottomSheet(
        config: BottomSheetConfig = BottomSheetConfig()
    ) = bottomSheet(config)

    /**
     * Shorthand that builds a default config with only dynamicContentHeight set, then goes through
     * the same merge.
     */
    open fun bottomSheet(
        dynamicContentHeight: Boolean
    ) = bottomSheet(
        BottomSheetConfig(
            dynamicContentHeight = dynamicContentHeight
        )
    )
    open fun setBottomSheet(
        dynamicContentHeight: Boolean
    ) = bottomSheet(dynamicContentHeight)

    /**
     * System-dialog mode overrides bottom-sheet mode even when a bottom-sheet config was set.
     */
    internal val isBottomSheetEnabled get() =
        mBottomSheetConfig != null && !mStyle.isSystemDialog

    internal val isSystemDialogEnabled get() = mStyle.isSystemDialog

    internal val isTransparentBackgroundEnabled get() = isTransparentWindowBackground

    /**
     * The sheet gets a custom background when one was set, or when an explicit corner radius must
     * be carried over onto an opaque background.
     */
    internal val shouldApplyBottomSheetBackground get() =
        hasCustomWindowBackground || shouldSyncDialogCornerToBottomSheet

    /**
     * Null for a transparent window background; otherwise the style background, reshaped with the
     * configured corners.
     */
    internal val resolvedSheetBackgroundDrawable get() =
        if (isTransparentWindowBackground) {
            null
        } else {
            withBottomSheetDialogCornerRadius(mStyle.backgroundDrawable)
        }

    private val shouldSyncDialogCornerToBottomSheet get() =
        mStyle.cornerRadius.hasExplicitRadius() && !isTransparentWindowBackground

    /**
     * Returns the input unchanged when it is null, when no explicit radius was set, or when it is
     * a transparent colour. A ColorDrawable becomes a GradientDrawable of the same colour so it
     * can take corners. Other drawables are copied through their constant state, so the shared
     * original is not mutated.
     */
    private fun withBottomSheetDialogCornerRadius(drawable: Drawable?): Drawable? {
        if (drawable == null) return null
        if (!mStyle.cornerRadius.hasExplicitRadius()) return drawable
        if (drawable.isTransparentColorDrawable()) return drawable

        val target = when (drawable) {
            is ColorDrawable -> GradientDrawable().also { it.setColor(drawable.color) }
            else -> drawable.constantState?.newDrawable()?.mutate() ?: drawable.mutate()
        }
        // Per-corner radii are used when copyRadiiOrNull gives an array; otherwise one radius
        // clamped to at least 0. Copies that are not GradientDrawable are returned without
        // corners.
        if (target is GradientDrawable) {
            mStyle.cornerRadius.copyRadiiOrNull()?.let {
                target.cornerRadii = it
            } ?: run {
                target.cornerRadius = max(mStyle.cornerRadius.radius, 0f)
            }
        }
        return target
    }

    /**
     * Recomputed on every read from the stored config, or from defaults when none is set. A
     * TRANSPARENT status or navigation colour forces edge-to-edge on the result.
     */
    internal val bottomSheetConfigValue get() =
        (mBottomSheetConfig ?: BottomSheetConfig())
            .normalizedCopy()
            .also { config ->
                if (shouldDrawBehindTransparentSystemBars()) {
                    config.edgeToEdge = true
                }
            }

    /** 设置软键盘显示模式 */
    open fun imeMode(mode: Int) = this.also {
        // An explicit mode resets the behavior to SYSTEM in both places, so behavior-based
        // resolution does not replace the requested mode.
        mImeMode = mode
        mImeBehavior = DialogImeBehavior.SYSTEM
        mBottomSheetConfig?.imeMode = mode
        mBottomSheetConfig?.imeBehavior = DialogImeBehavior.SYSTEM
    }

    open fun setImeMode(mode: Int) = imeMode(mode)

    /** 设置软键盘避让策略 */
    open fun imeBehavior(behavior: DialogImeBehavior) = this.also {
        mImeBehavior = behavior
        mBottomSheetConfig?.imeBehavior = behavior
    }

    open fun setImeBehavior(behavior: DialogImeBehavior) = imeBehavior(behavior)

    /**
     * The bottom-sheet config wins when present, because bottomSheet() and imeBehavior() keep it
     * in step with the field.
     */
    internal val imeBehaviorValue get() =
        mBottomSheetConfig?.imeBehavior ?: mImeBehavior
    /**
     * In bottom-sheet mode the mode comes from the sheet config; otherwise the behavior turns
     * mImeMode into a soft-input mode. A null result leaves the window's soft-input mode
     * unchanged.
     */
    private val resolvedImeModeValue get() =
        if (isBottomSheetEnabled) bottomSheetConfigValue.imeMode
        else mImeBehavior.resolveSoftInputMode(mImeMode)

    /**
     * 设置是否允许内容绘制到系统栏区域，控制系统 Insets 消费。
     */
    open fun edgeToEdge(enable: Boolean) = this.also {
        // Kept in three places: the field for applyWindowConfig and the floating filler, the sheet
        // config, and the effect as the opposite decor-fits value.
        mEdgeToEdge = enable
        mBottomSheetConfig?.edgeToEdge = enable
        ensureDialogWindowEffect().decorFitsSystemWindows(enable.not())
    }

    open fun setEdgeToEdge(enable: Boolean) = edgeToEdge(enable)

    /** 设置透明状态栏且由弹窗内容绘制到状态栏区域 */
    open fun immersiveStatusBar() = this.also {
        // Works only through the window effect: layout flags, a transparent status bar, no
        // contrast scrim, bars shown. mStatusBarColor is not set, so the bottom-sheet checks do
        // not see it.
        ensureDialogWindowEffect()
            .edgeToEdge()
            .transparentStatusBar()
            .contrastEnforced(false)
            .showSystemBars()
    }

    open fun setImmersiveStatusBar() = immersiveStatusBar()

    /** 设置 Dialog Window 全屏沉浸，隐藏系统栏 */
    open fun fullScreenImmersive() = this.also {
        // Hides both system bars; a swipe brings them back temporarily instead of leaving them
        // shown for good.
        ensureDialogWindowEffect()
            .edgeToEdge()
            .hideSystemBars()
            .systemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    }

    open fun setFullScreenImmersive() = fullScreenImmersive()

    /** 设置 Dialog Window 透明系统栏、全屏显示且窗口占满整个屏幕 */
    open fun transparentFullScreenBars() = this.also {
        // Order matters: transparentSystemBars sets the colour fields first. The effect then lays
        // the window out across the bars, into short-edge cutouts, with zero decor and content
        // padding and full-screen size. Finally the gravity is centred and the window background
        // made transparent.
        transparentSystemBars()
        ensureDialogWindowEffect()
            .edgeToEdge()
            .layoutAcrossSystemBars()
            .contrastEnforced(false)
            .cutoutShortEdges(true)
            .showSystemBars()
            .decorPadding(0, 0, 0, 0)
            .contentPadding(0, 0, 0, 0)
            .layout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity(Gravity.CENTER)
        transparentBackground()
    }

    open fun setTransparentFullScreenBars() = transparentFullScreenBars()

    @Deprecated(
        message = "Use transparentFullScreenBars().",
        replaceWith = ReplaceWith("transparentFullScreenBars()")
    )
    open fun dialogFullScreenTransparentBars() = transparentFullScreenBars()

    @Deprecated(
        message = "Use setTransparentFullScreenBars().",
        replaceWith = ReplaceWith("setTransparentFullScreenBars()")
    )
    open fun setDialogFullScreenTransparentBars() = setTransparentFullScreenBars()

    /**
     * 设置 Window 就绪后的回调，系统栏配置应用后触发。
     *
     * 传入 null 时移除该回调。
     */
    open fun onWindowReady(
        listener: (DialogOption.(Dialog, Window) -> Unit)?
    ) = this.also {
        // The fixed key 0 means a second call replaces the first callback; null removes only that
        // callback and leaves added ones.
        if (listener == null) {
            mOnWindowReadyListeners.remove(0)
        } else {
            mOnWindowReadyListeners[0] = listener
        }
    }

    open fun setOnWindowReady(
        listener: (DialogOption.(Dialog, Window) -> Unit)?
    ) = onWindowReady(listener)

    open fun addOnWindowReady(
        listener: (DialogOption.(Dialog, Window) -> Unit)?
    ) = this.also {
        // Keyed by hashCode, so adding the same lambda instance twice keeps one entry. Null is
        // ignored.
        if (listener != null) mOnWindowReadyListeners[listener.hashCode()] = listener
    }

    /**
     * Inside the receiver lambda, this is the DialogOption that dispatchWindowReady calls it on,
     * so that option is passed to the Java-style listener.
     */
    open fun onWindowReadyListener(listener: OnDialogWindowReadyListener?): DialogConfig {
        val callback: (DialogOption.(Dialog, Window) -> Unit)? =
            if (listener == null) null
            else {
                { dialog, window -> listener.onWindowReady(this, dialog, window) }
            }
        return onWindowReady(callback)
    }

    open fun setOnWindowReadyListener(listener: OnDialogWindowReadyListener?) =
        onWindowReadyListener(listener)

    /**
     * Each call wraps the listener in a new lambda, so the map key comes from the wrapper, not
     * from the listener.
     */
    open fun addOnWindowReadyListener(listener: OnDialogWindowReadyListener?) = this.also {
        listener?.let { current ->
            addOnWindowReady { dialog, window -> current.onWindowReady(this, dialog, window) }
        }
    }

    open fun onShowFailureListener(listener: OnDialogShowFailureListener?) = this.also {
        showFailureListener = listener
    }

    open fun setOnShowFailureListener(listener: OnDialogShowFailureListener?) =
        onShowFailureListener(listener)

    /**
     * 设置弹窗出现/消失窗口动画样式
     *
     * @param resId 动画资源id
     */
    open fun animations(@StyleRes resId: Int) = this.also { mStyle.animations = resId }
    open fun setAnimations(@StyleRes resId: Int) = animations(resId)
    /**
     * 0 means no animation style; build and the window setup skip setWindowAnimations in that
     * case.
     */
    @get:StyleRes
    internal val animationsValue get() = mStyle.animations
    /**
     * 设置弹窗出现/消失窗口动画样式(居中透明动画)
     */
    open fun animOfCenterAlpha(): DialogConfig =
        gravity(Gravity.CENTER).animations(R.style.dialogAnimOfCenterAlpha)
    open fun setAnimOfCenterAlpha() = animOfCenterAlpha()

    /**
     * 设置弹窗出现/消失窗口动画样式(居中-顶部平移动画)
     */
    open fun animOfCenterTopTranslate(): DialogConfig =
        gravity(Gravity.CENTER).animations(R.style.dialogAnimOfCenterTopTranslate)
    open fun setAnimOfCenterTopTranslate() = animOfCenterTopTranslate()

    /**
     * 设置弹窗出现/消失窗口动画样式(居中-底部平移动画)
     */

    open fun animOfCenterBottomTranslate(): DialogConfig =
        gravity(Gravity.CENTER).animations(R.style.dialogAnimOfCenterBottomTranslate)
    open fun setAnimOfCenterBottomTranslate() = animOfCenterBottomTranslate()

    /**
     * 设置弹窗出现/消失窗口动画样式(居中-缩放与平移动画)
     */
    open fun animOfCenterScaleTranslate(): DialogConfig =
        gravity(Gravity.CENTER).animations(R.style.dialogAnimOfCenterScaleTranslate)
    open fun setAnimOfCenterScaleTranslate() = animOfCenterScaleTranslate()
    /**
     * 设置弹窗出现/消失窗口动画样式(居顶-平移动画)
     */
    open fun animOfTopTranslate(): DialogConfig =
        gravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL).animations(R.style.dialogAnimOfTopTranslate)
    open fun setAnimOfTopTranslate() = animOfTopTranslate()
    /**
     * 设置弹窗出现/消失窗口动画样式(居底-平移动画)
     */
    open fun animOfBottomTranslate(): DialogConfig =
        gravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).animations(R.style.dialogAnimOfBottomTranslate)
    open fun setAnimOfBottomTranslate() = animOfBottomTranslate()

    /**
     * Both the stroke width and the colour are handed to the style in one call.
     */
    open fun stroke(strokeWidth: Int, @ColorInt color: Int) = this.also {
        mStyle.setStroke(strokeWidth, color)
    }

    open fun setStroke(strokeWidth: Int, @ColorInt color: Int) = stroke(strokeWidth, color)

    open fun shape(shape: Int) = this.also { mStyle.setShape(shape) }
    open fun setShape(shape: Int) = shape(shape)
    /**
     * 设置是否用于系统弹窗模式
     *
     * @param enable 是否启用，[false]为默认没有启用（以Activity模式显示）
     * @param activity 当前的 activity 主要用作权限的申请
     */
    @RequiresPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    open fun systemDialog(activity: Activity, enable: Boolean) = this.also {
        // Disabling only clears the flag. Enabling drops the fragment host, because
        // buildDialogHost never uses one for system dialogs, and then checks the overlay
        // permission.
        mStyle.isSystemDialog = enable
        if (!enable) return@also
        clearDialogHost()
        mDialogOption?.bindDialogHost(null)
        // Overlay permission is checked at runtime only from API 23; below that the method ends
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return@also
        // android 6.0以上需要悬浮窗权限
        if (Settings.canDrawOverlays(activity)) return@also
        // Opens the overlay-permission settings screen for this package and does not wait for the
        // result. buildSystemDialog later throws SecurityException if the permission is still
        // missing.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        val uri = Uri.parse("package:${mContext.packageName}")
        intent.data = uri
        activity.startActivity(intent)
    }
    @RequiresPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
    open fun setSystemDialog(activity: Activity, enable: Boolean) = systemDialog(activity, enable)

    /**
     * All positive-button overloads delegate to the lazily created DialogButton. The button view
     * is added only in build, so these must be called before a create variant.
     */
    open fun onPositiveButtonListener(
        positive: String?,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnPositiveListener(positive, style, l) }
    open fun setOnPositiveButtonListener(
        positive: String?,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = onPositiveButtonListener(positive, style, l)

    open fun onPositiveButtonListener(
        positive: String?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnPositiveListener(positive, l) }
    open fun setOnPositiveButtonListener(
        positive: String?,
        l: DialogInterface.OnClickListener?
    ) = onPositiveButtonListener(positive, l)

    open fun onPositiveButtonListener(positive: String?) =
        this.also { getDialogButton().setOnPositiveListener(positive) }
    open fun setOnPositiveButtonListener(positive: String?) = onPositiveButtonListener(positive)

    open fun onPositiveButtonListener(
        @StringRes positive: Int,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnPositiveListener(positive, style, l) }
    open fun setOnPositiveButtonListener(
        @StringRes positive: Int,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = onPositiveButtonListener(positive, style, l)

    open fun onPositiveButtonListener(
        @StringRes positive: Int,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnPositiveListener(positive, l) }
    open fun setOnPositiveButtonListener(
        @StringRes positive: Int,
        l: DialogInterface.OnClickListener?
    ) = onPositiveButtonListener(positive, l)

    open fun onPositiveButtonListener(@StringRes positive: Int) =
        this.also { getDialogButton().setOnPositiveListener(positive) }
    open fun setOnPositiveButtonListener(@StringRes positive: Int) = onPositiveButtonListener(positive)

    open fun onPositiveButtonListener(
        @StringRes positive: Int,
        style: TextStyle?
    ) = this.also { getDialogButton().setOnPositiveListener(positive, style) }
    open fun setOnPositiveButtonListener(
        @StringRes positive: Int,
        style: TextStyle?
    ) = onPositiveButtonListener(positive, style)

    open fun onPositiveButtonListener(
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnPositiveListener(style, l) }
    open fun setOnPositiveButtonListener(
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = onPositiveButtonListener(style, l)

    open fun onPositiveButtonListener(l: DialogInterface.OnClickListener?) =
        this.also { getDialogButton().setOnPositiveListener(l) }
    open fun setOnPositiveButtonListener(l: DialogInterface.OnClickListener?) =
        onPositiveButtonListener(l)

    /**
     * Negative-button overloads follow the same rule as the positive ones: they only configure
     * DialogButton, and build adds the row.
     */
    open fun onNegativeButtonListener(
        negativeText: String?,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnNegativeListener(negativeText, style, l) }
    open fun setOnNegativeButtonListener(
        negativeText: String?,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = onNegativeButtonListener(negativeText, style, l)

    open fun onNegativeButtonListener(
        negativeText: String?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnNegativeListener(negativeText, l) }
    open fun setOnNegativeButtonListener(
        negativeText: String?,
        l: DialogInterface.OnClickListener?
    ) = onNegativeButtonListener(negativeText, l)

    open fun onNegativeButtonListener(negativeText: String?) =
        this.also { getDialogButton().setOnNegativeListener(negativeText) }
    open fun setOnNegativeButtonListener(negativeText: String?) = onNegativeButtonListener(negativeText)

    open fun onNegativeButtonListener(
        @StringRes negative: Int,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnNegativeListener(negative, style, l) }
    open fun setOnNegativeButtonListener(
        @StringRes negative: Int,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = onNegativeButtonListener(negative, style, l)

    open fun onNegativeButtonListener(
        @StringRes negative: Int,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnNegativeListener(negative, l) }
    open fun setOnNegativeButtonListener(
        @StringRes negative: Int,
        l: DialogInterface.OnClickListener?
    ) = onNegativeButtonListener(negative, l)

    open fun onNegativeButtonListener(@StringRes negative: Int) =
        this.also { getDialogButton().setOnNegativeListener(negative) }
    open fun setOnNegativeButtonListener(@StringRes negative: Int) = onNegativeButtonListener(negative)

    open fun onNegativeButtonListener(
        @StringRes negative: Int,
        style: TextStyle?
    ) = this.also { getDialogButton().setOnNegativeListener(negative, style) }
    open fun setOnNegativeButtonListener(
        @StringRes negative: Int,
        style: TextStyle?
    ) = onNegativeButtonListener(negative, style)

    open fun onNegativeButtonListener(
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = this.also { getDialogButton().setOnNegativeListener(style, l) }
    open fun setOnNegativeButtonListener(
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ) = onNegativeButtonListener(style, l)

    open fun onNegativeButtonListener(l: DialogInterface.OnClickListener?) =
        this.also { getDialogButton().setOnNegativeListener(l) }
    open fun setOnNegativeButtonListener(l: DialogInterface.OnClickListener?) =
        onNegativeButtonListener(l)

    /**
     * 在创建布局时配置弹窗主题
     */
    open fun theme(@StyleRes resId: Int) = this.also {
        // With a theme wrapper, the style is applied to its existing Theme with force=true,
        // overriding attributes already set. Otherwise the context is wrapped, which affects only
        // views inflated later through mContext.
        if (mContext is ContextThemeWrapper) {
            mContext.theme.applyStyle(resId, true)
        } else {
            mContext = ContextThemeWrapper(mContext, resId)
        }
    }
    open fun setTheme(@StyleRes resId: Int) = theme(resId)

    /**
     * 设置弹窗内默认的window属性模式
     * [AttrMode.EXTRA] 增强模式，其余为默认模式
     */
    open fun buildAttrMode(mode: Int = 0) {
        // AttrMode.from normalises the integer first. This overload returns Unit, so unlike the
        // others it cannot be chained.
        this.buildAttrMode = AttrMode.from(mode).mode
    }
    open fun setBuildAttrMode(mode: Int = 0) = buildAttrMode(mode)

    /**
     * 设置弹窗内默认的window属性模式
     * [AttrMode.EXTRA] 增强模式，其余为默认模式
     */
    open fun buildAttrMode(mode: AttrMode) = this.also { config ->
        config.buildAttrMode = mode.mode
    }

    open fun setBuildAttrMode(mode: AttrMode) = buildAttrMode(mode)

    /**
     * 设置弹窗内默认的window属性模式
     * [AttrMode.EXTRA] 增强模式，其余为默认模式
     */
    open fun attrMode(mode: AttrMode) = buildAttrMode(mode)
    open fun attrMode(mode: Int) = buildAttrMode(AttrMode.from(mode))

    open fun setAttrMode(mode: AttrMode) = attrMode(mode)
    open fun setAttrMode(mode: Int) = attrMode(mode)

    /*
     * [ Create View ]
     */
    /**
     * 创建一个标准的弹窗
     *
     * @param layoutRes 自定义居中的布局资源
     * @param params 视图的布局参数
     */
    @JvmOverloads
    open fun create(@LayoutRes layoutRes: Int, params: ViewGroup.LayoutParams? = null) =
        create(loadView(layoutRes), params)
    open fun setCreate(@LayoutRes layoutRes: Int, params: ViewGroup.LayoutParams? = null) =
        create(layoutRes, params)

    /**
     * 创建一个标准的弹窗
     *
     * @param layoutRes 自定义居中的布局资源
     * @param width 自定义布局资源视图的宽
     * @param height 自定义布局资源视图的高
     */
    open fun create(
        @LayoutRes layoutRes: Int,
        width: Int,
        height: Int
    ) = create(layoutRes, ViewGroup.LayoutParams(width, height))

    open fun setCreate(
        @LayoutRes layoutRes: Int,
        width: Int,
        height: Int
    ) = create(layoutRes, width, height)

    /**
     * 创建一个标准的弹窗
     *
     * @param view 自定义居中的布局资源
     * @param params [view]视图的布局参数，如为null则继承父布局的参数.
     */
    @JvmOverloads
    open fun create(
        view: View? = null,
        params: ViewGroup.LayoutParams? = null
    ): DialogOption {
        // Marks default-create mode, which later gives a translucent window background and a white
        // root background. A negative radius is replaced by the style's default radius before the
        // view is built.
        isDefaultCreate = true
        if (mStyle.cornerRadius.radius < 0f) mStyle.cornerRadius.defaultRadius()
        // The child keeps the given params, or its own when they are null, while the window size
        // comes from dialogLayoutParams.
        return buildView(view, params, dialogLayoutParams)
    }

    open fun setCreate(
        view: View? = null,
        params: ViewGroup.LayoutParams? = null
    ) = create(view, params)


    open fun create(
        view: View,
        width: Int,
        height: Int
    ) = create(view, ViewGroup.LayoutParams(width, height))

    open fun setCreate(
        view: View,
        width: Int,
        height: Int
    ) = create(view, width, height)

    /**
     * 自由创建弹窗
     *
     * @param layoutRes 自定义弹窗样式布局
     * @param lp  设置弹窗的布局参数，未设置时宽度填充父布局、高度自适应
     */
    @JvmOverloads
    open fun createOfFree(
        @LayoutRes layoutRes: Int, lp: ViewGroup.LayoutParams? = null
    ) = buildView(loadView(layoutRes), null, lp)
    /**
     * The inflated view is added with null params, so it keeps the LinearLayout params that
     * loadView produced from its XML.
     */
    open fun setCreateOfFree(
        @LayoutRes layoutRes: Int, lp: ViewGroup.LayoutParams? = null
    ) = createOfFree(layoutRes, lp)

    open fun createOfFree(
        @LayoutRes layoutRes: Int, width: Int, height: Int
    ) = createOfFree(layoutRes, ViewGroup.LayoutParams(width, height))
    open fun setCreateOfFree(
        @LayoutRes layoutRes: Int, width: Int, height: Int
    ) = createOfFree(layoutRes, width, height)

    /**
     * 创建布局加载ViewBinding视图
     *
     * 以下为Java代码演示：
     * ```Java
     * Pair<DialogOption, 布局名称Binding> config = create.createOfFreeBindingComponent(
     *     布局名称Binding::inflate);
     *
     * //返回加载好的视图binding对象
     * 布局名称Binding view = config.getSecond();
     * ```
     */
    open fun <T : ViewBinding> createOfFreeBindingComponent(
        inflate: (inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) -> T
    ) = bindingView { inflate(it, mLayout, true) }
    open fun <T : ViewBinding> setCreateOfFreeBindingComponent(
        inflate: (inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) -> T
    ) = createOfFreeBindingComponent(inflate)
    open fun <T : ViewBinding> createOfFreeViewBinding(
        inflate: (inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) -> T
    ) = createOfFreeBindingComponent(inflate)

    open fun <T : ViewBinding> setCreateOfFreeViewBinding(
        inflate: (inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) -> T
    ) = createOfFreeViewBinding(inflate)

    /**
     * 创建布局加载ViewBinding视图
     *
     * 以下为Java代码演示：
     * ```Java
     * Pair<DialogOption, 布局名称Binding> config =  create.createOfFreeBinding(布局资源R.layout.xxxxxx);
     *
     * //返回加载好的视图binding对象
     * 布局名称Binding view = config.getSecond();
     * ```
     */
    open fun <T : ViewDataBinding> createOfFreeBinding(
        @LayoutRes layoutRes: Int
    ) = bindingView<T> { DataBindingUtil.inflate<T>(it, layoutRes, mLayout, true) }
    open fun <T : ViewDataBinding> setCreateOfFreeBinding(
        @LayoutRes layoutRes: Int
    ) = createOfFreeBinding<T>(layoutRes)

    //辅助加载视图
    private fun <T : ViewBinding> bindingView(
        call: (inflater: LayoutInflater) -> T
    ): Pair<DialogOption, T> {
        // The inflate lambda has already attached the root to mLayout (attach = true), so build is
        // called directly, without buildView adding it again.
        val inflater = LayoutInflater.from(mContext)
        val viewBinding = call(inflater)
        val view = viewBinding.root
        // The root's params, created by inflation into mLayout, also become the window params.
        val option = build(view, view.layoutParams)
        //第一个参数为[option]，第二个为binding对象
        return option to viewBinding
    }

    /**
     * 创建弹窗，并将视图填入弹窗中返回到DialogOption
     *
     * @param inflate 视图加载配置，如ViewBinding.inflate(@Nonnull LayoutInflater inflater, @Nonnull ViewGroup parent, boolean attachToParent)
     * @return 返回DialogOption，以及通过inflate构建之后返回的对应的视图工具，如[T]为[ViewBinding]时则返回ViewBinding布局名称。
     */
    open fun <T> createOfFreeToParent(
        inflate: (inflater: LayoutInflater, parent: ViewGroup) -> Pair<View, T?>
    ): Pair<DialogOption, T?> {
        // The callback receives mLayout as the parent and must attach the view itself; build does
        // not add it.
        val inflated = inflate(LayoutInflater.from(mContext), mLayout)
        return build(inflated.first, inflated.first.layoutParams) to inflated.second
    }
    open fun <T> setCreateOfFreeToParent(
        inflate: (inflater: LayoutInflater, parent: ViewGroup) -> Pair<View, T?>
    ) = createOfFreeToParent(inflate)

    /**
     * 自由创建弹窗
     * [child] 自定的布局视图，可通过View.inflate创建
     * [lp] 同时作为视图与弹窗的布局参数
     */
    @JvmOverloads
    open fun createOfFree(child: View? = null, lp: ViewGroup.LayoutParams? = null) =
        buildView(child, lp, lp)
    open fun setCreateOfFree(child: View? = null, lp: ViewGroup.LayoutParams? = null) =
        createOfFree(child, lp)
    open fun createOfFree(child: View, width: Int, height: Int) =
        createOfFree(child, ViewGroup.LayoutParams(width, height))
    open fun setCreateOfFree(child: View, width: Int, height: Int) =
        createOfFree(child, width, height)

    /**
     * 创建弹窗，到时Dialog大小为全屏
     *
     * @param layoutRes 自定义布局资源
     */
    open fun createOfMatch(@LayoutRes layoutRes: Int): DialogOption {
        // The view's params are set before adding, and buildView adds it with null params, so it
        // keeps MATCH_PARENT; the window is MATCH_PARENT too.
        val view = loadView(layoutRes).also { it.layoutParams = matchLayoutParams }
        return buildView(view, null, matchLayoutParams)
    }
    open fun setCreateOfMatch(@LayoutRes layoutRes: Int) = createOfMatch(layoutRes)

    /**
     * 创建弹窗，到时Dialog大小为全屏
     *
     * @param view 自定义布局视图
     */
    open fun createOfMatch(view: View?) = buildView(view, matchLayoutParams, matchLayoutParams)
    open fun setCreateOfMatch(view: View?) = createOfMatch(view)
    /**
     * 创建全屏弹窗
     */
    open fun createOfMatchAndFree(view: View?) = buildView(
        view, matchLayoutParams, matchLayoutParams
    )

    open fun setCreateOfMatchAndFree(view: View?) = createOfMatchAndFree(view)

    /**
     * 创建弹窗，到时Dialog大小为全屏
     *
     * @param layoutRes 自定义布局资源
     */
    open fun createOfMatchAndFree(@LayoutRes layoutRes: Int) =
        matchLayoutParams.let { lp -> loadView(layoutRes).let { v -> v.layoutParams = lp; buildView(v, null, lp) } }

    open fun setCreateOfMatchAndFree(@LayoutRes layoutRes: Int) = createOfMatchAndFree(layoutRes)

    /**
     * Free mode goes to createOfFree and standard mode to create. Explicit layout params win,
     * otherwise width and height are used.
     */
    open fun create(create: Create<out View>): DialogOption {
        val lp = create.layoutParams
        return if (create.isFree)
            lp?.let { createOfFree(create.layout, it) }
                ?: createOfFree(create.layout, create.width, create.height)
        else lp?.let { create(create.layout, it) }
            ?: create(create.layout, create.width, create.height)
    }

    open fun setCreate(create: Create<out View>) = create(create)


    /*
     * Window 设置项
     * [titleColor] -1使用默认颜色
     */
    @Deprecated(
        "Method is substituted",
        ReplaceWith("setTitle(title, -1)")
    )
    /**
     * With a window, the title goes to the window and titleColor -1 keeps the default colour.
     * Without one it falls back to title(), which adds a TextView to the root.
     */
    open fun titleOfWindow(title: String?, @ColorInt titleColor: Int) = this.also {
        window?.also { w ->
            w.setTitle(title)
            if (titleColor != -1)
                w.setTitleColor(titleColor)
        } ?: title(title)
    }
    open fun setTitleOfWindow(title: String?, @ColorInt titleColor: Int) =
        titleOfWindow(title, titleColor)

    @Deprecated(
        "Method is substituted",
        ReplaceWith("setTitleOfWindow(title, -1)")
    )
    open fun titleOfWindow(title: String?) = titleOfWindow(title, -1)
    open fun setTitleOfWindow(title: String?) = titleOfWindow(title)

    /*
     * [ Custom View ]
     */
    //自定义标题
    @SuppressLint("ResourceType")
    open fun title(title: String?, style: TextStyle): DialogConfig = this.also {
        // On API 22 and below the title goes to the window instead of a view. textColorInt -1
        // means the textColor resource is resolved instead; the method returns without adding a
        // view.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val color = style.textColorInt.let { if (it == -1 ) resources.getColor(style.textColor) else it }
            window?.let { titleOfWindow(title, color) }
            return@also
        }
        // On newer versions the title is a start-aligned TextView with a 20 dp top margin. Its
        // TITLE tag makes its height count in getDialogDecorationHeight.
        val tv = style.getTextView(mContext, title)
        val lp = parentLayoutParam.also { it.topMargin = dp2PxByInt(20) }
        tv.tag = Tag.TITLE
        //默认对等父布局的LP参数
        tv.layoutParams = lp
        addView(tv, null)
    }
    open fun setTitle(title: String?, style: TextStyle) = title(title, style)
    /**
     * The resource string is resolved through the current resources and then handled like a String
     * title.
     */
    open fun title(@StringRes title: Int, style: TextStyle) = this.also { title(getString(title), style) }
    open fun setTitle(@StringRes title: Int, style: TextStyle) = title(title, style)

    //react title
    open fun title(title: String?) = title(title, defTitleTextStyle)
    open fun setTitle(title: String?) = title(title)
    open fun title(@StringRes title: Int) = title(getString(title))
    open fun setTitle(@StringRes title: Int) = title(title)
    //自定义消息
    open fun message(msg: String?, style: TextStyle) = this.also {
        // Messages get no tag, so their height is not counted as decoration when a fixed window
        // height is computed.
        val tv = style.getTextView(mContext, msg)
        tv.layoutParams = parentLayoutParam
        addView(tv, null)
    }
    open fun setMessage(msg: String?, style: TextStyle) = message(msg, style)
    open fun message(@StringRes msg: Int, style: TextStyle) = this.also { message(getString(msg), style) }
    open fun setMessage(@StringRes msg: Int, style: TextStyle) = message(msg, style)

    //react msg
    open fun message(msg: String?) = message(msg, defMessageTextStyle)
    open fun setMessage(msg: String?) = message(msg)
    open fun message(@StringRes msg: Int) = message(getString(msg))
    open fun setMessage(@StringRes msg: Int) = message(msg)

    //是否需要测量
    open fun measure() = this.also { enableMeasure = true }
    open fun setMeasure() = measure()

    //设置弹窗选项
    open fun dialogOption(option: DialogOption?) = this.also { mDialogOption = option }
    open fun setDialogOption(option: DialogOption?) = dialogOption(option)

    /**
     * Once a lifecycle is set, build skips setContentView and buildAttributes, and
     * createBottomSheetDialog calls its onCreate and onViewCreate around attaching the content.
     */
    open fun dialogLifecycle(lifecycle: DialogLifecycle) = this.also { dialogLifecycle = lifecycle }
    open fun setDialogLifecycle(lifecycle: DialogLifecycle) = dialogLifecycle(lifecycle)

    var dialogLifecycle: DialogLifecycle? = null
        private set

    /**
     * Set by build only when a view is passed. It is read for the content gravity, for the extra
     * attribute mode and for the filler background.
     */
    open var childView: View? = null

    /**
     * Scratch params shared across calls: buildAttrExtra writes the chosen width and height here
     * before deriving the real window values.
     */
    open val attributes: ViewGroup.LayoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    open fun getString(@StringRes resId: Int): String = resources.getString(resId)

    /**
     * With null params, ViewGroup.addView keeps the view's own params or generates default ones.
     */
    private fun addView(view: View, lp: ViewGroup.LayoutParams?) = this.also {
        if (lp == null) mLayout.addView(view)
        else mLayout.addView(view, lp)
    }

    //开始使用
    private fun build(view: View?, lp: ViewGroup.LayoutParams?): DialogOption {
        // childView is replaced only when a view is given, so a build without a view keeps the
        // previous child.
        view?.let { childView = it }
        //创建按钮
        mDialogButton?.createButton()?.let {
            // The button row is added after the content so it sits below it. The BUTTON tag counts
            // its height as decoration.
            it.tag = Tag.BUTTON
            addView(it, it.layoutParams)
        }

        // 未设置Lifecycle时直接设置内容
        if (dialogLifecycle == null) {
            //设置内容并完成设置
            setContentView()
            
            //设置Window属性
            window?.also { buildAttributes(it, lp) }
        }

        //设置Window属性
        window?.also { w ->
            // 重心
            val resolvedGravity = resolveWindowGravity()
            // Gravity is resolved after the content is in place, so the child's layout gravity can
            // take part.
            syncRootGravity(resolvedGravity)
            w.setGravity(resolvedGravity)
            // 背景
            if (isDefaultCreate) w.setBackgroundDrawableResource(R.color.translucence)
            else w.setBackgroundDrawable(mStyle.backgroundDrawable)
            // 亮度
            if (mStyle.dimAmount != -1f) {
                // Dimming is turned on only when a dim amount was set; -1f leaves the theme's dim
                // behaviour.
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                w.setDimAmount(mStyle.dimAmount)
            }
            // 弹窗动画
            if (mStyle.animations != 0)
                w.setWindowAnimations(mStyle.animations)
            //系统弹窗
            buildSystemDialog(w)
        }
         
        // Reuses the supplied option, or creates an anonymous DialogOption, and stores it so later
        // builds and runtime updates reach the same instance.
        return (mDialogOption ?: object : DialogOption() {})
            .also {
                it.buildLayoutParams = lp
                // The host is bound before initOption runs, so the option already knows its host
                // during initialisation.
                buildDialogHost(it)
                it.initOption(this@DialogConfig)
            }
            .also { mDialogOption = it }
    }

    /**
     * System dialogs and configs without a FragmentManager get no host, and the option is unbound.
     * A live host of the right type is rebound and reused; otherwise a new host of the type for
     * the current mode is created and cached.
     */
    internal fun buildDialogHost(option: DialogOption): DialogHost? {
        if (mStyle.isSystemDialog || mFragmentManager == null) {
            clearDialogHost()
            option.bindDialogHost(null)
            return null
        }

        val current = mDialogHost
        val currentMatchesMode =
            if (isBottomSheetEnabled) current is BottomSheetDialogFragmentX
            else current is DialogFragmentX
        if (current != null && !current.isReleased && currentMatchesMode) {
            return current.bind(this, option)
        }
        val host: DialogHost = if (isBottomSheetEnabled) {
            BottomSheetDialogFragmentX()
        } else {
            DialogFragmentX()
        }
        return host.bind(this, option).also { mDialogHost = it }
    }

    /**
     * With a specific host, the cache is cleared only if it still points at that instance, so an
     * older host releasing itself cannot drop a newer one.
     */
    internal fun clearDialogHost(host: DialogHost? = null) {
        if (host == null || mDialogHost === host) {
            mDialogHost = null
        }
    }

    fun setContentView() = attachContentView(mDialog)

    internal fun attachContentView(dialog: Dialog) {
        // 避免直接 setContentView 时父布局没有被取消绑定的情况
        (mLayout.parent as? ViewGroup)?.removeView(mLayout)
        dialog.setContentView(mLayout)
        // 如果用户没有设置圆角值，则默认设置10dp圆角
        if (mStyle.cornerRadius.isDefaultRadius) {
            mStyle.cornerRadius.applyDefaultRadius(dp2PxByFloat(10f))
        }
        val bgDrawableByRoot = mStyle.backgroundDrawableByRoot
        // 默认创建模式下未设置根布局背景时使用白色背景，其余模式下使用透明背景
        when {
            // Default-create mode uses the root background if one was set, else white. Other modes
            // get a transparent root background when none was set.
            isDefaultCreate -> {
                bgDrawableByRoot?.let { mLayout.background = it }
                    ?: backgroundResourceByRoot(R.color.colorWhite)
            }
            bgDrawableByRoot == null -> transparentBackgroundByRoot()
        }

        // The helpers above only update the style, so the root background is assigned once here
        // from the final style value.
        mLayout.background = mStyle.backgroundDrawableByRoot
    }

    /**
     * Full window setup for bottom-sheet mode: background, dim, animations, IME mode and
     * decor-fits from edge-to-edge. A snapshot is taken before system bars are changed, so
     * clearFrom can restore the window; the navigation-bar filler is handled last.
     */
    internal fun applyBottomSheetWindowConfig(window: Window) {
        val edgeToEdge = bottomSheetConfigValue.edgeToEdge
        val transparentWindowBackground =
            shouldUseTransparentBottomSheetWindowBackground(edgeToEdge)
        if (isDefaultCreate || transparentWindowBackground) {
            window.setBackgroundDrawableResource(R.color.translucence)
        } else {
            window.setBackgroundDrawable(mStyle.backgroundDrawable)
        }
        if (mStyle.dimAmount != -1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(mStyle.dimAmount)
        }
        if (mStyle.animations != 0) {
            window.setWindowAnimations(mStyle.animations)
        }
        resolvedImeModeValue?.let { window.setSoftInputMode(it) }
        WindowCompat.setDecorFitsSystemWindows(window, edgeToEdge.not())
        if (edgeToEdge || hasBottomSheetSystemBarConfig()) {
            ensureDialogWindowEffect().captureFrom(window)
            applyBottomSheetSystemBars(window, edgeToEdge)
        }
        applyBottomSheetNavigationBarFiller(window)
    }

    /**
     * A custom non-transparent background always keeps the style background. Otherwise a
     * transparent background, edge-to-edge, or a TRANSPARENT bar colour gives a translucent
     * window. Example: backgroundColorInt(white) gives false; no custom background with a
     * TRANSPARENT navigation colour gives true.
     */
    private fun shouldUseTransparentBottomSheetWindowBackground(edgeToEdge: Boolean): Boolean {
        if (hasCustomWindowBackground && isTransparentWindowBackground.not()) {
            return false
        }
        if (isTransparentWindowBackground) return true
        if (edgeToEdge) return true
        if (mNavigationBarColor == Color.TRANSPARENT) return true
        if (mStatusBarColor == Color.TRANSPARENT) return true
        return false
    }

    private fun hasBottomSheetSystemBarConfig() =
        mStatusBarColor != null
            || mNavigationBarColor != null
            || mSystemBarContrastEnforced != null

    private fun shouldDrawBehindTransparentSystemBars() =
        mStatusBarColor == Color.TRANSPARENT || mNavigationBarColor == Color.TRANSPARENT

    /**
     * A filler is used for an edge-to-edge bottom sheet on API 35 and later when the navigation
     * colour has non-zero alpha; it paints that colour as a view in the bottom inset.
     */
    private fun shouldApplyBottomSheetNavigationBarFiller(config: BottomSheetConfig): Boolean =
        isBottomSheetEnabled &&
            config.edgeToEdge &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
            mNavigationBarColor?.alpha?.let { it != 0 } == true

    /**
     * Clears the translucent flags so the window draws its own bar backgrounds. An unset colour
     * becomes TRANSPARENT only in edge-to-edge mode and otherwise stays as it is; contrast
     * enforcement follows the same rule on API 29 and later.
     */
    private fun applyBottomSheetSystemBars(window: Window, edgeToEdge: Boolean) {
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )
        if (edgeToEdge) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val statusBarColor = mStatusBarColor ?: if (edgeToEdge) Color.TRANSPARENT else null
        val navigationBarColor =
            mNavigationBarColor ?: if (edgeToEdge) Color.TRANSPARENT else null
        statusBarColor?.let { window.statusBarColor = it }
        navigationBarColor?.let { window.navigationBarColor = it }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contrastEnforced =
                mSystemBarContrastEnforced ?: if (edgeToEdge) false else null
            contrastEnforced?.let {
                window.isStatusBarContrastEnforced = it
                window.isNavigationBarContrastEnforced = it
            }
        }
    }

    /**
     * A filler is shown when edge-to-edge is on and either system-bar padding is requested or the
     * API 35 colour rule applies. Without a usable background, or outside those cases, any
     * existing filler is hidden.
     */
    private fun applyBottomSheetNavigationBarFiller(window: Window) {
        val config = bottomSheetConfigValue
        if (
            config.edgeToEdge &&
            (config.systemBarPadding || shouldApplyBottomSheetNavigationBarFiller(config))
        ) {
            val background = resolveBottomSheetNavigationBarFillerBackground()
                ?: run {
                    hideBottomSheetNavigationBarFiller(window)
                    return
                }
            // Only a FrameLayout decor view can hold the bottom-aligned filler; otherwise the
            // method ends here.
            val decorView = window.decorView as? FrameLayout ?: return
            // Posted so the insets, the window size and the screen position are known before the
            // height is measured.
            decorView.post {
                val fillerHeight = getNavigationBarFillerHeight(decorView)
                if (fillerHeight <= 0) {
                    hideBottomSheetNavigationBarFiller(window)
                    return@post
                }

                // Reuses the tagged filler if one exists; a new one is created non-clickable, so
                // touches pass through.
                val filler = decorView.findViewWithTag<View>(bottomSheetNavigationBarFillerTag)
                    ?: View(mContext).also {
                        it.tag = bottomSheetNavigationBarFillerTag
                        it.isClickable = false
                        decorView.addView(it)
                    }
                // Each run gets a fresh copy of the background with flat corners, so the filler
                // stays square even when the sheet background is rounded.
                filler.background = background.copyForBottomInsetFiller()
                filler.isVisible = true
                val layoutParams =
                    filler.layoutParams as? FrameLayout.LayoutParams
                        ?: FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            fillerHeight
                        )
                // Full width at the bottom with the inset height, brought to the front so it draws
                // over the sheet content.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = fillerHeight
                layoutParams.gravity = Gravity.BOTTOM
                filler.layoutParams = layoutParams
                filler.bringToFront()
            }
        } else {
            hideBottomSheetNavigationBarFiller(window)
        }
    }

    private fun hideBottomSheetNavigationBarFiller(window: Window) {
        val decorView = window.decorView as? ViewGroup ?: return
        decorView.findViewWithTag<View>(bottomSheetNavigationBarFillerTag)
            ?.isVisible = false
    }

    /**
     * An opaque navigation colour wins. Otherwise the first non-transparent drawable among the
     * child, root, root style, sheet and window backgrounds is copied.
     */
    private fun resolveBottomSheetNavigationBarFillerBackground(): Drawable? {
        mNavigationBarColor
            ?.takeIf { it.alpha != 0 }
            ?.let { return ColorDrawable(it) }

        return listOf(
            childView?.background,
            mLayout.background,
            mStyle.backgroundDrawableByRoot,
            resolvedSheetBackgroundDrawable,
            mStyle.backgroundDrawable
        ).firstNotNullOfOrNull { drawable ->
            drawable
                ?.takeUnless { it.isTransparentColorDrawable() }
                ?.copyForDialogUse()
        }
    }

    /**
     * The filler is only needed when the bar inset is positive and the window actually reaches
     * into it; otherwise the height is 0.
     */
    private fun getNavigationBarFillerHeight(decorView: View): Int {
        val bottomInset = getNavigationBarInsetHeight(decorView)
        if (bottomInset <= 0) return 0
        return if (isWindowDrawingIntoBottomInset(decorView, bottomInset)) bottomInset else 0
    }

    /**
     * 0 when root insets are not available yet or the navigation bars are hidden. Otherwise the
     * larger of the navigation-bar and tappable-element bottom insets, never negative.
     */
    private fun getNavigationBarInsetHeight(decorView: View): Int {
        val rootInsets = ViewCompat.getRootWindowInsets(decorView) ?: return 0
        if (!rootInsets.isVisible(WindowInsetsCompat.Type.navigationBars())) return 0

        val navigationInset = rootInsets
            .getInsets(WindowInsetsCompat.Type.navigationBars())
            .bottom
        val tappableInset = rootInsets
            .getInsets(WindowInsetsCompat.Type.tappableElement())
            .bottom
        return max(navigationInset, tappableInset).coerceAtLeast(0)
    }

    /**
     * Counts as overlapping once the window's bottom edge passes the middle of the inset. Example:
     * screen 2400 with inset 48 gives 2376; a window at y 1200 that is 1200 tall ends at 2400,
     * which is past 2376, so true. An unknown size also gives true.
     */
    private fun isWindowDrawingIntoBottomInset(
        decorView: View,
        bottomInset: Int
    ): Boolean {
        val screenHeight = decorView.resolveRealDisplayHeight()
        if (screenHeight <= 0 || decorView.height <= 0) return true

        val location = IntArray(2)
        decorView.getLocationOnScreen(location)
        val windowBottom = location[1] + decorView.height
        val safeBottomTop = screenHeight - bottomInset / 2
        return windowBottom > safeBottomTop
    }

    /**
     * Full physical display height including system bars, read through the deprecated
     * defaultDisplay API. 0 when no WindowManager is available.
     */
    private fun View.resolveRealDisplayHeight(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE)
            as? WindowManager ?: return 0
        val size = Point()
        windowManager.defaultDisplay?.getRealSize(size)
        return size.y
    }

    /**
     * Copies through the constant state when possible, otherwise mutates the drawable itself, so
     * changes do not reach other users of a shared state.
     */
    private fun Drawable.copyForDialogUse(): Drawable {
        return constantState?.newDrawable()?.mutate()
            ?: mutate()
    }

    private fun Drawable.copyForBottomInsetFiller(): Drawable {
        return copyForDialogUse().also { drawable ->
            if (drawable is GradientDrawable) {
                drawable.cornerRadius = 0f
                // Eight zero radii flatten all four corners.
                drawable.cornerRadii = FloatArray(8)
            }
        }
    }

    /**
     * Only colour and gradient drawables can be recognised as transparent; any other drawable
     * counts as visible.
     */
    private fun Drawable.isTransparentColorDrawable(): Boolean =
        when (this) {
            is ColorDrawable -> color.alpha == 0
            is GradientDrawable -> color?.defaultColor?.alpha?.let { it == 0 } ?: false
            else -> false
        }

    /**
     * System bars are applied first, so listeners see the final window state. The listener map is
     * copied to a list before the loop, so a listener can add or remove entries while it runs.
     */
    internal fun dispatchWindowReady(
        option: DialogOption,
        dialog: Dialog,
        window: Window
    ) {
        applyCurrentSystemBars(window)
        mAdaptiveUpdateConfig?.let { mAdaptiveUpdateController.bind(it, this, option, window) }
        mOnWindowReadyListeners.values.toList().forEach { option.it(dialog, window) }
    }

    /**
     * Reapplies recorded effects and both filler kinds to an existing window; the bottom-sheet
     * filler runs only in bottom-sheet mode.
     */
    internal fun applyCurrentSystemBars(window: Window) {
        mDialogWindowEffect?.applyTo(window)
        applyFloatingDialogNavigationBarFiller(window)
        if (isBottomSheetEnabled) {
            applyBottomSheetNavigationBarFiller(window)
        }
    }

    /**
     * Stops adaptive updates and removes the floating filler even without an effect. Effect
     * restoration needs both an effect and a window.
     */
    internal fun clearDialogWindowEffect(dialog: Dialog?) {
        mAdaptiveUpdateController.clear()
        clearFloatingDialogNavigationBarFiller(dialog?.window)
        val effect = mDialogWindowEffect ?: return
        dialog?.window?.let { window ->
            effect.clearFrom(window)
        }
    }

    /**
     * Checked once now and again inside the post, because the colour, gravity or mode can change
     * before the posted block runs.
     */
    private fun applyFloatingDialogNavigationBarFiller(window: Window) {
        val color = mNavigationBarColor
        if (shouldApplyFloatingDialogNavigationBarFiller(color).not()) {
            clearFloatingDialogNavigationBarFiller(window)
            return
        }

        val decorView = window.decorView
        decorView.post {
            val currentColor = mNavigationBarColor
            if (shouldApplyFloatingDialogNavigationBarFiller(currentColor).not()) {
                clearFloatingDialogNavigationBarFiller(window)
                return@post
            }
            // The non-null assertion relies on the check just above, which fails for a null
            // colour.
            updateFloatingDialogNavigationBarFiller(
                window = window,
                decorView = decorView,
                color = currentColor!!
            )
        }
    }

    /**
     * Applies only to non-bottom-sheet dialogs that are not edge-to-edge, have an opaque
     * navigation colour and a resolved vertical gravity of BOTTOM.
     */
    private fun shouldApplyFloatingDialogNavigationBarFiller(color: Int?): Boolean =
        isBottomSheetEnabled.not() &&
            mEdgeToEdge != true &&
            color != null &&
            color.alpha != 0 &&
            resolveWindowGravity() and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM

    /**
     * Lets the window draw under the navigation bar, raises the content's bottom padding by the
     * inset, then paints the inset strip with a ColorDrawable on the decor overlay. A missing
     * inset or an unlaid-out decor removes the filler instead.
     */
    private fun updateFloatingDialogNavigationBarFiller(
        window: Window,
        decorView: View,
        color: Int
    ) {
        val bottomInset = getNavigationBarInsetHeight(decorView)
        if (bottomInset <= 0 || decorView.width <= 0 || decorView.height <= 0) {
            clearFloatingDialogNavigationBarFiller(window)
            return
        }

        // The snapshot is taken before the flags and decor-fits change, so clearFrom can restore
        // them.
        mDialogWindowEffect?.captureFrom(window)
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        decorView.systemUiVisibility =
            decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        window.navigationBarColor = color
        // A different decor view means state left from another window, so it is removed before the
        // new drawable is added.
        if (floatingDialogNavigationBarFillerHost !== decorView) {
            clearFloatingDialogNavigationBarFiller(window)
        }
        applyFloatingDialogContentBottomInset(window, bottomInset)

        val drawable = floatingDialogNavigationBarFillerDrawable
            ?: ColorDrawable(color).also { colorDrawable ->
                floatingDialogNavigationBarFillerDrawable = colorDrawable
                decorView.overlay.add(colorDrawable)
                floatingDialogNavigationBarFillerHost = decorView
            }
        drawable.color = color
        // Bounds cover the bottom strip of the decor. Example: a decor 1200 tall with a 63 px
        // inset paints from 1137 to 1200.
        drawable.setBounds(
            0,
            decorView.height - bottomInset,
            decorView.width,
            decorView.height
        )
        floatingDialogNavigationBarFillerHeight = bottomInset
    }

    /**
     * Stores the content view's original bottom padding the first time it is seen, then sets it to
     * that value plus the inset. Example: base 0 and inset 63 gives 63; a repeat call with the
     * same inset changes nothing.
     */
    private fun applyFloatingDialogContentBottomInset(window: Window, bottomInset: Int) {
        val content =
            window.decorView.findViewById<View>(android.R.id.content) ?: return
        if (floatingDialogNavigationBarContent !== content) {
            floatingDialogNavigationBarContent = content
            floatingDialogNavigationBarContentBasePaddingBottom = content.paddingBottom
        }

        val basePaddingBottom = floatingDialogNavigationBarContentBasePaddingBottom
            ?: content.paddingBottom.also {
                floatingDialogNavigationBarContentBasePaddingBottom = it
            }
        if (content.paddingBottom != basePaddingBottom + bottomInset) {
            content.setPadding(
                content.paddingLeft,
                content.paddingTop,
                content.paddingRight,
                basePaddingBottom + bottomInset
            )
            content.requestLayout()
        }

        val attributes = window.attributes
        val currentHeight = attributes.height
        // Wrap, match and unset heights adapt by themselves, so only a fixed pixel height is
        // grown.
        if (
            currentHeight <= 0 ||
            currentHeight == ViewGroup.LayoutParams.WRAP_CONTENT ||
            currentHeight == ViewGroup.LayoutParams.MATCH_PARENT
        ) {
            return
        }

        // If the height still equals the last base plus the last inset, that base is kept, so
        // repeat calls do not keep adding. Example: 900 becomes 963; a later call sees 963 = 900 +
        // 63 and keeps 900 as the base.
        val previousBaseHeight = floatingDialogNavigationBarBaseWindowHeight
        val previousTotalHeight = previousBaseHeight?.plus(floatingDialogNavigationBarFillerHeight)
        val baseHeight =
            if (
                previousBaseHeight != null &&
                previousTotalHeight != null &&
                currentHeight == previousTotalHeight
            ) {
                previousBaseHeight
            } else {
                currentHeight
            }
        floatingDialogNavigationBarBaseWindowHeight = baseHeight
        val targetHeight = baseHeight + bottomInset
        if (attributes.height != targetHeight) {
            attributes.height = targetHeight
            window.attributes = attributes
        }
    }

    /**
     * Undoes each part only when its saved value exists. The window height goes back to the base
     * only if nothing else changed it since, and decor-fits returns only if a filler was applied
     * and edge-to-edge was not requested. All state is then reset.
     */
    private fun clearFloatingDialogNavigationBarFiller(window: Window?) {
        floatingDialogNavigationBarFillerDrawable?.let { drawable ->
            floatingDialogNavigationBarFillerHost?.overlay?.remove(drawable)
        }
        floatingDialogNavigationBarContent?.let { content ->
            floatingDialogNavigationBarContentBasePaddingBottom?.let { basePaddingBottom ->
                content.setPadding(
                    content.paddingLeft,
                    content.paddingTop,
                    content.paddingRight,
                    basePaddingBottom
                )
                content.requestLayout()
            }
        }
        val baseHeight = floatingDialogNavigationBarBaseWindowHeight
        if (
            window != null &&
            baseHeight != null &&
            baseHeight > 0 &&
            window.attributes.height == baseHeight + floatingDialogNavigationBarFillerHeight
        ) {
            window.attributes = window.attributes.apply {
                height = baseHeight
            }
        }
        if (
            window != null &&
            floatingDialogNavigationBarFillerHeight > 0 &&
            mEdgeToEdge != true
        ) {
            WindowCompat.setDecorFitsSystemWindows(window, true)
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
        }
        floatingDialogNavigationBarFillerDrawable = null
        floatingDialogNavigationBarFillerHost = null
        floatingDialogNavigationBarContent = null
        floatingDialogNavigationBarContentBasePaddingBottom = null
        floatingDialogNavigationBarBaseWindowHeight = null
        floatingDialogNavigationBarFillerHeight = 0
    }

    /**
     * Returns null outside bottom-sheet mode, without a host activity, or when the activity's
     * window is not attached. runCatching also turns a failure during construction into null.
     */
    internal fun createBottomSheetDialog(option: DialogOption): BottomSheetDialog? {
        if (isBottomSheetEnabled.not()) return null
        val activity = findHostActivity() ?: return null
        if (hasValidHostWindow(activity).not()) return null
        return runCatching {
            BottomSheetDialog(mContext)
                .also { dialog ->
                    dialogLifecycle?.onCreate(option, null)
                    attachContentView(dialog)
                    dialogLifecycle?.onViewCreate(option, null)
                    dialog.setCancelable(option.isCancelable)
                    option.canceledOnTouchOutsideValue?.also(dialog::setCanceledOnTouchOutside)
                    dialog.setOnShowListener(option)
                    dialog.setOnCancelListener(option)
                    dialog.setOnDismissListener(option)
                    dialog.setOnKeyListener(option)
                }
        }.getOrNull()
    }

    /**
     * Walks the ContextWrapper chain down to an Activity. The visited set ends the loop if a base
     * context points back to one already seen.
     */
    internal fun findHostActivity(): Activity? {
        var context = mContext
        val visited = hashSetOf<Context>()
        while (context is ContextWrapper && visited.add(context)) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return context as? Activity
    }

    /**
     * A finishing or destroyed activity, or a decor view without an attached window token, cannot
     * host a new dialog window.
     */
    internal fun hasValidHostWindow(activity: Activity? = findHostActivity()): Boolean {
        if (activity == null) return false
        if (activity.isFinishing || activity.isDestroyed) return false
        val decorView = activity.window?.decorView ?: return false
        return decorView.isAttachedToWindow && decorView.windowToken != null
    }

    /**
     * Applies the whole non-bottom-sheet window setup in one call. Decor-fits is changed only when
     * edge-to-edge was set explicitly.
     */
    internal fun applyWindowConfig(window: Window, lp: ViewGroup.LayoutParams?) {
        buildAttributes(window, lp)
        val resolvedGravity = resolveWindowGravity()
        syncRootGravity(resolvedGravity)
        window.setGravity(resolvedGravity)
        if (isDefaultCreate) window.setBackgroundDrawableResource(R.color.translucence)
        else window.setBackgroundDrawable(mStyle.backgroundDrawable)
        if (mStyle.dimAmount != -1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(mStyle.dimAmount)
        }
        if (mStyle.animations != 0) window.setWindowAnimations(mStyle.animations)
        resolvedImeModeValue?.let { window.setSoftInputMode(it) }
        mEdgeToEdge?.also { WindowCompat.setDecorFitsSystemWindows(window, it.not()) }
        mDialogWindowEffect?.applyTo(window)
        buildSystemDialog(window)
    }

    /**
     * 设置属性，因为[child]作为内容可能存在自己的布局参数，而Dialog也会存在自己的布局参数
     * 这里设置自动匹配，以获取Dialog的宽高等参数。
     *
     * @param window 弹窗装饰窗
     * @param lp 用于计算弹窗宽高的布局参数
     */
    fun buildAttributes(window: Window, lp: ViewGroup.LayoutParams?) {
        // Only AttrMode.EXTRA picks the extra mode; every other stored value uses the default
        // mode.
        if (buildAttrMode == AttrMode.EXTRA.mode) buildAttrExtra(window, lp)
        else buildAttrModeDefault(window, lp)
    }

    fun buildDialogAttr() {
    }

    /**
     * With measure() on, the root is measured at most the screen size and the window takes that
     * size, ignoring lp. Without lp the window is MATCH_PARENT wide and wraps its height.
     */
    private fun buildAttrModeDefault(w: Window, lp: ViewGroup.LayoutParams?) {
        val wLP = w.attributes
        if (enableMeasure) {
            //强制测量（无视Dialog与parent父布局的宽高属性）
            val maxSize = resources.displayMetrics
            mLayout.measure(
                View.MeasureSpec.makeMeasureSpec(
                    maxSize.widthPixels,
                    View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(
                    maxSize.heightPixels,
                    View.MeasureSpec.AT_MOST
                )
            )
            wLP.width = mLayout.measuredWidth
            wLP.height = mLayout.measuredHeight
            w.attributes = wLP
            return
        }

        if (lp != null) {
            wLP.width = lp.width
            wLP.height = lp.height
            // A fixed content height gets title and button heights added. Example: 800 plus a 120
            // title and a 150 button gives 1070. If they are not measured yet (0), a one-time
            // layout listener adds them later.
            if (lp.height != MATCH_PARENT && lp.height != WRAP_CONTENT) {
                val decorationHeight = getDialogDecorationHeight()
                wLP.height += decorationHeight
                if (decorationHeight == 0) updateDialogHeightAfterFirstLayout(w, lp.height)
            }
            w.attributes = wLP
        } else {
            wLP.width = MATCH_PARENT
            wLP.height = WRAP_CONTENT
            w.attributes = wLP
        }
    }

    /**
     * For each tagged title or button, uses the laid-out height, else the measured height, else a
     * positive layout-param height, else 0.
     */
    private fun getDialogDecorationHeight(): Int {
        var height = 0
        for (i in 0 until mLayout.childCount) {
            val child = mLayout.getChildAt(i)
            if (Tag.TITLE == child.tag || Tag.BUTTON == child.tag) {
                height += when {
                    child.height > 0 -> child.height
                    child.measuredHeight > 0 -> child.measuredHeight
                    (child.layoutParams?.height ?: 0) > 0 -> child.layoutParams.height
                    else -> 0
                }
            }
        }
        return height
    }

    private fun updateDialogHeightAfterFirstLayout(window: Window, contentHeight: Int) {
        // lateinit lets the listener refer to itself, so it removes itself on the first layout
        // even when the decoration is still 0.
        lateinit var listener: View.OnLayoutChangeListener
        listener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            view.removeOnLayoutChangeListener(listener)
            val decorationHeight = getDialogDecorationHeight()
            if (decorationHeight <= 0) return@OnLayoutChangeListener
            val attributes = window.attributes
            val targetHeight = contentHeight + decorationHeight
            if (attributes.height == targetHeight) return@OnLayoutChangeListener
            attributes.height = targetHeight
            window.attributes = attributes
            // The corrected size is passed to the option's cached default size.
            mDialogOption?.cacheDefaultDialogSize(attributes.width, attributes.height)
        }
        mLayout.addOnLayoutChangeListener(listener)
    }

    //增强模式
    private fun buildAttrExtra(window: Window, lp: ViewGroup.LayoutParams?) {
        //View自带的布局参数
        val viewLPWidth = childView?.layoutParams?.width ?: 0
        // Missing child params count as 0, which the width and height rules below treat as no
        // preference.
        val viewLPHeight = childView?.layoutParams?.height ?: 0
        // The starting window size is lp's values, or MATCH_PARENT wide and wrapping in height
        // when lp is null.
        val wLP = ViewGroup.LayoutParams(lp?.width ?: MATCH_PARENT, lp?.height ?: WRAP_CONTENT)

        if (enableMeasure) {
            val maxWidth = resources.displayMetrics.widthPixels
            val maxHeight = resources.displayMetrics.heightPixels

            // Measures the child, or the root when there is no child. MATCH_PARENT becomes EXACTLY
            // the screen size, a positive size becomes AT_MOST that size, and anything else
            // becomes UNSPECIFIED 0; the result becomes the window size.
            val view = childView ?: mLayout
            val wView = view.layoutParams?.width ?: wLP.width
            val hView = view.layoutParams?.height ?: wLP.height
            //宽高
            val w = view.getMeasureSpecSize(wView, maxWidth)
            val h = view.getMeasureSpecSize(hView, maxHeight)

            view.measure(
                View.MeasureSpec.makeMeasureSpec(w, view.getMeasureSpecMode(wView)),
                View.MeasureSpec.makeMeasureSpec(h, view.getMeasureSpecMode(hView))
            )
            wLP.width = view.measuredWidth
            wLP.height = view.measuredHeight
        } else {
            // Width priority: positive lp width, then positive child width, then a MATCH_PARENT
            // child, else the starting value. Example: lp WRAP_CONTENT and child 300 gives 300.
            wLP.width = when {
                lp != null && lp.width > 0 -> lp.width
                viewLPWidth > 0 -> viewLPWidth
                viewLPWidth == MATCH_PARENT -> MATCH_PARENT
                else -> wLP.width
            }
            // Height follows the same priority as width.
            wLP.height = when {
                lp?.let { it.height > 0 } ?: false -> lp!!.height
                viewLPHeight > 0 -> viewLPHeight
                viewLPHeight == MATCH_PARENT -> MATCH_PARENT
                else -> wLP.height
            }
        }
        //wLP.width or wLP.height 如果为 [wrap_content] 则设置为 [view] 的 [measuredWidth]
        attributes.width = wLP.width
        // A WRAP_CONTENT result is replaced by the child's measured size when it is positive.
        // Example: measured width 600 gives 600; before measuring it stays WRAP_CONTENT.
        attributes.height = wLP.height
        window.attributes.also { params ->
            params.width = attributes.let { if (it.width == WRAP_CONTENT) (childView?.measuredWidth ?: 0).let { w -> if (w > 0) w else WRAP_CONTENT } else it.width}
            params.height = attributes.let { if (it.height == WRAP_CONTENT) (childView?.measuredHeight ?: 0).let { h -> if (h > 0) h else WRAP_CONTENT } else it.height }
        }.also(window::setAttributes)
    }

    /**
     * MATCH_PARENT gives EXACTLY, a positive size gives AT_MOST, and WRAP_CONTENT or 0 gives
     * UNSPECIFIED.
     */
    private fun View.getMeasureSpecMode(size: Int) =
        if (size == MATCH_PARENT) View.MeasureSpec.EXACTLY
        else if (size > 0) View.MeasureSpec.AT_MOST
        else View.MeasureSpec.UNSPECIFIED
    private fun View.getMeasureSpecSize(size: Int, maxSize: Int) =
        if (size == MATCH_PARENT) maxSize
        else if (size > 0) size
        else 0

    /**
     * 构建一个系统弹窗
     * 运行于Android 6.0+且未授予悬浮窗权限时抛出异常。
     */
    private fun buildSystemDialog(w: Window) {
        // Only acts in system-dialog mode. On API 23 and later it throws SecurityException without
        // overlay permission; otherwise it sets the overlay window type for API 26 and later, or
        // the older system-alert type.
        if (mStyle.isSystemDialog.not()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            Settings.canDrawOverlays(w.context).not()
        )    //6.0以上（含6.0）
            throw SecurityException(
                "Missing permission: SYSTEM_ALERT_WINDOW. " +
                    "[DialogPermission.get().applyOverlayPermission(...)]"
            )
        //构建系统弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)   //8.0以上（含8.0）
            w.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        else                                                          //8.0以下（不含8.0）
            w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
    }

    /**
     * Creating the effect on first use keeps mDialogWindowEffect null when no system-bar setter
     * was called, so later apply and clear calls skip it.
     */
    private fun ensureDialogWindowEffect(): DialogWindowEffect {
        mDialogWindowEffect?.let { return it }
        return DialogWindowEffect().also { mDialogWindowEffect = it }
    }

    /**
     * Created once with this context and dialog, then reused by every button setter.
     */
    private fun getDialogButton(): DialogButton = (mDialogButton ?:
        DialogButton(mContext, mDialog)).also { mDialogButton = it }

    /**
     * mLayout is the root only so the XML layout_* attributes produce LinearLayout params; the
     * view is not attached here.
     */
    @SuppressLint("InflateParams")
    private fun loadView(@LayoutRes layoutRes: Int) =
        LayoutInflater.from(mContext).inflate(layoutRes, mLayout, false)

    /**
     * A view is added with viewParams, or its own params when viewParams is null. A null view goes
     * to build without adding anything.
     */
    private fun buildView(
        view: View?,
        viewParams: ViewGroup.LayoutParams?,
        windowParams: ViewGroup.LayoutParams?
    ) = (view?.also {
        viewParams?.let { _ -> addView(it, viewParams) } ?: addView(it, null)
    }).let { build(it, windowParams) }

    @JvmName("dp2PxByInt")
    fun dp2PxByInt(dp: Int) = Utils.dp2Px(mContext, dp)

    @JvmName("dp2PxByFloat")
    fun dp2PxByFloat(dp: Float) = Utils.dp2Px(mContext, dp)

    /**
     * Records the window changes to make as fields, leaving UNSPECIFIED or null for unset values.
     * applyTo first snapshots the window, then applies only what was set, and clearFrom restores
     * that snapshot.
     */
    private class DialogWindowEffect {
        // At most one snapshot per window, matched by identity through isFor.
        private val snapshots = mutableListOf<WindowSnapshot>()

        private var fitsSystemWindows: Boolean? = null
        private var systemUiLayoutFlags = 0
        private var contrastEnforced: Boolean? = null
        private var cutoutShortEdges: Boolean? = null
        private var statusBarColor = UNSPECIFIED
        private var navigationBarColor = UNSPECIFIED
        private var statusBarDarkIcon: Boolean? = null
        private var navigationBarDarkIcon: Boolean? = null
        // Hide and show masks of inset types; hideSystemBars and showSystemBars clear each other's
        // bits, so the last call wins.
        private var hideTypes = 0
        private var showTypes = 0
        private var systemBarsBehavior = BEHAVIOR_UNSPECIFIED
        private var windowFlags = 0
        private var paddingLeft = UNSPECIFIED
        private var paddingTop = UNSPECIFIED
        private var paddingRight = UNSPECIFIED
        private var paddingBottom = UNSPECIFIED
        private var contentPaddingLeft = UNSPECIFIED
        private var contentPaddingTop = UNSPECIFIED
        private var contentPaddingRight = UNSPECIFIED
        private var contentPaddingBottom = UNSPECIFIED
        private var layoutWidth = UNSPECIFIED
        private var layoutHeight = UNSPECIFIED

        // Stops the decor from fitting system windows and records the legacy layout flags for
        // drawing behind both bars.
        fun edgeToEdge() = this.also {
            fitsSystemWindows = false
            systemUiLayoutFlags =
                systemUiLayoutFlags or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        fun decorFitsSystemWindows(fits: Boolean) = this.also { fitsSystemWindows = fits }
        fun drawBehindStatusBar() = this.also {
            fitsSystemWindows = false
            systemUiLayoutFlags =
                systemUiLayoutFlags or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        fun drawBehindNavigationBar() = this.also {
            fitsSystemWindows = false
            systemUiLayoutFlags =
                systemUiLayoutFlags or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        fun drawBehindSystemBars() = this.also {
            fitsSystemWindows = false
            systemUiLayoutFlags =
                systemUiLayoutFlags or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        fun statusBarColor(@ColorInt color: Int) = this.also { statusBarColor = color }
        fun navigationBarColor(@ColorInt color: Int) = this.also { navigationBarColor = color }
        fun transparentStatusBar() = this
            .also { statusBarColor = Color.TRANSPARENT }
            .drawBehindStatusBar()
        fun transparentSystemBars() = this
            .also {
                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
            }
            .drawBehindSystemBars()
        fun statusBarDarkIcon(enable: Boolean) = this.also { statusBarDarkIcon = enable }
        fun navigationBarDarkIcon(enable: Boolean) = this.also { navigationBarDarkIcon = enable }
        fun hideSystemBars() = this.also {
            val bars = WindowInsetsCompat.Type.systemBars()
            hideTypes = hideTypes or bars
            showTypes = showTypes and bars.inv()
        }
        fun showSystemBars() = this.also {
            val bars = WindowInsetsCompat.Type.systemBars()
            showTypes = showTypes or bars
            hideTypes = hideTypes and bars.inv()
        }
        fun systemBarsBehavior(behavior: Int) = this.also { systemBarsBehavior = behavior }
        // Lets the window extend over the system bars and past the screen limits.
        fun layoutAcrossSystemBars() = this.also {
            windowFlags =
                windowFlags or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }
        fun contrastEnforced(enable: Boolean) = this.also { contrastEnforced = enable }
        fun cutoutShortEdges(enable: Boolean) = this.also { cutoutShortEdges = enable }
        // applyTo checks only paddingLeft for UNSPECIFIED, so all four sides are always set
        // together.
        fun decorPadding(
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) = this.also {
            paddingLeft = left
            paddingTop = top
            paddingRight = right
            paddingBottom = bottom
        }
        fun contentPadding(
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) = this.also {
            contentPaddingLeft = left
            contentPaddingTop = top
            contentPaddingRight = right
            contentPaddingBottom = bottom
        }
        fun layout(width: Int, height: Int) = this.also {
            layoutWidth = width
            layoutHeight = height
        }

        // Only the first capture per window is kept, so restore returns to the state before any
        // effect change.
        fun captureFrom(window: Window) {
            if (findSnapshot(window) != null) return
            snapshots.add(WindowSnapshot(window))
        }

        // Snapshot first, then bar backgrounds, decor-fits and layout flags, colours, window
        // flags, contrast, cutout, paddings, size, and finally the insets controller.
        fun applyTo(window: Window) {
            captureFrom(window)

            if (needsSystemBarBackgrounds()) {
                prepareSystemBarBackgrounds(window)
            }

            val fitsSystemWindows = fitsSystemWindows
            if (fitsSystemWindows != null) {
                WindowCompat.setDecorFitsSystemWindows(window, fitsSystemWindows)
                // Not fitting system windows also sets the recorded layout flags, or the default
                // set when none were recorded.
                if (!fitsSystemWindows) {
                    addSystemUiFlags(
                        window,
                        systemUiLayoutFlags.takeIf { it != 0 } ?: DEFAULT_SYSTEM_BAR_LAYOUT_FLAGS
                    )
                }
            }
            if (statusBarColor != UNSPECIFIED) window.statusBarColor = statusBarColor
            if (navigationBarColor != UNSPECIFIED) window.navigationBarColor = navigationBarColor
            if (windowFlags != 0) {
                window.addFlags(windowFlags)
            }
            applyContrast(window)
            applyCutout(window)
            if (paddingLeft != UNSPECIFIED) {
                window.decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
            if (contentPaddingLeft != UNSPECIFIED) {
                setWindowContentPadding(
                    window,
                    contentPaddingLeft,
                    contentPaddingTop,
                    contentPaddingRight,
                    contentPaddingBottom
                )
            }
            // Size is applied only when both dimensions were set.
            if (layoutWidth != UNSPECIFIED && layoutHeight != UNSPECIFIED) {
                window.setLayout(layoutWidth, layoutHeight)
            }

            // Behavior, icon appearance and show or hide go through the compat insets controller;
            // unset values are left alone.
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            if (systemBarsBehavior != BEHAVIOR_UNSPECIFIED) {
                controller.systemBarsBehavior = systemBarsBehavior
            }
            statusBarDarkIcon?.let { controller.isAppearanceLightStatusBars = it }
            navigationBarDarkIcon?.let { controller.isAppearanceLightNavigationBars = it }
            if (showTypes != 0) controller.show(showTypes)
            if (hideTypes != 0) controller.hide(hideTypes)
        }

        // Applies only colours, contrast and icon appearance, leaving layout flags, padding, size
        // and bar visibility unchanged.
        fun applyHostSystemBarsTo(window: Window) {
            captureFrom(window)

            if (needsSystemBarBackgrounds()) {
                prepareSystemBarBackgrounds(window)
            }
            if (statusBarColor != UNSPECIFIED) window.statusBarColor = statusBarColor
            if (navigationBarColor != UNSPECIFIED) window.navigationBarColor = navigationBarColor
            applyContrast(window)

            val controller = WindowInsetsControllerCompat(window, window.decorView)
            statusBarDarkIcon?.let { controller.isAppearanceLightStatusBars = it }
            navigationBarDarkIcon?.let { controller.isAppearanceLightNavigationBars = it }
        }

        // Decor-fits is restored only if this effect changed it. Bars it hid are shown again,
        // because the snapshot does not hold bar visibility.
        fun clearFrom(window: Window) {
            val snapshot = findSnapshot(window) ?: return
            snapshot.restore(window, fitsSystemWindows != null)
            snapshots.remove(snapshot)
            if (hideTypes != 0) {
                WindowInsetsControllerCompat(window, window.decorView)
                    .show(hideTypes)
            }
        }

        fun clearHostSystemBarsFrom(window: Window) {
            findSnapshot(window)?.also { snapshot ->
                snapshot.restore(window, false)
                snapshots.remove(snapshot)
            }
        }

        private fun findSnapshot(window: Window): WindowSnapshot? =
            snapshots.firstOrNull { it.isFor(window) }

        // Bar backgrounds need the draws-backgrounds flag whenever a colour or contrast setting is
        // applied.
        private fun needsSystemBarBackgrounds() =
            statusBarColor != UNSPECIFIED ||
                navigationBarColor != UNSPECIFIED ||
                contrastEnforced != null

        private fun prepareSystemBarBackgrounds(window: Window) {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            @Suppress("DEPRECATION")
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
        }

        // On API below 29 the return leaves applyContrast without changing anything.
        private fun applyContrast(window: Window) {
            contrastEnforced?.also { enforced ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
                window.isStatusBarContrastEnforced = enforced
                window.isNavigationBarContrastEnforced = enforced
            }
        }

        // Cutout mode exists from API 28; earlier versions leave the attributes unchanged.
        private fun applyCutout(window: Window) {
            cutoutShortEdges?.also { enabled ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
                window.attributes = window.attributes.apply {
                    layoutInDisplayCutoutMode = if (enabled) {
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    } else {
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                    }
                }
            }
        }

        @Suppress("DEPRECATION")
        private fun addSystemUiFlags(window: Window, flags: Int) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or flags
        }

        // Only the android.R.id.content view is padded; nothing happens if it is missing.
        private fun setWindowContentPadding(
            window: Window,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) {
            window.decorView.findViewById<View>(android.R.id.content)?.also { content ->
                content.setPadding(left, top, right, bottom)
                content.requestLayout()
            }
        }

        // Captures the window's bar, padding, flag, cutout, contrast and insets-controller state
        // at construction. The window is held weakly, so a snapshot does not keep a dismissed
        // window alive.
        private class WindowSnapshot(window: Window) {
            private val windowRef = WeakReference(window)
            private val statusBarColor = window.statusBarColor
            private val navigationBarColor = window.navigationBarColor
            @Suppress("DEPRECATION")
            private val systemUiVisibility = window.decorView.systemUiVisibility
            private val paddingLeft = window.decorView.paddingLeft
            private val paddingTop = window.decorView.paddingTop
            private val paddingRight = window.decorView.paddingRight
            private val paddingBottom = window.decorView.paddingBottom
            private val contentView = window.decorView.findViewById<View>(android.R.id.content)
            /**
             * Content padding is restored only if a content view existed when the snapshot was
             * taken.
             */
            private val hasContentPadding = contentView != null
            private val contentPaddingLeft = contentView?.paddingLeft ?: 0
            private val contentPaddingTop = contentView?.paddingTop ?: 0
            private val contentPaddingRight = contentView?.paddingRight ?: 0
            private val contentPaddingBottom = contentView?.paddingBottom ?: 0
            @Suppress("DEPRECATION")
            private val windowFlags = window.attributes.flags
            private val layoutInDisplayCutoutMode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    @Suppress("DEPRECATION")
                    window.attributes.layoutInDisplayCutoutMode
                } else {
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                }
            private val statusBarContrastEnforced =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.isStatusBarContrastEnforced
                } else {
                    false
                }
            private val navigationBarContrastEnforced =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.isNavigationBarContrastEnforced
                } else {
                    false
                }
            private val controller = WindowInsetsControllerCompat(window, window.decorView)
            private val appearanceLightStatusBars = controller.isAppearanceLightStatusBars
            private val appearanceLightNavigationBars = controller.isAppearanceLightNavigationBars
            private val systemBarsBehavior = controller.systemBarsBehavior

            fun isFor(window: Window) = windowRef.get() === window

            @Suppress("DEPRECATION")
            fun restore(window: Window, restoreDecorFitsSystemWindows: Boolean) {
                window.statusBarColor = statusBarColor
                window.navigationBarColor = navigationBarColor
                window.decorView.systemUiVisibility = systemUiVisibility
                window.decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                if (hasContentPadding) {
                    window.decorView.findViewById<View>(android.R.id.content)
                        ?.also { content ->
                            content.setPadding(
                                contentPaddingLeft,
                                contentPaddingTop,
                                contentPaddingRight,
                                contentPaddingBottom
                            )
                            content.requestLayout()
                        }
                }
                if (restoreDecorFitsSystemWindows) {
                    WindowCompat.setDecorFitsSystemWindows(window, true)
                }
                window.attributes = window.attributes.apply {
                    flags = windowFlags
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        layoutInDisplayCutoutMode = this@WindowSnapshot
                            .layoutInDisplayCutoutMode
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.isStatusBarContrastEnforced = statusBarContrastEnforced
                    window.isNavigationBarContrastEnforced = navigationBarContrastEnforced
                }
                WindowInsetsControllerCompat(window, window.decorView).also { controller ->
                    controller.isAppearanceLightStatusBars = appearanceLightStatusBars
                    controller.isAppearanceLightNavigationBars = appearanceLightNavigationBars
                    controller.systemBarsBehavior = systemBarsBehavior
                }
            }
        }

        companion object {
            private const val UNSPECIFIED = Int.MIN_VALUE
            private const val BEHAVIOR_UNSPECIFIED = Int.MIN_VALUE
            private val DEFAULT_SYSTEM_BAR_LAYOUT_FLAGS =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

}
