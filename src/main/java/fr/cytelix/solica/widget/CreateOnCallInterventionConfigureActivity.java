/*
 * Lets the user configure a home-screen widget for creating an on-call intervention, and saves the
 * choice for the widget provider. onCreate reads the widget id from the launching intent. It then
 * loads the users matching the current user's email, keeps those flagged "on-call" and offers
 * their company names in a dropdown. Selection, switch and button events go to listener objects
 * built with this activity. saveWidgetConfig writes one pipe-joined string per widget id into a
 * private preferences file, which CreateOnCallInterventionWidgetProvider reads back; a null config
 * deletes the entry.
 */
package fr.cytelix.solica.widget;

import app.dao.DatabaseQueries;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.ViewStringHelpers;
import app.ui.ListenerHost;

import fr.cytelix.basemodule.controller.entity.ItemSelectionListener;
import fr.cytelix.fluidtech.fragment.step.CheckChangeListener;
import fr.cytelix.fluidtech.fragment.step.ItemClickHandler;
import fr.cytelix.solica.interventions.process.components.video.ActionClickListener;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.ui.binding.ActivityTaskBinding;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

import config.WidgetConfig;

import top.defaults.colorpicker.ColorPickerView;

public class CreateOnCallInterventionConfigureActivity extends ListenerHost
{
	public static final int DEFAULT_WIDGET_ID = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Id of the widget being configured; stays at the invalid value unless the intent extras
	 * supply one.
	 */
	public int appWidgetId = DEFAULT_WIDGET_ID;

	public ActivityTaskBinding binding;
	public User onCallUser;
	public int selectedIndex = -1;
	public ArrayList users;

	@Override
	public final void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before anything else so that every early exit below, including finish(), reports a
		// cancelled configuration to the widget host, which then discards the new widget.
		setResult(RESULT_CANCELED);

		// bindViews throws NullPointerException if the inflated layout lacks any required view, so
		// a mismatched layout fails here rather than at first use.
		binding = bindViews(getLayoutInflater().inflate(2131558434, null, false));
		setContentView(binding.getRoot());

		((Button) binding.actionButton).setOnClickListener(new ActionClickListener(6, this));

		binding.switchView.setOnCheckedChangeListener(new CheckChangeListener(6, this));

		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setTitle(2131822027);
		Intent callerIntent = getIntent();
		Bundle extras = callerIntent.getExtras();
		if(extras != null)
		{
			// A missing extra yields the invalid id as default, so the next check treats it the
			// same as having no extras at all.
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			finish();
			return;
		}

		// Without a signed-in user there is nothing to query; the screen shows an error but stays
		// open, still reporting cancellation.
		CurrentUser cUser = JobApplication.currentUser;
		if(cUser == null)
		{
			showError(2131822030);
			return;
		}

		// Several user records can match one email; only those carrying the on-call flag can be
		// chosen, and null entries are skipped.
		ArrayList<User> list = DatabaseQueries.findUsersByEmail(cUser.email);
		ArrayList<User> onCalls = new ArrayList<>();
		for(User user : list)
		{
			if(user != null && user.hasFlag("on-call"))
			{
				onCalls.add(user);
			}
		}

		// An empty list leaves nothing to pick, so an error is shown instead of an empty dropdown.
		if(onCalls.size() == 0)
		{
			showError(2131822028);
			return;
		}

		// Labels keep onCalls' order, so a dropdown position indexes the same user in the list
		// handed to the click handler.
		String[] users = new String[onCalls.size()];
		for(int index = 0; index < onCalls.size(); index++)
		{
			users[index] = onCalls.get(index).companyName;
		}
		ArrayAdapter adapter = new ArrayAdapter(this, 2131558741, users);
		binding.userField.setAdapter(adapter);
		binding.userField.setOnItemClickListener(new ItemClickHandler(1, this, onCalls));
		binding.typeField.setOnItemClickListener(new ItemSelectionListener(11, this));

