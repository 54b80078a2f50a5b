/*
 * Builds DialogAdaptiveUpdateAction values, each a lambda that captures fixed arguments and later
 * forwards them to one mutator on DialogOption when apply runs. Nothing changes on the option
 * until apply is called. Most factories ignore the metrics argument; only the lambda form of
 * custom hands it on.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.view.ViewGroup

/** 断点动作：支持尺寸/重力/圆角/系统栏及自定义逻辑。 */
fun interface DialogAdaptiveUpdateAction {
    /**
     * Receives the option to change in place and the metrics of the current layout.
     */
    fun apply(option: DialogOption, metrics: DialogAdaptiveMetrics)

    companion object {
        @JvmStatic
        fun size(width: Int, height: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateDialogSizeExactValue(width, height)
            }

        // Width and height are read from layoutParams when the action runs, not when it is built,
        // so later edits to that object take effect.
        @JvmStatic
        fun size(layoutParams: ViewGroup.LayoutParams): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateDialogSizeExactValue(layoutParams.width, layoutParams.height)
            }

        @JvmStatic
        fun width(width: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateDialogWidthExactValue(width)
            }

        @JvmStatic
        fun height(height: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateDialogHeightExactValue(height)
            }

        @JvmStatic
        fun resetSize(): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.resetDialogSize()
            }

        @JvmStatic
        fun gravity(gravity: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateGravity(gravity)
            }

        @JvmStatic
        fun cornerRadius(radiusPx: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateCornerRadius(radiusPx)
            }

        @JvmStatic
        fun cornerRadiusTop(radiusPx: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateCornerRadiusTop(radiusPx)
            }

        @JvmStatic
        fun cornerRadiusBottom(radiusPx: Int): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateCornerRadiusBottom(radiusPx)
            }

        // The captured array is not copied at build time, so the caller's later edits are seen,
        // but each apply passes the option a fresh copy.
        @JvmStatic
        fun cornerRadii(radii: FloatArray): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                option.updateCornerRadii(radii.copyOf())
            }

        // Which system bar settings change is decided by spec.applyTo, not here.
        @JvmStatic
        fun systemBars(spec: DialogAdaptiveSystemBarsSpec): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, _ ->
                spec.applyTo(option)
            }

        // Returns the same instance without wrapping it.
        @JvmStatic
        fun custom(action: DialogAdaptiveUpdateAction): DialogAdaptiveUpdateAction = action

        // Java sees this overload as customLambda; the lambda is given the live metrics on every
        // apply.
        @JvmName("customLambda")
        fun custom(action: (DialogOption, DialogAdaptiveMetrics) -> Unit): DialogAdaptiveUpdateAction =
            DialogAdaptiveUpdateAction { option, metrics ->
                action(option, metrics)
            }
    }
}
