package com.ellevik.ybcomponent.widget.dialog

import android.app.Activity
import android.view.View
import android.view.Window

/**
 * 管理 Dialog 的自适应更新，用于在布局发生变化时重新应用响应式规则。
 */
internal class DialogAdaptiveUpdateController {

    /** 用于跟踪更新规则应用状态的内部类 */
    class State {
        /**
         * Null means no rule has been applied yet, so the first call always applies regardless of
         * the expanded flag.
         */
        private var lastExpanded: Boolean? = null

        /** 如果需要，根据新的度量应用更新规则 */
        fun applyIfNeeded(
            config: DialogAdaptiveUpdateConfig,
            option: DialogOption,
            metrics: DialogAdaptiveMetrics
        ): Boolean {
            // Unless every layout must reapply, rules run only when the expanded state flips;
            // repeated layouts at the same side of the breakpoint are skipped.
            if (!config.applyOnEveryLayout && lastExpanded == metrics.isExpanded) {
                return false
            }
            config.resolveSpec(metrics).applyTo(option, metrics)
            // Recorded only after the spec has been applied, so a spec that throws leaves the
            // state unchanged and the next layout retries.
            lastExpanded = metrics.isExpanded
            return true
        }

        /** 重置状态 */
        fun reset() {
            lastExpanded = null
        }
    }

    private val mState = State()
    private var mBoundDecorView: View? = null
    private var mBoundConfig: DialogAdaptiveUpdateConfig? = null
    private var mBoundOption: DialogOption? = null
    private var mLayoutChangeListener: View.OnLayoutChangeListener? = null

    /** 
     * 将适配器绑定到窗口的装饰视图。
     * @param config 自适应更新配置。
     * @param ownerConfig Dialog配置。
     * @param option Dialog选项。
     * @param window 目标窗口。
     */
    fun bind(
        config: DialogAdaptiveUpdateConfig,
        ownerConfig: DialogConfig,
        option: DialogOption,
        window: Window
    ) {
        // A different config or option instance resets the state so the rules apply to it at least
        // once, even if the expanded flag did not change.
        if (mBoundConfig !== config || mBoundOption !== option) {
            mState.reset()
            mBoundConfig = config
            mBoundOption = option
        }
        val decorView = window.decorView
        if (mBoundDecorView !== decorView) {
            // Rebinding to a new decor view drops the old listener first; clear() also nulls the
            // config and option, so they are set again right after.
            clear()
            mBoundConfig = config
            mBoundOption = option
            mBoundDecorView = decorView
            // The listener reads the bound config and option, so a later bind with the same decor
            // view but a different config or option applies the new ones on later layouts.
            mLayoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                apply(mBoundConfig ?: config, ownerConfig, mBoundOption ?: option, window)
            }.also(decorView::addOnLayoutChangeListener)
        }
        // Applied immediately as well, so the current size takes effect before the next layout
        // pass.
        apply(config, ownerConfig, option, window)
    }

    /** 清除监听器和状态 */
    fun clear() {
        mLayoutChangeListener?.let { listener ->
            mBoundDecorView?.removeOnLayoutChangeListener(listener)
        }
        mLayoutChangeListener = null
        mBoundDecorView = null
        mBoundConfig = null
        mBoundOption = null
        mState.reset()
    }

    /** 应用自适应配置 */
    private fun apply(
        config: DialogAdaptiveUpdateConfig,
        ownerConfig: DialogConfig,
        option: DialogOption,
        window: Window
    ) {
        mState.applyIfNeeded(config, option, buildMetrics(config, ownerConfig, window))
    }

    /** 构建度量指标 */
    private fun buildMetrics(
        config: DialogAdaptiveUpdateConfig,
        ownerConfig: DialogConfig,
        window: Window
    ): DialogAdaptiveMetrics {
        val activity = ownerConfig.findHostActivity()
        val availableWidth = resolveAvailableWidth(activity, window)
        val availableHeight = resolveAvailableHeight(activity, window)
        return DialogAdaptiveMetrics(
            availableWidthPx = availableWidth,
            availableHeightPx = availableHeight,
            isExpanded = availableWidth >= config.breakpointWidthPx
        )
    }

    /** 解析可用宽度 */
    private fun resolveAvailableWidth(activity: Activity?, window: Window): Int {
        // Prefers the host activity's decor width, then root views, then the screen width,
        // skipping views not yet laid out (width 0).
        return firstPositive(
            activity?.window?.decorView?.width,
            activity?.window?.decorView?.rootView?.width,
            window.decorView.rootView.width,
            window.decorView.resources.displayMetrics.widthPixels
        )
    }

    /** 解析可用高度 */
    private fun resolveAvailableHeight(activity: Activity?, window: Window): Int {
        return firstPositive(
            activity?.window?.decorView?.height,
            activity?.window?.decorView?.rootView?.height,
            window.decorView.rootView.height,
            window.decorView.resources.displayMetrics.heightPixels
        )
    }

    /** 获取第一个正数的值 */
    private fun firstPositive(vararg values: Int?): Int {
        // Returns 0 when every candidate is null or non-positive.
        return values.firstOrNull { it != null && it > 0 } ?: 0
    }
}
