/*
 * Concrete ActivityIssueBinding for one variant of activity_issue. The constructor has mapBindings
 * walk the root into a 17-slot array, placing views by id through sViewsWithIds. It then hands the
 * array entries positionally to the superclass, passing null for layoutHeader and layoutScroll.
 * The layout declares no variables, so the remaining overrides only track a dirty flag.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityIssueBindingImpl extends ActivityIssueBinding {

    /**
     * No included layouts are mapped for this variant.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots in the bindings array. Slots 0 and 1 are the root and
        // linearAlredorLink, which are located by tag rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_form, 2);
        sViewsWithIds.put(R.id.linear_close, 3);
        sViewsWithIds.put(R.id.layout_top, 4);
        sViewsWithIds.put(R.id.text_lable_summery, 5);
        sViewsWithIds.put(R.id.edit_summary, 6);
        sViewsWithIds.put(R.id.linear_description_border, 7);
        sViewsWithIds.put(R.id.edit_description, 8);
        sViewsWithIds.put(R.id.linear_validate_text, 9);
        sViewsWithIds.put(R.id.text_validate_message, 10);
        sViewsWithIds.put(R.id.image_attachment, 11);
        sViewsWithIds.put(R.id.linear_playvideo_btn, 12);
        sViewsWithIds.put(R.id.layout_bottom, 13);
        sViewsWithIds.put(R.id.linear_submit_button, 14);
        sViewsWithIds.put(R.id.progress_circular, 15);
        sViewsWithIds.put(R.id.text_submit, 16);
    }

    /**
     * Starts with all bits set, so hasPendingBindings is true even before invalidateAll first
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityIssueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one more than the highest slot, 16, so slots 0 to 16 fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ActivityIssueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means the superclass tracks no observable objects for this
        // binding.
        super(bindingComponent, root, 0
                , (CardView) bindings[2]
                , (EditText) bindings[8]
                , (EditText) bindings[6]
                , (ImageView) bindings[11]
                , (LinearLayout) bindings[13]
                , null
                , null
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[3]
                , (View) bindings[0]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[1]
                , (RelativeLayout) bindings[14]
                , (LinearLayout) bindings[9]
                , (ProgressBar) bindings[15]
                , (TextView) bindings[5]
                , (TextView) bindings[16]
                , (TextView) bindings[10]
        );
        // After mapping, the tags used to find these two views are cleared.
        this.linearContainer.setTag(null);
        this.linearAlredorLink.setTag(null);
        // Ties this binding to the root view so the data binding runtime can find it from that
        // view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets a single flag bit so the next pass sees pending work; requestRebind then
            // schedules that pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports true without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to 0 under the lock is the whole binding pass; afterwards
        // hasPendingBindings returns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
