/*
 * Gathers optional system bar settings through chained setters, each of which returns the same
 * instance. applyTo later pushes only the values that were set into a DialogOption, leaving the
 * other option values untouched. The transparent helpers also switch off contrast enforcement, so
 * call order decides the final value when these are mixed with systemBarContrastEnforced.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Dialog adaptive system bar specifications.
 *
 * Dialog adaptive 系统栏规则。
 */
class DialogAdaptiveSystemBarsSpec {
    /**
     * A null field means "not set", and applyTo skips it.
     */
    private var statusBarColor: Int? = null
    private var navigationBarColor: Int? = null
    private var statusBarDarkIcon: Boolean? = null
    private var navigationBarDarkIcon: Boolean? = null
    private var contrastEnforced: Boolean? = null

    fun statusBarColorInt(@ColorInt color: Int) = apply {
        statusBarColor = color
    }

    fun navigationBarColorInt(@ColorInt color: Int) = apply {
        navigationBarColor = color
    }

    fun transparentStatusBar() = apply {
        statusBarColor = Color.TRANSPARENT
        // Calling transparentStatusBar() and then systemBarContrastEnforced(true) leaves
        // enforcement on, because the later call wins.
        contrastEnforced = false
    }

    fun transparentNavigationBar() = apply {
        navigationBarColor = Color.TRANSPARENT
        contrastEnforced = false
    }

    fun transparentSystemBars() = apply {
        statusBarColor = Color.TRANSPARENT
        navigationBarColor = Color.TRANSPARENT
        contrastEnforced = false
    }

    fun statusBarDarkIcon(enable: Boolean) = apply {
        statusBarDarkIcon = enable
    }

    fun navigationBarDarkIcon(enable: Boolean) = apply {
        navigationBarDarkIcon = enable
    }

    fun systemBarContrastEnforced(enable: Boolean) = apply {
        contrastEnforced = enable
    }

    /**
     * Each non-null field is passed to its matching DialogOption update method.
     */
    internal fun applyTo(option: DialogOption) {
        statusBarColor?.let(option::updateStatusBarColorInt)
        navigationBarColor?.let(option::updateNavigationBarColorInt)
        statusBarDarkIcon?.let(option::updateStatusBarDarkIcon)
        navigationBarDarkIcon?.let(option::updateNavigationBarDarkIcon)
        contrastEnforced?.let(option::updateSystemBarContrastEnforced)
    }
}
