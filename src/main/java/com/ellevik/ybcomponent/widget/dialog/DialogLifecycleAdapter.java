/*
 * Implements every DialogLifecycle callback as a no-op, so a subclass overrides only the callbacks
 * it needs. The save callback returns null, which under the interface's contract means no custom
 * state is saved.
 */
package com.ellevik.ybcomponent.widget.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogLifecycleAdapter implements DialogLifecycle {

    @Override
    public void onCreate(@NonNull DialogOption dialogOption, @Nullable Bundle savedState) {}

    @Override
    public void onViewCreate(@NonNull DialogOption dialogOption, @Nullable Bundle savedState) {}

    @Override
    public void onStart(@NonNull DialogOption dialogOption) {}

    @Override
    public void onStop(@NonNull DialogOption dialogOption) {}

    /**
     * Override and return outState to add or change saved values.
     */
    @Override
    @Nullable
    public Bundle onSaveInstanceState(@NonNull DialogOption dialogOption,
                                      @Nullable Bundle outState) { return null; }

    @Override
    public void onRestoreInstanceState(@NonNull DialogOption dialogOption,
                                       @NonNull Bundle savedState) {}

}
