/*
 * Binds the widget screen layout to an AlredorScreenController and turns its taps into controller
 * calls. The constructor wires the link and play buttons at once, while showContainer,
 * unIssuedFile and hideController switch which panels are visible. unIssuedFile fills the
 * unissued-recording panel from the controller's loaded path and date, then hooks up its Yes and
 * No buttons. No clears the stored path and goes back to the options panel, and Yes gives that
 * recording to the controller for an issue report.
 */
package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.databinding.ActivityAlredorWidgetScreenBinding;
import ai.alredor.capture.sdk.utils.AlredorUtils;

import android.os.Build;
import android.view.View;

/**
 * AlreDor screen view.
 */
class AlredorScreenView {

    private final ActivityAlredorWidgetScreenBinding binding;
    private final AlredorScreenController alredorScreenController;

    public AlredorScreenView(ActivityAlredorWidgetScreenBinding binding, AlredorScreenController alredorScreenController) {
        this.binding = binding;
        this.alredorScreenController = alredorScreenController;

        // Initialize listeners.
        this.binding.linearAlredorLink.setOnClickListener(onClick);
        // Plays whatever path the controller holds when tapped, so it reflects the latest
        // attachment rather than the one present at construction.
        this.binding.linearPlayvideoBtnUnissued.setOnClickListener(onClick);
        // The check is equality, so only API level 21 loses the record tab; 22 and above keep it.
        hideScreenRecordingTab();
    }

    /**
     * Display the container.
     */
    public void showContainer() {
        binding.linearContainer.setVisibility(View.VISIBLE);
        binding.linearContainerOption.setVisibility(View.VISIBLE);
    }

    /**
     * Show unissued files with UI.
     */
    public void unIssuedFile () {
        // getModDate comes from File.lastModified, which returns 0 for a missing file, so an
        // absent recording shows the epoch date in Date.toString form.
        binding.textFileName.setText(String.valueOf(alredorScreenController.getFileName()));
        binding.textCreated.setText(String.valueOf(alredorScreenController.getModDate()));
        // The attachment is always treated as a video here, since only recordings are offered as
        // unissued files.
        binding.imageAttachmentUnissued.setImageBitmap(
                AlredorUtils.getVideoThumbnail(alredorScreenController.getAttachmentFile()));
        // setOnClickListener replaces any earlier listener, so calling unIssuedFile again does not
        // stack handlers.
        dialogEventListener();
        binding.linearContainer.setVisibility(View.VISIBLE);
        binding.linearContainerUnissued.setVisibility(View.VISIBLE);
    }

    /**
     * Handle the dialog from screen.
     */
    public void dialogEventListener() {
        // No drops the saved recording path and swaps the unissued panel for the normal options
        // panel.
        binding.textUnissuedNo.setOnClickListener(v -> {
            alredorScreenController.clearUnissuedFilePath();
            binding.linearContainerUnissued.setVisibility(View.GONE);
            binding.linearContainerOption.setVisibility(View.VISIBLE);
        });
        // Yes opens IssueActivity with the recording as a record issue, marks the widget screen
        // hidden and fires the destroy event.
        binding.textUnissuedYes.setOnClickListener(v -> {
            alredorScreenController.unSaveIssueUpload();
        });
    }

    /**
     * Hide the container.
     */
    public void hideController() {
        binding.linearContainer.setVisibility(View.GONE);
        binding.linearContainerOption.setVisibility(View.GONE);
    }

    /**
     * Hide screen record tab for android 5.0.
     */
    public void hideScreenRecordingTab() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            binding.linearOnRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Listener for click events.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are compared by identity against the binding's fields, so a view not listed
            // here is ignored.
            if(view == binding.linearAlredorLink)
                AlredorUtils.openSystemBrowser(ApplicationHolder.getInstance().getApplication());
            else if(view == binding.linearPlayvideoBtnUnissued)
                AlredorUtils.openSystemPlayer(
                        ApplicationHolder.getInstance().getApplication().getApplicationContext(),
                        alredorScreenController.getAttachmentFile());
        }
    };
}
