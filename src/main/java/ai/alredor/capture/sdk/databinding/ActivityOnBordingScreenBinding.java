/*
 * Binding base for activity_on_bording_screen. It exposes four view references, plus static
 * inflate and bind methods that pass R.layout.activity_on_bording_screen to the ViewDataBinding
 * runtime, which creates the concrete binding. All four fields are declared @NonNull, so a
 * subclass must supply each view.
 */
package ai.alredor.capture.sdk.databinding;

import ai.alredor.capture.sdk.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityOnBordingScreenBinding extends ViewDataBinding {
  /**
   * Unlike in ActivityIssueBinding, linearContainer is typed as a RelativeLayout here.
   */
  @NonNull
  public final RelativeLayout linearContainer;

  @NonNull
  public final CardView linearContainerThankYou;

  @NonNull
  public final LinearLayout linearAlredorLink;

  @NonNull
  public final TextView textThankYouLine;

  protected ActivityOnBordingScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout linearContainer, CardView linearContainerThankYou,
      LinearLayout linearAlredorLink, TextView textThankYouLine) {
    // Argument order in a subclass's super call must match these parameters, since the views are
    // assigned by position.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearContainer = linearContainer;
    this.linearContainerThankYou = linearContainerThankYou;
    this.linearAlredorLink = linearAlredorLink;
    this.textThankYouLine = textThankYouLine;
  }

  @NonNull
  public static ActivityOnBordingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOnBordingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOnBordingScreenBinding>inflateInternal(inflater, R.layout.activity_on_bording_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOnBordingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOnBordingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOnBordingScreenBinding>inflateInternal(inflater, R.layout.activity_on_bording_screen, null, false, component);
  }

  public static ActivityOnBordingScreenBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_on_bording_screen instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOnBordingScreenBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOnBordingScreenBinding)bind(component, view, R.layout.activity_on_bording_screen);
  }
}
