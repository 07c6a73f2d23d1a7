/*
 * Bridges a download task's callbacks back to AttachmentsActivity by posting each event to the UI
 * thread as a TaskRunnable: code 18 for finish, 19 for a result and 20 for an error. Finish and
 * error clear activeTask so the next download can start.
 */
package fr.cytelix.basemodule.controller;

import app.badge.AnalyticsTracker;
import app.callbacks2.TaskRunnable;

import app.observers.BaseCallback;

public final class AttachmentTaskCallback extends BaseCallback {

	public final AttachmentsActivity activity;
	public final Attachment2 attachment;
	public final AttachmentTaskListener listener;

	public AttachmentTaskCallback(AttachmentsActivity activity, Attachment2 attachment, AttachmentTaskListener listener) {
		super();

		this.activity = activity;
		this.attachment = attachment;
		this.listener = listener;
	}

	@Override
	public final void onError(final Throwable t) {
		activity.activeTask = null;

		AnalyticsTracker.getInstance();
		AnalyticsTracker.logException(t);
		t.printStackTrace();

		activity.runOnUiThread(
				new TaskRunnable(this, listener, t, 20)
		);
	}

	@Override
	public final void onFinished() {
		activity.activeTask = null;

		activity.runOnUiThread(
				new TaskRunnable(this, attachment, listener, 18)
		);
	}

	@Override
	public final void onResult(Object o) {
		// Unlike finish and error, a result leaves activeTask set.
		activity.runOnUiThread(
				new TaskRunnable(this, attachment, (Integer) o, 19)
		);
	}
}
