package modal;

import fr.cytelix.basemodule.controller.AttachmentTaskListener;
import fr.cytelix.basemodule.controller.AttachmentsActivity;

/**
 * Chains the downloads of the attachments screen: when one download ends, successful or not, the
 * next pending one starts (or, none left, the screen's menu is refreshed).
 */
public class ModalCallback implements AttachmentTaskListener {
    public final AttachmentsActivity activity;
    /**
     * Set by the second constructor only: the drawing toolbar's DrawingActionListener whose color
     * dialog this callback answers (see ColorChangeListener); activity is then null.
     */
    public final Object listener;

    public ModalCallback(AttachmentsActivity activity) {
        this.activity = activity;
        this.listener = null;
    }

    public ModalCallback(Object listener) {
        this.activity = null;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        activity.uploadNextPending();
    }

    @Override
    public void onFailure() {
        activity.uploadNextPending();
    }
}
