/*
 * Shows the attachments that an AttachmentsDelegate, passed in the intent under "listener",
 * provides, and downloads those not yet stored locally. onCreate binds the views, then either
 * requests storage permissions where the API level needs them or shows the list.
 * refreshAttachments reloads the items and rebuilds pendingAttachments, whose size decides whether
 * the download menu item is visible. Choosing that item checks connectivity and permissions;
 * uploadNextPending then removes and starts the first pending item through uploadAttachment, and
 * activeTask blocks a second concurrent task until AttachmentTaskCallback clears it. Launcher
 * results come back through AttachmentResultCallback.
 */
package fr.cytelix.basemodule.controller;

import androidx.recyclerview.widget.DividerItemDecoration;
import adapter.NoOpItemAnimator;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.intents.ActivityContract;
import androidx.activity.result.contract.ActivityResultContracts;
import app.intents.RequestPermissionsContract;
import app.dispatch.ActivityHost;
import app.badge.AnalyticsTracker;
import app.ui.MultiActionListener;
import app.ui.binding.VariantLayoutBinding;
import app.support.ValueHolder;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.utils.AttachmentAdapter;

import dialogs.AlertDialogBuilder;
import compat.ThemeColors;
import modal.ModalCallback;
import account.UserCompanyAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.y_2;

public class AttachmentsActivity extends BaseActivity {

	/**
	 * Static, so every instance shares it. It starts empty, is rebuilt in onCreate, and stays
	 * empty above API 28, which makes every permission loop pass at once.
	 */
	public static String[] REQUIRED_PERMISSIONS = new String[0];

	/**
	 * Registered at construction because the result API requires registration before the activity
	 * starts; the picked URIs arrive in AttachmentResultCallback type 0.
	 */
	public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(
			new ActivityResultContracts.GetMultipleContents(),
			new AttachmentResultCallback(this, 0)
	);

	// View binder
	public VariantLayoutBinding binding;

	/**
	 * Read from the intent in onCreate; when it is absent, the activity finishes before any view
	 * is bound.
	 */
	public AttachmentsDelegate listener;
	/** The attachments list adapter. */
	public AttachmentAdapter adapter;

	/** List of attachments which still need to be downloaded */
	public ArrayList<Attachment2> pendingAttachments = new ArrayList<>();

	/** Our currently active task (for attachment downloading). */
	public ValueHolder activeTask;
	/** Shown dialogs */
	public final ArrayList<Dialog> dialogs = new ArrayList<>();
	public final ActivityHost resultRegistry = new ActivityHost(this);

