/*
 * Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime is not served here):
 * a binding that only holds the root view of an inflated layout. Not packaged in the jar.
 */
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;

    protected ViewDataBinding(@NonNull View root) {
        mRoot = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }
}
