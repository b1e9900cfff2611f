/*
 * Locates the floating layout's root and its three child views through mapBindings and hands them
 * to the abstract binding. No data is bound. The dirty flag raised at construction leads to one
 * rebind, whose executeBindings only sets the flag to zero, and hasPendingBindings reports whether
 * that has run yet.
 */
package ai.alredor.capture.sdk.databinding;

import ai.alredor.capture.sdk.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for floating_layout. Slot 0 is the root, layout2 (id layout_2), found by tag.
 */
public class FloatingLayoutBindingImpl extends FloatingLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Child ids map to slots 1 to 3, and slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text_recording_count, 1);
        sViewsWithIds.put(R.id.card_record_select, 2);
        sViewsWithIds.put(R.id.card_record_cancel, 3);
    }

    private long mDirtyFlags = -1L;

    public FloatingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 is one root slot plus three id slots. If another id is added to the table
        // without raising this count, its slot would fall past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FloatingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cancel card is slot 3 and the select card slot 2, yet slot 3 is passed first to
        // match the parent's name-sorted parameters.
        super(bindingComponent, root, 0
                , (CardView) bindings[3]
                , (CardView) bindings[2]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[1]
        );
        // The root's lookup tag is removed after mapping, and setRootTag then records this binding
        // on the root.
        this.layout2.setTag(null);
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
        // Nothing is observed, so this never requests a rebind.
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
