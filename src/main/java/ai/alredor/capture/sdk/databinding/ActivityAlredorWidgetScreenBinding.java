/*
 * Declares typed references to the widget screen's views. A subclass passes in views it has
 * already located, and the constructor stores each one once. Every field is final and marked
 * non-null, so a subclass must supply a view for each parameter. The constructor hands the binding
 * component, the root and the observed-field count to ViewDataBinding and does nothing else.
 */
package ai.alredor.capture.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_alredor_widget_screen: the capture and record options, and the prompt for
 * a recording that was never issued.
 */
public abstract class ActivityAlredorWidgetScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAttachmentUnissued;

  @NonNull
  public final LinearLayout linearAlredorLink;

  /**
   * This is the only container typed RelativeLayout. The Impl passes its root view here, so this
   * is the screen's outermost view.
   */
  @NonNull
  public final RelativeLayout linearContainer;

  @NonNull
  public final LinearLayout linearContainerOption;

  @NonNull
  public final LinearLayout linearContainerUnissued;

  @NonNull
  public final LinearLayout linearOnCapture;

  @NonNull
  public final LinearLayout linearOnRecord;

  @NonNull
  public final LinearLayout linearPlayvideoBtnUnissued;

  @NonNull
  public final TextView textCreated;

  @NonNull
  public final TextView textFileName;

  @NonNull
  public final TextView textUnissuedNo;

  @NonNull
  public final TextView textUnissuedYes;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the views in the
   * layout. A subclass must therefore match each view to its parameter by name and type; a view
   * passed under the wrong parameter could still compile when the types agree.
   */
  protected ActivityAlredorWidgetScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAttachmentUnissued, LinearLayout linearAlredorLink,
      RelativeLayout linearContainer, LinearLayout linearContainerOption,
      LinearLayout linearContainerUnissued, LinearLayout linearOnCapture,
      LinearLayout linearOnRecord, LinearLayout linearPlayvideoBtnUnissued, TextView textCreated,
      TextView textFileName, TextView textUnissuedNo, TextView textUnissuedYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAttachmentUnissued = imageAttachmentUnissued;
    this.linearAlredorLink = linearAlredorLink;
    this.linearContainer = linearContainer;
    this.linearContainerOption = linearContainerOption;
    this.linearContainerUnissued = linearContainerUnissued;
    this.linearOnCapture = linearOnCapture;
    this.linearOnRecord = linearOnRecord;
    this.linearPlayvideoBtnUnissued = linearPlayvideoBtnUnissued;
    this.textCreated = textCreated;
    this.textFileName = textFileName;
    this.textUnissuedNo = textUnissuedNo;
    this.textUnissuedYes = textUnissuedYes;
  }
}
