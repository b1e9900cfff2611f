/*
 * Drives the issue form's widgets: it reads the trimmed summary and description, shows validation
 * and API errors, and switches the submit button between its active and progress looks. A text
 * watcher restyles the summary field and button on every edit, while isValidationSuccess does the
 * real check before a submit. setDefaultUIElement picks an image or video thumbnail by issue type
 * and sets the container and play-button visibility. On a successful upload successIssueFormDialog
 * closes the form and launches the onboarding screen.
 */
package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.databinding.ActivityIssueBinding;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Layout view.
 */
class IssueScreenView {

    private final Context context;
    private final ActivityIssueBinding binding;
    private final Drawable borderDefault;
    private final Drawable borderError;

    /**
     * Both border drawables are loaded once and shared by the validation helpers and the watcher.
     */
    public IssueScreenView(ActivityIssueBinding binding) {
        context = ApplicationHolder.getInstance().getApplication().getApplicationContext();
        this.binding = binding;
        borderDefault = ContextCompat.getDrawable(context, R.drawable.border_edit_field);
        borderError = ContextCompat.getDrawable(context, R.drawable.border_edit_field_red);
        // The watcher is attached at construction so styling follows summary edits from the first
        // keystroke.
        this.binding.editSummary.addTextChangedListener(fieldValueWatcher);
    }

    /**
     * Set UI for error in Edittext and button.
     */
    public void setErrorFieldIssueFormUI() {
        String summary = binding.editSummary.getText().toString().trim();
        // Trimming means a summary of only spaces, such as "   ", counts as empty and gets the
        // error styling.
        if (TextUtils.isEmpty(summary)) {
            binding.textLableSummery.setTextColor(ContextCompat.getColor(context, R.color.redpenred));
            // Only the summary gets the red border; the description keeps the default one.
            setFieldValues(
                    R.string.empty_summary,
                    View.VISIBLE,
                    borderError,
                    borderDefault);
        }
    }

    /**
     * Set default UI for all form.
     */
    public void setDefaultFieldUI() {
        binding.linearValidateText.setVisibility(View.GONE);
        setFieldValues(
                R.string.empty,
                View.GONE,
                borderDefault,
                borderDefault);
    }

    /**
     * Set default field values for all field.
     */
    public void setFieldValues(int messageString, int validateBox,
                               Drawable summaryBorder, Drawable descriptionBorder) {
        // The int overload of setText treats messageString as a string resource id, not a literal
        // value.
        binding.textValidateMessage.setText(messageString);
        binding.linearValidateText.setVisibility(validateBox);
        binding.editSummary.setBackground(summaryBorder);
        binding.linearDescriptionBorder.setBackground(descriptionBorder);
    }

    /**
     * Validating all field to submit.
     */
    public boolean isValidationSuccess() {
        // The network is checked first, so while offline the summary is not checked and its error
        // styling is not shown.
        if (!AlredorUtils.isNetworkAvailable(context)) {
            showErrorMessage(Constant.INTERNET_NOT_AVAILABLE);
            return false;
        } else {
            String summary = binding.editSummary.getText().toString().trim();
            if (TextUtils.isEmpty(summary)) {
                setErrorFieldIssueFormUI();
                return false;
            }
        }
        return true;
    }

    /**
     * Show error if any error in submission.
     */
    public void showErrorMessage(String textToShow) {
        // Only the message box changes; borders and button look are left as they are.
        binding.textValidateMessage.setText(textToShow);
        binding.linearValidateText.setVisibility(View.VISIBLE);
    }

    /**
     * Show success dialog if user data send successfully.
     */
    public void successIssueFormDialog(IssueActivity issueActivity) {
        // The form activity is finished before the onboarding screen starts, which then closes
        // itself after five seconds.
        binding.linearContainer.setVisibility(View.GONE);
        issueActivity.finish();
        OnBoardingScreen.createLayout();
    }

    /**
     * Reset submit button after API request completed.
     */
    public void resetSubmitButton() {
        // Mirror of progressSubmitButton: restores the ripple background, hides the spinner and
        // shows the label again.
        binding.linearSubmitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_background_button));
        binding.progressCircular.setVisibility(View.GONE);
        binding.textSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Progress submit button when API request initialized.
     */
    public void progressSubmitButton() {
        // The button keeps its click listener, so the controller's pending-upload guard is what
        // stops repeat submits.
        binding.linearSubmitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.border_button_field_grey));
        binding.textSubmit.setVisibility(View.GONE);
        binding.progressCircular.setVisibility(View.VISIBLE);
    }

    /**
     * Retrieve the subject field.
     */
    public String getSummaryValue() {
        // Trimmed, so leading and trailing whitespace is never sent with the issue.
        return binding.editSummary.getText().toString().trim();
    }

    /**
     * Retrieve the description field.
     */
    public String getDescriptionValue() {
        return binding.editDescription.getText().toString().trim();
    }

    /**
     * Initialize the component visibility.
     */
    public void setDefaultUIElement(String attachmentFile, int containerVisible, int videoVisible, String issueType) {
        // Set thumbnail
        if (issueType.equals(ScreenshotConstant.CAPTURE_ISSUE))
            binding.imageAttachment.setImageBitmap(AlredorUtils.getImageThumbnail(attachmentFile));
        else
            binding.imageAttachment.setImageBitmap(AlredorUtils.getVideoThumbnail(attachmentFile));
        // Visibility values come from the controller: a screenshot passes GONE for the play
        // button, a recording passes VISIBLE.
        binding.linearContainer.setVisibility(containerVisible);
        binding.linearPlayvideoBtn.setVisibility(videoVisible);
    }

    /**
     * Validation for field entries.
     */
    TextWatcher fieldValueWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change first restores the normal label colour, border and active button look.
            if (s.length() >= 0) {
                binding.textLableSummery.setTextColor(ContextCompat.getColor(context, R.color.black));
                binding.editSummary.setBackground(borderDefault);
                binding.linearSubmitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_background_button));
            }
            // An empty field then overrides that with the red label, error border and grey button;
            // the button still responds, and isValidationSuccess blocks the empty submit.
            if (s.length() == 0) {
                binding.textLableSummery.setTextColor(ContextCompat.getColor(context, R.color.redpenred));
                binding.editSummary.setBackground(borderError);
                binding.linearSubmitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.border_button_field_grey));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Hide the entire container.
     */
    public void hideContainer() {
        // Hides only the outer container; the submit button and fields keep their state.
        binding.linearContainer.setVisibility(View.GONE);
    }

}
