/*
 * Removes a lifecycle observer from the dialog fragment, reading it from a shared reference that
 * must be filled before invocation.
 */
package com.ellevik.ybcomponent.widget.dialog

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref

/**
 * 移除 DialogFragment 生命周期观察者动作。
 */
private class RemoveDialogFragmentObserverAction(
    private val dialogFragment: DialogFragment,
    private val observerRef: Ref.ObjectRef<LifecycleEventObserver?>
) : () -> Unit {

    override fun invoke() {
        // A null reference throws UninitializedPropertyAccessException.
        dialogFragment.lifecycle.removeObserver(observerRef.element ?: throw UninitializedPropertyAccessException("lateinit property observer has not been initialized"))
    }
}
