/*
 * Binding base for the activity_issue layout: it holds final references to the layout's views and
 * offers static inflate and bind methods. The ViewDataBinding runtime picks the concrete subclass
 * from R.layout.activity_issue, and that subclass's constructor passes the views positionally into
 * the constructor here. ActivityIssueBindingImpl passes null for layoutHeader and layoutScroll,
 * and ActivityIssueBindingLandImpl passes null for cardForm. Callers must therefore null-check
 * those three fields, which are the ones marked @Nullable.
 */
package ai.alredor.capture.sdk.databinding;

import ai.alredor.capture.sdk.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityIssueBinding extends ViewDataBinding {
  /**
   * Null when the binding is an ActivityIssueBindingLandImpl.
   */
  @Nullable
  public final CardView cardForm;

  @NonNull
  public final EditText editDescription;

  @NonNull
  public final EditText editSummary;

  @NonNull
  public final ImageView imageAttachment;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * Null, like layoutScroll, when the binding is an ActivityIssueBindingImpl.
   */
  @Nullable
  public final LinearLayout layoutHeader;

  @Nullable
  public final ScrollView layoutScroll;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout linearClose;

  /**
   * Typed as a plain View; both subclasses fill it with the root view from slot 0.
   */
  @NonNull
  public final View linearContainer;

  @NonNull
  public final LinearLayout linearDescriptionBorder;

  @NonNull
  public final LinearLayout linearPlayvideoBtn;

  /**
   * Filled from slot 1 in both subclasses, a view found by tag rather than by id.
   */
  @NonNull
  public final LinearLayout linearAlredorLink;

  @NonNull
  public final RelativeLayout linearSubmitButton;

  @NonNull
  public final LinearLayout linearValidateText;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView textLableSummery;

  @NonNull
  public final TextView textSubmit;

  @NonNull
  public final TextView textValidateMessage;

  /**
   * Parameter order must match the positional arguments in both subclass constructors. A swapped
   * pair of same-typed views, such as the two EditTexts, would still compile but bind the wrong
   * view.
   */
  protected ActivityIssueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardForm, EditText editDescription, EditText editSummary, ImageView imageAttachment,
      LinearLayout layoutBottom, LinearLayout layoutHeader, ScrollView layoutScroll,
      LinearLayout layoutTop, LinearLayout linearClose, View linearContainer,
      LinearLayout linearDescriptionBorder, LinearLayout linearPlayvideoBtn,
      LinearLayout linearAlredorLink, RelativeLayout linearSubmitButton,
      LinearLayout linearValidateText, ProgressBar progressCircular, TextView textLableSummery,
      TextView textSubmit, TextView textValidateMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardForm = cardForm;
    this.editDescription = editDescription;
    this.editSummary = editSummary;
    this.imageAttachment = imageAttachment;
    this.layoutBottom = layoutBottom;
    this.layoutHeader = layoutHeader;
    this.layoutScroll = layoutScroll;
    this.layoutTop = layoutTop;
    this.linearClose = linearClose;
    this.linearContainer = linearContainer;
    this.linearDescriptionBorder = linearDescriptionBorder;
    this.linearPlayvideoBtn = linearPlayvideoBtn;
    this.linearAlredorLink = linearAlredorLink;
    this.linearSubmitButton = linearSubmitButton;
    this.linearValidateText = linearValidateText;
    this.progressCircular = progressCircular;
    this.textLableSummery = textLableSummery;
    this.textSubmit = textSubmit;
    this.textValidateMessage = textValidateMessage;
  }

  @NonNull
  public static ActivityIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent; root and attachToRoot keep their usual
    // LayoutInflater meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityIssueBinding>inflateInternal(inflater, R.layout.activity_issue, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityIssueBinding>inflateInternal(inflater, R.layout.activity_issue, null, false, component);
  }

  public static ActivityIssueBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_issue instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIssueBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityIssueBinding)bind(component, view, R.layout.activity_issue);
  }
}
