/*
 * Maps a layout resource id and the tag on the inflated root to a new binding over that view, so
 * one layout id can yield different binding classes for its resource variants. A pairing of id and
 * tag that matches no case ends in an exception instead of a null binding.
 */
package ai.alredor.capture.sdk;

import ai.alredor.capture.sdk.databinding.ActivityAlredorWidgetScreenBindingImpl;
import ai.alredor.capture.sdk.databinding.ActivityIssueBindingImpl;
import ai.alredor.capture.sdk.databinding.ActivityIssueBindingLandImpl;
import ai.alredor.capture.sdk.databinding.ActivityOnBordingScreenBindingImpl;
import ai.alredor.capture.sdk.databinding.FloatingLayoutBindingImpl;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Chooses the binding class of an inflated layout. The root's "layout/..._0" tag names the layout
 * file that was inflated, so it picks the variant of activity_issue.
 */
public class DataBinderMapperImpl {

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A root without a tag cannot be matched to any variant, so this fails before any layout
        // is compared.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Only activity_issue has two variants. For example, an inflation from the landscape
        // folder carries "layout-land/activity_issue_0" and gets the Land binding. Any other tag
        // falls through to the exception at the end.
        if (layoutId == R.layout.activity_issue) {
            if ("layout/activity_issue_0".equals(tag)) {
                return new ActivityIssueBindingImpl(component, view);
            }
            if ("layout-land/activity_issue_0".equals(tag)) {
                return new ActivityIssueBindingLandImpl(component, view);
            }
        } else if (layoutId == R.layout.activity_alredor_widget_screen && "layout/activity_alredor_widget_screen_0".equals(tag)) {
            return new ActivityAlredorWidgetScreenBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_on_bording_screen && "layout/activity_on_bording_screen_0".equals(tag)) {
            return new ActivityOnBordingScreenBindingImpl(component, view);
        } else if (layoutId == R.layout.floating_layout && "layout/floating_layout_0".equals(tag)) {
            return new FloatingLayoutBindingImpl(component, view);
        }
        // This is also reached when the tag belongs to a different layout than layoutId, because
        // every branch checks both.
        throw new IllegalArgumentException("The tag for this layout is invalid. Received: " + tag);
    }
}
