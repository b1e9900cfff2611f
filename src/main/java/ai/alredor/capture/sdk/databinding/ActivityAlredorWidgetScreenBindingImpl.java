/*
 * Finds the widget screen's twelve views in one pass over the inflated tree and hands them to the
 * abstract binding. A static table maps each view id to an array slot, and the constructor casts
 * those slots into the parent's parameters. The layout binds no variables or expressions, so the
 * only remaining state is a dirty flag. The constructor raises the flag so that one rebind is
 * scheduled, and that rebind only lowers it again.
 */
package ai.alredor.capture.sdk.databinding;

import ai.alredor.capture.sdk.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_alredor_widget_screen. Slot 0 is the root, linearContainer, found by tag.
 */
public class ActivityAlredorWidgetScreenBindingImpl extends ActivityAlredorWidgetScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 1 to 11. The count 12 passed to mapBindings below must stay one more
        // than the highest slot, or slot 11 would fall outside the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_container_option, 1);
        sViewsWithIds.put(R.id.linear_on_capture, 2);
        sViewsWithIds.put(R.id.linear_on_record, 3);
        sViewsWithIds.put(R.id.linear_container_unissued, 4);
        sViewsWithIds.put(R.id.image_attachment_unissued, 5);
        sViewsWithIds.put(R.id.linear_playvideo_btn_unissued, 6);
        sViewsWithIds.put(R.id.text_file_name, 7);
        sViewsWithIds.put(R.id.text_created, 8);
        sViewsWithIds.put(R.id.text_unissued_yes, 9);
        sViewsWithIds.put(R.id.text_unissued_no, 10);
        sViewsWithIds.put(R.id.linear_alredor_link, 11);
    }

    /**
     * A nonzero value means a rebind is pending. The constructor's invalidateAll overwrites this
     * start value with 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public ActivityAlredorWidgetScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivityAlredorWidgetScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument after the root, 0, is the number of observed fields. Slot order
        // differs from argument order: textCreated is slot 8 and textFileName is slot 7, yet slot
        // 8 comes first because the parameters are sorted by name.
        super(bindingComponent, root, 0
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[11]
                , (RelativeLayout) bindings[0]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[10]
                , (TextView) bindings[9]
        );
        // Removes the layout tag that located the root during mapping. setRootTag then records
        // this binding on the root view.
        this.linearContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written only under this object's lock, here and in
        // hasPendingBindings and executeBindings.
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
        // No observable fields are registered, since the count passed up is 0, so no change ever
        // asks for a rebind.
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
