/*
 * Reports whether a single attachment task succeeded or failed, with no payload.
 */
package fr.cytelix.basemodule.controller;

public interface AttachmentTaskListener {

	void onSuccess();

	void onFailure();
}
