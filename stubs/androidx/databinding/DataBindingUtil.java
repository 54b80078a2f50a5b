/*
 * Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime is not served here):
 * inflate really inflates the layout (into the parent when asked) and returns a binding whose
 * root is the inflated view. No generated binding classes exist, so T is a plain ViewDataBinding.
 * Not packaged in the jar.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
                                                        @LayoutRes int layoutId,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        // The library returns a generated binding; this one holds only the root.
        return (T) new ViewDataBinding(root) { };
    }
}
