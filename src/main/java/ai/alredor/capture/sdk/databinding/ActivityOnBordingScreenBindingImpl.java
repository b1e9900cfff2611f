/*
 * Finds the four views of the onboarding screen in one mapBindings pass and passes them to the
 * abstract binding's constructor. There are no variables or expressions, so the binding's only
 * state is a dirty flag. Construction raises the flag to schedule one rebind, and executeBindings
 * clears it; hasPendingBindings reports which of the two has happened.
 */
package ai.alredor.capture.sdk.databinding;

import ai.alredor.capture.sdk.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_on_bording_screen. Slot 0 is the root, linearContainer, found by tag.
 */
public class ActivityOnBordingScreenBindingImpl extends ActivityOnBordingScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 1 to 3, and slot 0 is the root found by its tag. That is why
        // mapBindings below is given a count of 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_container_thank_you, 1);
        sViewsWithIds.put(R.id.text_thank_you_line, 2);
        sViewsWithIds.put(R.id.linear_alredor_link, 3);
    }

    private long mDirtyFlags = -1L;

    public ActivityOnBordingScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityOnBordingScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameters, which are sorted by name, so slot 3 comes
        // before slot 2. Slot 1 is cast to CardView, so the view with that id must be a CardView
        // or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (CardView) bindings[1]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[2]
        );
        // Drops the root's layout tag once mapping is done, then stores this binding on the root
        // view.
        this.linearContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (field count 0), so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to bind: this only clears the pending flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