		((ColorPickerView) binding.colorPicker).setVisibility(binding.switchView.isChecked()? View.VISIBLE : View.GONE);
		// The content section starts hidden; the color picker's visibility above follows the
		// switch's initial state.
		binding.contentLayout.setVisibility(View.GONE);
	}

	// Looks up every required child view, failing on the first one that is missing
	private static ActivityTaskBinding bindViews (View view)
	{
		// missingId is advanced before each lookup, so on failure it names the view that was not
		// found; the lookups feed the binding constructor in argument order.
		int missingId = 2131361914;
		AppBarLayout appBarLayout = (AppBarLayout) y_2.d(view, 2131361914);
		if(appBarLayout != null)
		{
			missingId = 2131361928;
			MaterialAutoCompleteTextView firstField = (MaterialAutoCompleteTextView) y_2.d(view, 2131361928);
			if(firstField != null)
			{
				missingId = 2131361946;
				MaterialAutoCompleteTextView secondField = (MaterialAutoCompleteTextView) y_2.d(view, 2131361946);
				if(secondField != null)
				{
					missingId = 2131362021;
					Button button = (Button) y_2.d(view, 2131362021);
					if(button != null)
					{
						missingId = 2131362088;
						ColorPickerView colorPicker = (ColorPickerView) y_2.d(view, 2131362088);
						if(colorPicker != null)
						{
							missingId = 2131362452;
							LinearLayout linearLayout = (LinearLayout) y_2.d(view, 2131362452);
							if(linearLayout != null)
							{
								missingId = 2131362657;
								WidgetScrollView scrollView = (WidgetScrollView) y_2.d(view, 2131362657);
								if(scrollView != null)
								{
									missingId = 2131362732;
									SwitchMaterial switchView = (SwitchMaterial) y_2.d(view, 2131362732);
									if(switchView != null)
									{
										missingId = 2131362785;
										TextInputLayout firstLayout = (TextInputLayout) y_2.d(view, 2131362785);
										if(firstLayout != null)
										{
											missingId = 2131362838;
											TextInputLayout secondLayout = (TextInputLayout) y_2.d(view, 2131362838);
											if(secondLayout != null)
											{
												missingId = 2131362960;
												TextView firstText = (TextView) y_2.d(view, 2131362960);
												if(firstText != null)
												{
													missingId = 2131362961;
													TextView secondText = (TextView) y_2.d(view, 2131362961);
													if(secondText != null)
													{
														missingId = 2131362998;
														MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
														if(toolbar != null)
														{
															return new ActivityTaskBinding((CoordinatorLayout) view, appBarLayout, firstField, secondField,
																button, colorPicker, linearLayout, scrollView, switchView, firstLayout, secondLayout,
																firstText, secondText, toolbar);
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
				}
			}
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * Swaps the form for an error message: the message is shown while the user section, content
	 * and hint are hidden; the activity stays open and its result is unchanged.
	 */
	public final void showError (int message)
	{
		binding.errorText.setText(message);
		binding.errorText.setVisibility(View.VISIBLE);
		binding.userLayout.setVisibility(View.GONE);
		binding.contentLayout.setVisibility(View.GONE);
		binding.hintText.setVisibility(View.GONE);
	}

	// Write the config to the SharedPreferences object for this widget
	public static void saveWidgetConfig (Context context, int appWidgetId, WidgetConfig config)
	{
		// The file name and the "widget_" key prefix must match those read in
		// CreateOnCallInterventionWidgetProvider.updateWidget, or saved widgets show as empty.
		SharedPreferences.Editor prefs = context
			.getSharedPreferences("fr.cytelix.solica.widget.CreateOnCallInterventionConfigureActivity", Context.MODE_PRIVATE).edit();
		// The provider passes null here when widgets are deleted.
		if(config == null)
		{
			prefs.remove("widget_" + appWidgetId);
		}
		else
		{
			String key = ViewStringHelpers.concatInt("widget_", appWidgetId);
			Integer i = config.color;
			// Only the RGB bits are kept, so alpha is dropped: 0xFF3366CC becomes "#3366CC", which
			// Color.parseColor reads back as opaque; a null color becomes an empty fourth field.
			String colorStr = i != null ? String.format("#%06X", Integer.valueOf(0xFFFFFF & i)) : "";
			// The provider splits on the pipe and reads target, company, typeId and color by
			// position, so this order must not change.
			prefs.putString(key, TextUtils.join("|", new String[] { config.target, config.company, config.typeId,
				colorStr }));
		}

		// apply() writes to disk in the background but updates the in-memory preferences at once,
		// so a provider update in the same process sees the new value.
		prefs.apply();
	}

}
