/*
 * Click handler shared by the attachments screen's buttons. Action 0 opens the app settings screen
 * through the activity, and any other value, including the 1 and 2 the activity passes, launches
 * the file picker for any MIME type.
 */
package fr.cytelix.basemodule.controller;

import android.view.View;

public final class AttachmentClickListener implements View.OnClickListener {

	public final int action;
	public final AttachmentsActivity activity;

	public AttachmentClickListener(AttachmentsActivity activity, int actionType) {
		this.action = actionType;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0:
				activity.onClickGoToSettingsApp(v);
				break;
			case 1:
			default:
				activity.filePickerLauncher.launch("*/*");
				break;
		}
	}
}
