// Stand-in for androidx.databinding's runtime (databinding-runtime), which no registry here serves:
// only the members the app calls.
package androidx.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** A binding of an inflated layout's views, held from its root. */
public abstract class ViewDataBinding implements ViewBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
