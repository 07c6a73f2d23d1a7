/*
 * Supplies the content and behaviour of AttachmentsActivity, including its theme and whether
 * adding and removing are allowed. It is Parcelable because the activity reads it from the intent
 * extra "listener" and puts it back into its result intent.
 */
package fr.cytelix.basemodule.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import fr.cytelix.solica.users.AppModule;

import java.util.List;

public interface AttachmentsDelegate extends Parcelable {

    String getSubtitle(Context context);

    List<Attachment2> getAttachments();

    void onAttachmentClicked(AttachmentsActivity activity, Attachment2 attachment);

    void onAttachmentsPicked(AttachmentsActivity activity, @NonNull List<Uri> uris);

    boolean canAddAttachments();

	AppModule getAppModule();

    boolean canRemoveAttachment(Attachment2 attachment);
}
