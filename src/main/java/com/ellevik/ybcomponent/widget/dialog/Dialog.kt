/*
 * Builds a DialogConfig from a Context, View or Fragment, then picks a FragmentManager and calls
 * initView before returning it. Each build may reuse the DialogX stored by setDialog, but only
 * when that dialog is not showing, its activity is still alive and it belongs to the same Activity
 * as the new context. The stored dialog is shared state that every build reads. initLifecycle and
 * getInit hand off to the DialogQueue and DialogInit singletons.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object Dialog {
    @JvmStatic
    fun setDialog(dialogX: DialogX) {
        // The stored dialog is never cleared here, so it stays held until the next setDialog call
        // replaces it.
        Dialog.dialogX = dialogX
    }

    @JvmStatic
    fun initLifecycle(application: Application?): DialogQueue =
        DialogQueue.get().initLifecycle(application)

    @JvmStatic
    fun getInit(): DialogInit = DialogInit.get()

    @JvmStatic
    @JvmOverloads
    fun with(
        context: Context,
        @StyleRes themeResId: Int = 0
    ): DialogConfig = DialogConfig(
        context,
        resolveCustomDialog(context),
        themeResId
    ).setFragmentManager(
        context.findFragmentActivity()?.supportFragmentManager
    ).initView()

    @JvmStatic
    @JvmOverloads
    fun with(v: View, @StyleRes themeResId: Int = 0): DialogConfig =
        with(v.context, themeResId)

    @JvmStatic
    @JvmOverloads
    fun with(f: Fragment, @StyleRes themeResId: Int = 0): DialogConfig {
        // A fragment with no context (not attached) fails here rather than producing a config.
        val context = f.context ?: throw NullPointerException("Dialog.width: context is null!")
        return DialogConfig(
            context,
            resolveCustomDialog(context),
            themeResId
        ).setFragmentManager(
            findFragmentManager(f)
        ).initView()
    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith("with(f: androidx.fragment.app, themeResId)",
            "com.ellevik.ybcomponent.widget.dialog.Dialog.with")
    )
    @JvmStatic
    fun with(f: android.app.Fragment, @StyleRes themeResId: Int): DialogConfig {
        // The platform Fragment goes through its activity, so the config gets that activity's
        // supportFragmentManager when it is a FragmentActivity.
        val activity = f.activity ?: throw NullPointerException("Dialog.width: activity is null!")
        return with(activity, themeResId)
    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith("with(f: androidx.fragment.app)",
            "com.ellevik.ybcomponent.widget.dialog.Dialog.with")
    )
    @JvmStatic
    fun with(f: android.app.Fragment): DialogConfig = with(f, 0)

    private fun findFragmentManager(fragment: Fragment): FragmentManager? {
        // The child manager is read only for an added fragment; otherwise the config gets a null
        // manager.
        if (!fragment.isAdded) {
            return null
        }

        return fragment.childFragmentManager
    }

    private fun resolveCustomDialog(context: Context): DialogX? {
        val customDialog = dialogX ?: return null
        // A dialog that is already showing is not reused, and the config is built with null
        // instead.
        if (customDialog.isShowing) {
            return null
        }

        val targetActivity = context.findActivity()
        val dialogActivity = customDialog.context.findActivity()
        // When the dialog's context has no Activity, this check is skipped and the match below
        // decides.
        if (dialogActivity != null && (dialogActivity.isFinishing || dialogActivity.isDestroyed)) {
            return null
        }

        // Reuse needs the same Activity on both sides; two contexts that both resolve to no
        // Activity also count as a match.
        return customDialog.takeIf { targetActivity == dialogActivity }
    }

    private fun Context.findFragmentActivity(): FragmentActivity? {
        var currentContext: Context? = this
        val visitedContexts = HashSet<Context>()
        // The visited set stops the walk if a baseContext chain loops back on itself.
        while (currentContext is ContextWrapper && visitedContexts.add(currentContext)) {
            if (currentContext is FragmentActivity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }

        // Covers a chain that ends in a non-wrapper context, or one that stopped on a repeat;
        // either way this gives null unless it is a FragmentActivity.
        return currentContext as? FragmentActivity
    }

    /**
     * Unwraps the same way as findFragmentActivity, but stops at any Activity.
     */
    private fun Context.findActivity(): Activity? {
        var currentContext: Context? = this
        val visitedContexts = HashSet<Context>()
        while (currentContext is ContextWrapper && visitedContexts.add(currentContext)) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }

        return currentContext as? Activity
    }

    private var dialogX: DialogX? = null
}