	/**
	 * Requests all REQUIRED_PERMISSIONS at once; the map of grants goes to
	 * AttachmentResultCallback type 1.
	 */
	public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
			new RequestPermissionsContract(),
			new AttachmentResultCallback(this, 1)
	);

	/**
	 * Launched with the package name from onClickGoToSettingsApp; its result goes to
	 * AttachmentResultCallback type 2, which checks the permissions again.
	 */
	public final ActivityResultLauncher settingsLauncher = registerForActivityResult(
			new ActivityContract(28),
			new AttachmentResultCallback(this, 2)
	);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		listener = q0_2.k(getIntent(), "listener", AttachmentsDelegate.class);
		if (listener == null) {
			// super.onCreate must still run before finish, since Android requires it in every
			// onCreate.
			super.onCreate(savedInstanceState);

			// The view binding is not inflated yet
			Toast.makeText(this, 2131821203, Toast.LENGTH_SHORT).show();

			finish();

		} else {

			// Before super.onCreate for theme to be applied
			setTheme(listener.getAppModule().getTheme());
			super.onCreate(savedInstanceState);
			final LayoutInflater layoutInflater = getLayoutInflater();
			final View view = layoutInflater.inflate(2131558430, null, false);

			// Bind the required views, remembering the id of the view being looked up
			int missingId = 2131361914;
			// If any lookup returns null, the nested checks fall through to the exception at the
			// end, which names the last id stored in missingId.
			AppBarLayout appBarLayout = (AppBarLayout) y_2.d(view, 2131361914);
			if (appBarLayout != null) {
				missingId = 2131361970;
				Button button = (Button) y_2.d(view, 2131361970);
				if (button != null) {
					missingId = 2131362010;
					MaterialButton materialButton = (MaterialButton) y_2.d(view, 2131362010);
					if (materialButton != null) {
						missingId = 2131362099;
						LinearLayout linearLayout = (LinearLayout) y_2.d(view, 2131362099);
						if (linearLayout != null) {
							// The inflated root is the coordinator itself and fills two binding
							// slots.
							CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
							missingId = 2131362227;
							FloatingActionButton fab = (FloatingActionButton) y_2.d(view, 2131362227);
							if (fab != null) {
								missingId = 2131362404;
								LinearLayout secondLinearLayout = (LinearLayout) y_2.d(view, 2131362404);
								if (secondLinearLayout != null) {
									missingId = 2131362585;
									LinearLayout thirdLinearLayout = (LinearLayout) y_2.d(view, 2131362585);
									if (thirdLinearLayout != null) {
										missingId = 2131362597;
										LinearProgressIndicator progressIndicator = (LinearProgressIndicator) y_2.d(view, 2131362597);
										if (progressIndicator != null) {
											missingId = 2131362623;
											RecyclerView recyclerView = (RecyclerView) y_2.d(view, 2131362623);
											if (recyclerView != null) {
												missingId = 2131362998;
												MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
												if (toolbar != null) {
													binding = new VariantLayoutBinding(coordinatorLayout, appBarLayout, button,
															materialButton, linearLayout, coordinatorLayout, fab, secondLinearLayout,
															thirdLinearLayout, progressIndicator, recyclerView, toolbar);
													setContentView(binding.getCoordinatorRoot());

													// List permissions to request
													final ArrayList<String> permissions = new ArrayList<>();
													// Storage permissions are requested only on API 28
													// and below.
													if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
														permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
														permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
													}
													REQUIRED_PERMISSIONS = permissions.toArray(new String[0]);

													// Click listeners
													((MaterialButton) binding.settingsButton).setOnClickListener(new AttachmentClickListener(this, 0));

													// The add button's listener is set here, but its
													// visibility is decided in showAttachmentsUi; the
													// pick button is shown or hidden here.
													if (listener.canAddAttachments()) {
														binding.addFab.setOnClickListener(new AttachmentClickListener(this, 1));

														// Action 2 reaches the same default branch as action
														// 1 and launches the file picker.
														binding.pickFileButton.setOnClickListener(new AttachmentClickListener(this, 2));
														binding.pickFileButton.setVisibility(View.VISIBLE);

													} else {
														binding.pickFileButton.setVisibility(View.GONE);
													}

													// Setup the custom top toolbar (with back arrow button)
													setSupportActionBar(binding.toolbar);
													// Setup back arrow
													getSupportActionBar().setDisplayHomeAsUpEnabled(true);
													// Add subtitle from listener
													getSupportActionBar().setSubtitle(listener.getSubtitle(this));

													adapter = new AttachmentAdapter(resultRegistry, listener);
													binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
													binding.recyclerView.setItemAnimator(new NoOpItemAnimator());
													// Orientation 1 is vertical, which matches the
													// linear layout manager.
													binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
													binding.recyclerView.setAdapter(adapter);

													boolean needMorePermission = false;
													// On the first missing permission, the whole array
													// is requested and the list stays hidden until
													// AttachmentResultCallback type 1 reports that every
													// permission was granted.
													for (String requiredPermission : REQUIRED_PERMISSIONS) {

														if (ThemeColors.checkSelfPermission(this, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
															permissionLauncher.launch(REQUIRED_PERMISSIONS);
															needMorePermission = true;
															break;
														}
													}

													if (!needMorePermission) {
														showAttachmentsUi();
													}
													// Returning here skips the missing-view exception
													// below.
													return;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			final String resourceName = view.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
	}

	/**
	 * Called once permissions are settled: hides the rationale, shows the add button only when the
	 * delegate allows adding, then reloads the list.
	 */
	public final void showAttachmentsUi() {
		binding.permissionRationale.setVisibility(View.GONE);
		binding.addFab.setVisibility(
				listener.canAddAttachments() ? View.VISIBLE : View.GONE
		);
		refreshAttachments();
	}

	/**
	 * Used by action 0 of AttachmentClickListener; on return, AttachmentResultCallback type 2 may
	 * request the permissions again.
	 */
	public void onClickGoToSettingsApp(View view) {
		final String packageName = getPackageName();
		settingsLauncher.launch(packageName);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(2131623943, menu);
		final MenuItem menuItem = menu.findItem(2131361843);
		menuItem.setIcon(new TintedIconDrawable(
				getApplicationContext(),
				CommunityMaterial.Icon.cmd_cloud_download,
				true
		));
		// The download item shows only while something is pending; refreshAttachments calls
		// invalidateOptionsMenu so this runs again after each reload.
		menuItem.setVisible(pendingAttachments != null && pendingAttachments.size() > 0);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();

		} else if (id == 2131361843) {

			// Check internet
			if (!s0_2.o(this)) {
				// When the first s0_2 check fails, the user only gets a snackbar.
				showSnackbar(2131821183);

			} else if (!s0_2.p(this)) {
				// When the first check passes but the second fails, a confirmation dialog is shown
				// whose positive button uses DialogClickListener(0, this). The dialog is kept in
				// dialogs so onStop can dismiss it.
				final AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
				builder.setTitle(2131821105);
				builder.setMessage(2131820798);
				builder.setPositiveButton(2131821743, new DialogClickListener(0, this));
				builder.setNegativeButton(2131820833, null);
				final Dialog dialog = builder.create();
				dialog.show();
				dialogs.add(dialog);

			} else {
				// When both checks pass, control goes straight to the permission check and the
				// download.
				checkPermissionsThenUpload();
			}

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * If any permission is missing, t0_2.x is called with the coordinator, two strings and
	 * MultiActionListener(9, this), and the method stops. Otherwise the progress bar runs from 0
	 * to the pending count (3 pending gives a max of 3) and the first download starts; with
	 * nothing pending, nothing happens.
	 */
	public final void checkPermissionsThenUpload() {

		for (String requiredPermission : REQUIRED_PERMISSIONS) {

			if (ThemeColors.checkSelfPermission(this, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
				t0_2.x(
                        binding.coordinator,
                        2131821225,
                        2131821224,
                        new MultiActionListener(9, this)
                );
				return;
			}
		}

		if (pendingAttachments.size() > 0) {
			binding.progressIndicator.show();
			binding.progressIndicator.setMax(pendingAttachments.size());
			binding.progressIndicator.setProgress(0);
			uploadNextPending();
		}
	}

    @Override
    public final void onStop() {

        // Hide shown dialogs
        for (Dialog dialog : dialogs) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
        }

        super.onStop();
    }

	/**
	 * Refresh attachments list from {@link AttachmentsDelegate#getAttachments()}.
	 * Automatically updates menu and content view.
	 */
	public final void refreshAttachments() {
		// The delegate's list replaces the adapter items, then pendingAttachments is rebuilt from
		// scratch, so it holds only items from this reload.
		adapter.items = listener.getAttachments();
		pendingAttachments.clear();

		if (adapter.items.size() > 0) {
			pendingAttachments = new ArrayList<>();
			for (Attachment2 attachment : (List<Attachment2>) adapter.items) {
				final File file = attachment.getLocalFile(getApplicationContext());
				Long remoteSize;

				try {
					// An empty or non-numeric remote size becomes null, so only a missing file can
					// mark that item as pending.
					remoteSize = TextUtils.isEmpty(attachment.getRemoteSize()) ? null : Long.valueOf(attachment.getRemoteSize());
				} catch (Exception e) {
					remoteSize = null;
				}

				// An item is pending when its file is missing or the file's length differs from a
				// known remote size. For example, a 1024-byte file with remote size "2048" is
				// pending, while the same file with remote size "" is not.
				if (!file.exists() || (remoteSize != null && !Long.valueOf(file.length()).equals(remoteSize))) {
					pendingAttachments.add(attachment);
				}
			}

			adapter.notifyDataSetChanged();

			binding.recyclerView.setVisibility(View.VISIBLE);
			binding.emptyState.setVisibility(View.GONE);

		} else {
			binding.recyclerView.setVisibility(View.GONE);
			binding.emptyState.setVisibility(View.VISIBLE);
		}

		// Rebuilds the menu so the download item matches the new pending count.
		invalidateOptionsMenu();
	}

	public final void showSnackbar(@StringRes int message) {
		t0_2.t(
				binding.coordinator,
				message,
				Snackbar.LENGTH_SHORT
		);
	}

	/**
	 * Download an attachment from a remote server, report changes to the specified listener.
	 *
	 * @param attachment The attachment to download
	 * @param taskListener The callback to report changes
	 */
	public final void uploadAttachment(@NonNull Attachment2 attachment, AttachmentTaskListener taskListener) {

		// Check if another task is in progress
		if (activeTask != null) {
			return;
		}

		// Credentials come from the current user's company for the delegate's app module and are
		// handed to the download.
		final UserCompanyAuth auth = JobApplication.currentUser.company.getAuth(listener.getAppModule());
		try {
			activeTask = new ValueHolder(
					this,
					attachment.getUrl(),
					attachment.getLocalFile(this),
					new AttachmentTaskCallback(this, attachment, taskListener)
			);

			activeTask.downloadFile(auth);

		} catch (Exception e) {
			// If setting up or starting the download throws, the error is logged, a snackbar is
			// shown, and activeTask is cleared so a later call can start.
			AnalyticsTracker.getInstance();
			AnalyticsTracker.logException(e);

			e.printStackTrace();
			showSnackbar(2131820796);
			activeTask = null;
		}
	}

	public final void uploadNextPending() {
		// An empty queue ends the run: the menu is rebuilt and the progress bar hidden. Otherwise
		// the first item is removed before its download starts, so the queue shrinks by one with
		// each call.
		if (pendingAttachments == null || pendingAttachments.size() == 0) {
			invalidateOptionsMenu();
			binding.progressIndicator.hide();
		} else {
			uploadAttachment(pendingAttachments.remove(0), new ModalCallback(this));
		}
	}
}
