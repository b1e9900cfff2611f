/*
 * Holds the floating layout's four view references. The constructor stores each one once, from
 * views a subclass has already found, and passes the component, root and observed-field count up
 * to ViewDataBinding.
 */
package ai.alredor.capture.sdk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for floating_layout, the recording timer with its select and cancel buttons.
 */
public abstract class FloatingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardRecordCancel;

  @NonNull
  public final CardView cardRecordSelect;

  /**
   * This is the layout's root, since the Impl passes slot 0 here.
   */
  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final TextView textRecordingCount;

  /**
   * Views arrive in the alphabetical order of the field names, so the cancel card comes before the
   * select card.
   */
  protected FloatingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardRecordCancel, CardView cardRecordSelect, LinearLayout layout2,
      TextView textRecordingCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardRecordCancel = cardRecordCancel;
    this.cardRecordSelect = cardRecordSelect;
    this.layout2 = layout2;
    this.textRecordingCount = textRecordingCount;
  }
}
