package modal;

import fr.cytelix.basemodule.controller.AttachmentTaskListener;
import fr.cytelix.basemodule.controller.AttachmentsActivity;

/**
 * Chains the downloads of the attachments screen: when one download ends, successful or not, the
 * next pending one starts (or, none left, the screen's menu is refreshed).
 */
public class ModalCallback implements AttachmentTaskListener {
    public final AttachmentsActivity activity;

    public ModalCallback(AttachmentsActivity activity) {
        this.activity = activity;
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
