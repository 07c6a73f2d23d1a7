/*
 * Screen for picking the reason an intervention is refused. onCreate first checks the intervention
 * id extra and the stored intervention, then binds the layout. It fills reasons from the
 * intervention type's JSON list plus a final free-text option. The dropdown and the text field
 * then get listeners, and updateSubmitButton enables the submit button only when getSelectedReason
 * yields non-empty text.
 */
package fr.cytelix.solica.controller.intervention;

import app.ui.binding.DrawPdfScreenBinding;
import app.clicks.ClickHandler;
import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;

import text.watchers.DispatchingTextWatcher;
import fr.cytelix.basemodule.controller.entity.ItemSelectionListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.utils.JsonValue;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

/**
 * Class InterventionRefusedActivity
 * <p>
 * A class that represents an activity for intervention refuse.
 */
public class InterventionRefusedActivity extends BaseActivity
{
	public static final int INITIAL_INDEX = -1 + 1;
	public DrawPdfScreenBinding binding;
	public String interventionId;
	/**
	 * Reason labels shown in the dropdown; the last entry is always the appended free-text option,
	 * whose index getSelectedReason treats specially.
	 */
	public final ArrayList<String> reasons = new ArrayList<>();
	/**
	 * Position of the chosen reason in reasons; any negative value means nothing is chosen yet.
	 */
	public int selectedIndex = -1;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing or empty extra shows a message on the content view and finishes; the return
		// stops the rest of onCreate from running without an id.
		if ((getIntent() != null) && (!TextUtils.isEmpty(getIntent().getStringExtra("interventionId")))) {
			interventionId = getIntent().getStringExtra("interventionId");
		} else {
			t0_2.t(findViewById(android.R.id.content), 2131821540, 0);
			finish();
			return;
		}

		Intervention mIntervention = InterventionDao.findInterventionByIdIntervention(interventionId);
		if (mIntervention == null) {
			t0_2.t(findViewById(android.R.id.content), 2131821540, 0);
			finish();
			return;
		}

		// Bind the layout views, failing on the first required one that is missing
		View view = getLayoutInflater().inflate(2131558460, null, false);
		// Holds the ID being looked up at each step, so when a lookup fails the exception names
		// that view.
		int missingId = 2131361912;
		AppBarLayout appBarLayout = (AppBarLayout) y_2.d(view, 2131361912);
		if (appBarLayout != null) {
			missingId = 2131361942;
			MaterialAutoCompleteTextView reasonsView = (MaterialAutoCompleteTextView) y_2.d(view, 2131361942);
			if (reasonsView != null) {
				missingId = 2131362012;
				Button submitButton = (Button) y_2.d(view, 2131362012);
				if (submitButton != null) {
					CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
					missingId = 2131362814;
					TextInputLayout reasonLayout = (TextInputLayout) y_2.d(view, 2131362814);
					if (reasonLayout != null) {
						missingId = 2131362828;
						TextInputLayout otherReasonLayout = (TextInputLayout) y_2.d(view, 2131362828);
						if (otherReasonLayout != null) {
							missingId = 2131362998;
							MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
							if (toolbar != null) {
								binding = new DrawPdfScreenBinding(coordinatorLayout, appBarLayout, reasonsView,
										submitButton, coordinatorLayout, reasonLayout, otherReasonLayout, toolbar);
							}
						}
					}
				}
			}
		}
		// binding stays null exactly when one of the lookups returned null.
		if (binding == null) {
			String resourceName = view.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		setContentView(binding.getCoordinatorLayout());

		((Button) binding.actionButton).setOnClickListener(new ClickHandler(17, this));

		setSupportActionBar((MaterialToolbar) binding.toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(2131821819);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		Type type = Type.forIntervention(mIntervention);
		if (type != null) {
			JsonValue refusedReasons = type.refusedReasons;
			if (refusedReasons != null) {
				// Any parsing error is logged and the reasons already added are kept: for ["A",
				// {}] the object fails getAsString, leaving only A.
				try {
					JsonArray json = refusedReasons.getJsonElement().getAsJsonArray();
					for (int i = 0; i < json.size(); i++) {
						reasons.add(json.get(i).getAsString());
					}
				} catch (Exception e) {
					ErrorLogger.logError(AnalyticsTracker.Companion, e);
				}
			}
		}
		// Appended whatever the parsing outcome, so reasons holds at least one entry and the
		// free-text option always sits at the last index.
		reasons.add(getString(2131821756));

		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 2131558741, reasons);
		((MaterialAutoCompleteTextView) binding.bodyView).setAdapter(adapter);

		((MaterialAutoCompleteTextView) binding.bodyView).setOnItemClickListener(new ItemSelectionListener(12, this));
		((TextInputLayout) binding.thirdView).getEditText().addTextChangedListener(new DispatchingTextWatcher(5, this));

		// selectedIndex starts at -1, so this first call finds no reason and disables the button.
		updateSubmitButton(false);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Up navigation closes the screen; the superclass is still called for every item.
		if (item.getItemId() == android.R.id.home) finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns null when nothing is chosen, the trimmed free text when the last entry is chosen,
	 * and otherwise the label. With reasons [A, B, other], index 1 gives B, and index 2 with the
	 * text "  x " gives x.
	 */
	public final String getSelectedReason()
	{
		if (selectedIndex < 0) return null;
		if (selectedIndex == reasons.size() - 1) {
			return ((TextInputLayout) binding.thirdView).getEditText().getText().toString().trim();
		} else {
			return reasons.get(selectedIndex);
		}
	}

	public final void updateSubmitButton(boolean force)
	{
		// force enables the button without checking for a reason.
		if (force) {
			((Button) binding.actionButton).setEnabled(true);
			return;
		}

		boolean isValid = !TextUtils.isEmpty(getSelectedReason());
		((Button) binding.actionButton).setEnabled(isValid);
	}
}
