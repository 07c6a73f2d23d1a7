/*
 * Shows one stored intervention read-only and offers its stock and britedex screens from the menu.
 * onCreate checks the layout's required views, binds them, reads the "interventionId" extra into a
 * field, loads the intervention through InterventionDao and attaches a tabbed pager for it; the
 * activity finishes at once if the lookup finds nothing. The menu callbacks reuse that field and
 * query the DAO again on each call, so they see the current stored state. Opening britedex needs
 * the FLUIDTECH module. On-call interventions open directly; the others first run
 * InterventionTypeCheck on a single background thread that is shut down in onDestroy.
 */
package fr.cytelix.solica.interventions.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.callbacks2.MultiCallback;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import databinding.InterventionReadBinding;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.stock.StockActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import fr.cytelix.solica.utils.helpers.UserPermissions;
import fr.cytelix.solica.utils.jobs.JobApplication;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.compat.ErrorLogger;

import app.dao.DatabaseQueries;

import readview.InterventionPagerAdapter;
import readview.InterventionTypeCheck;

import app.badge.AnalyticsTracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.y_2;

import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Read-only screen for one intervention: tabs over a pager, plus menu entries for its stock and
 * britedex screens.
 */
public class InterventionReadActivity extends BaseActivity {

	public static final int DEFAULT_STATE = 0;

	/**
	 * One worker thread, so configuration checks started by repeated menu taps run one after
	 * another in submission order.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public InterventionReadBinding binding;

	/**
	 * Set once in onCreate from the launching intent and read by both menu callbacks.
	 */
	public String interventionId;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated without a parent because the root itself becomes the content view once every
		// required child has been checked.
		View view = getLayoutInflater().inflate(2131558450, null, false);
		// Bind the layout's views; the id of the first missing one is reported
		int missingId = 2131361914;
		if ((AppBarLayout) y_2.d(view, 2131361914) != null) {
			// The inflated root is the coordinator layout itself, so the binding receives it as
			// both its root and its coordinator.
			CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
			missingId = 2131362734;
			TabLayout tabs = (TabLayout) y_2.d(view, 2131362734);
			if (tabs != null) {
				missingId = 2131362998;
				MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
				if (toolbar != null) {
					missingId = 2131363027;
					ViewPager2 pager = (ViewPager2) y_2.d(view, 2131363027);
					if (pager != null) {
						binding = new InterventionReadBinding(coordinatorLayout, coordinatorLayout, tabs, toolbar, pager, 1);
						setContentView(coordinatorLayout);

						Intent intent = getIntent();
						interventionId = intent.getStringExtra("interventionId");

						setSupportActionBar(binding.toolbar);

						// If no intervention matches the id, the activity closes before any title,
						// adapter or tabs are set up.
						Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
						if (intervention == null) {
							finish();
							return;
						}

						if(getSupportActionBar() != null) {
							getSupportActionBar().setDisplayHomeAsUpEnabled(true);
							getSupportActionBar().setTitle(intervention.getTitle());
						}

						// This local shadows the field and takes the id from the loaded entity,
						// which the pager adapter then receives.
						String interventionId = intervention.getIdIntervention();

						InterventionPagerAdapter adapter = new InterventionPagerAdapter(this, interventionId);
						binding.pager.setAdapter(adapter);

						// attach() needs the pager to already have an adapter, which is why
						// setAdapter comes first.
						new TabLayoutMediator(binding.tabs, binding.pager, new MultiCallback(20, this, adapter)).attach();
						// Returning here skips the exception below, which is reached only when one
						// of the four lookups returned null.
						return;
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
	}

	@Override
	protected void onDestroy() {
		// shutdown() still lets an already queued check run, but the executor accepts no new
		// tasks.
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
		// With no matching intervention nothing is inflated, so the menu stays empty.
		if(intervention == null) return true;
		getMenuInflater().inflate(2131623957, menu);


		MenuItem stockItem = menu.findItem(R.id.action_stocks);
		stockItem.setIcon(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_basket, true));
		// The stock entry appears only when some stock was consumed: a total of 0 hides it, 3
		// shows it.
		stockItem.setVisible(intervention.getTotalStockQuantityConsummed() > 0);

		MenuItem britedexItem = menu.findItem(R.id.action_britedex);
		Type type = null;
		// A failed type lookup is logged rather than thrown. The type stays null and the britedex
		// entry is hidden.
		try {
			type = Type.forIntervention(intervention);
		}
		catch (Exception e) {
			ErrorLogger.log(AnalyticsTracker.Companion, e);
		}

		// The britedex entry is offered only for types carrying the "fluid" flag.
		if (type != null && type.hasFlag("fluid")) {
			britedexItem.setIcon(new TintedIconDrawable(this, CommunityMaterial.Icon3.cmd_water, true));
			britedexItem.setVisible(true);
		}
		else {
			britedexItem.setVisible(false);
		}

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Each handled entry yields true. Only the default branch defers to the base class.
		return switch (id) {
			case R.id.action_britedex -> {
				User user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser);
				// Without the FLUIDTECH module, the call below runs and the branch ends without
				// opening anything.
				if (!UserPermissions.hasAppModule(user, AppModule.FLUIDTECH)) {
					t0_2.t(binding.root, 2131822015, -1);
					yield true;
				}

				Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);

				if (intervention == null) {
					yield true;
				}

				// On-call interventions open the britedex screen read-only at once, without the
				// background configuration check.
				if (intervention.isOnCall()) {
					Intent intent = new Intent(this, InterventionCerfasActivity.class);
					// The intent extra passed on is the same string stored in the field during
					// onCreate.
					intent.putExtra("interventionId", getIntent().getStringExtra("interventionId"));
					intent.putExtra("isReadOnly", true);
					startActivity(intent);
					yield true;
				}

				ProgressDialogBuilder progressBuilder = new ProgressDialogBuilder(this);
				MaterialAlertDialogBuilder dialogBuilder = progressBuilder.builder;
				dialogBuilder.setTitle(2131821611);
				progressBuilder.setMessage(2131821109);
				// The progress dialog is not cancelable, so it cannot be dismissed by back or
				// outside taps while the check runs.
				dialogBuilder.setCancelable(false);
				ProgressDialogHelper progress = progressBuilder.build();
				// Checks the intervention's configuration in the background
				Runnable checkConfigurationRunnable = new InterventionTypeCheck(this, progress, 0);
				// Runs the check off the UI thread. It receives this activity and the progress
				// dialog built above.
				executor.execute(checkConfigurationRunnable);

				yield true;
			}
			case R.id.action_stocks -> {
				Intent intent = new Intent(this, StockActivity.class);
				intent.putExtra("interventionId", interventionId);
				// The stock screen is opened read-only, just like this one.
				intent.putExtra("isReadOnly", true);
				startActivity(intent);
				yield true;
			}
			case android.R.id.home -> {
				// The up button simply finishes this activity and returns to whatever screen
				// launched it.
				finish();
				yield true;
			}
			default -> super.onOptionsItemSelected(item);
		};
	}
}
