/*
 * Receives the results of the three launchers that AttachmentsActivity registers, telling them
 * apart by requestType: 0 for picked files, 1 for the permission request, and any other value for
 * the return from app settings. Each branch updates the activity's views or state directly.
 */
package fr.cytelix.basemodule.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;
import compat.ThemeColors;

import java.util.List;
import java.util.Map;

public final class AttachmentResultCallback implements ActivityResultCallback {

	public final int requestType;
	public final AttachmentsActivity activity;

	public AttachmentResultCallback(AttachmentsActivity activity, int type) {
		this.requestType = type;
		this.activity = activity;
	}


	@Override
	public final void onActivityResult(Object result) {
		switch (requestType) {
			case 0: {
				// Picked URIs go to the delegate first. The delegate is then put into the result
				// intent so the caller gets it back, and the list is reloaded. If any step throws,
				// the error is logged and a short snackbar is shown instead.
				final List<Uri> uris = (List) result;
				if (uris != null && activity.listener != null) {
					try {
						activity.listener.onAttachmentsPicked(activity, uris);

						final Intent intent = new Intent();
						intent.putExtra("listener", activity.listener);
						activity.setResult(Activity.RESULT_OK, intent);

						// Update user interface
						activity.refreshAttachments();

					} catch (Exception e) {
						ErrorLogger.logError(AnalyticsTracker.Companion, e);

						t0_2.t(
								activity.binding.getCoordinatorRoot(),
								2131821193,
								Snackbar.LENGTH_SHORT
						);
					}
				}
				break;
			}
			case 1: {
				Map<String, Boolean> result2 = (Map) result;
				if (result2 != null) {

					// Every entry must be granted; an empty map counts as granted.
					boolean ok = true;
					for (boolean b : result2.values()) {
						if (!b) {
							ok = false;
							break;
						}
					}

					if (ok) {
						activity.showAttachmentsUi();
					} else {
						// On any refusal, the rationale and the settings button replace the list,
						// the empty state and the add button.
						activity.binding.permissionRationale.setVisibility(View.VISIBLE);
						activity.binding.recyclerView.setVisibility(View.GONE);
						activity.binding.emptyState.setVisibility(View.GONE);
						activity.binding.addFab.setVisibility(View.GONE);
						((MaterialButton) activity.binding.settingsButton).setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			default: {
				Boolean ok = (Boolean) result;
				if (ok) {

					// After a true result from settings, the permissions are checked again. The
					// first missing one relaunches the full request and ends the method here;
					// otherwise the list is shown.
					for (String requiredPermission : AttachmentsActivity.REQUIRED_PERMISSIONS) {

						if (ThemeColors.checkSelfPermission(activity, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
							activity.permissionLauncher.launch(AttachmentsActivity.REQUIRED_PERMISSIONS);
							return;
						}
					}

					activity.showAttachmentsUi();
				}
				break;
			}
		}
	}
}
