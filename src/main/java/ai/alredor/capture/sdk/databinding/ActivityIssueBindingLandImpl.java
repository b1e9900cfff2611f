/*
 * Concrete ActivityIssueBinding for a second variant of activity_issue. It works like
 * ActivityIssueBindingImpl but with its own slot map. mapBindings fills an 18-slot array, and the
 * constructor passes null for cardForm while filling layoutHeader and layoutScroll from slots 2
 * and 4. There are no variables either, so the overrides only keep a dirty flag.
 */
package ai.alredor.capture.sdk.databinding;

import ai.alredor.capture.sdk.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityIssueBindingLandImpl extends ActivityIssueBinding {

    /**
     * This variant has no included layouts either.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers differ from the other variant. Slots 0 and 1 again hold the root and
        // linearAlredorLink, found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_header, 2);
        sViewsWithIds.put(R.id.linear_close, 3);
        sViewsWithIds.put(R.id.layout_scroll, 4);
        sViewsWithIds.put(R.id.layout_top, 5);
        sViewsWithIds.put(R.id.text_lable_summery, 6);
        sViewsWithIds.put(R.id.edit_summary, 7);
        sViewsWithIds.put(R.id.linear_description_border, 8);
        sViewsWithIds.put(R.id.edit_description, 9);
        sViewsWithIds.put(R.id.linear_validate_text, 10);
        sViewsWithIds.put(R.id.text_validate_message, 11);
        sViewsWithIds.put(R.id.linear_submit_button, 12);
        sViewsWithIds.put(R.id.progress_circular, 13);
        sViewsWithIds.put(R.id.text_submit, 14);
        sViewsWithIds.put(R.id.image_attachment, 15);
        sViewsWithIds.put(R.id.linear_playvideo_btn, 16);
        sViewsWithIds.put(R.id.layout_bottom, 17);
    }

    /**
     * All bits set at start, so a binding pass is pending from construction on.
     */
    private long mDirtyFlags = -1L;

    public ActivityIssueBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots cover 0 to 17, the highest being layout_bottom at 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ActivityIssueBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. editSummary, for
        // example, comes from slot 7 here but slot 6 in the other variant, so the two slot maps
        // cannot be exchanged.
        super(bindingComponent, root, 0
                , null
                , (EditText) bindings[9]
                , (EditText) bindings[7]
                , (ImageView) bindings[15]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[2]
                , (ScrollView) bindings[4]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[3]
                , (View) bindings[0]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[16]
                , (LinearLayout) bindings[1]
                , (RelativeLayout) bindings[12]
                , (LinearLayout) bindings[10]
                , (ProgressBar) bindings[13]
                , (TextView) bindings[6]
                , (TextView) bindings[14]
                , (TextView) bindings[11]
        );
        // The tags that located the root and linearAlredorLink during mapping are cleared.
        this.linearContainer.setTag(null);
        this.linearAlredorLink.setTag(null);
        // Links the binding to the root view for later lookup by the data binding runtime.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One flag bit marks pending work until executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags, including the starting -1, mean a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id although nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock is all a binding pass does for this variant.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
