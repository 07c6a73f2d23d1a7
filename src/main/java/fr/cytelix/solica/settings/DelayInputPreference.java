/*
 * Builds a switch setting whose body lets the user pick a delay from a spinner, the last entry
 * meaning a custom number of minutes typed in a text field. SpinnerSelectionListener kind 2 shows
 * the field row for that last entry and otherwise passes on the chosen unit value. The field's
 * text watcher and EditorDoneListener handle typing and the done key. A saved custom value is held
 * in seconds and displayed in minutes.
 */
package fr.cytelix.solica.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import text.watchers.DispatchingTextWatcher;

import fr.cytelix.solica.R;

import app.ui.AbsenceTypeAdapter;

public final class DelayInputPreference extends IconSwitchSetting {
    /**
     * These views are created in addContent and stay null until it runs, so setContentEnabled and
     * the listeners depend on it having run.
     */
    public Spinner unitSpinner;
    public EditText valueInput;
    public LinearLayout inputRow;
    public final InterventionSettingsFragment fragment;
    /**
     * unitLabels feed the spinner and unitValues hold the matching values. Both are indexed by
     * spinner position, and the last index is the custom entry.
     */
    public final String[] unitLabels;
    public final int selectedUnit;
    public final String[] unitValues;
    public final String savedValue;
    public final boolean showSaved;

    @Override
    public final void addContent(LinearLayout parent)
    {
        parent.setOrientation(LinearLayout.VERTICAL);
        Context ctx = parent.getContext();
        int margin = ctx.getResources().getDimensionPixelSize(R.dimen.settings_item_margin);
        // Mode 0 is Spinner.MODE_DIALOG, so the choices open in a dialog.
        this.unitSpinner = new Spinner(ctx, 0);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        ViewGroup.MarginLayoutParams spinParams = new LinearLayout.LayoutParams(-1, -2);
        spinParams.setMargins(0, margin, 0, margin);
        this.unitSpinner.setLayoutParams(spinParams);
        AbsenceTypeAdapter unitAdapter = new AbsenceTypeAdapter(ctx, this.unitLabels);
        this.unitSpinner.setAdapter(unitAdapter);
        // A negative selectedUnit leaves the spinner on its first entry.
        if (this.selectedUnit >= 0)
        {
            this.unitSpinner.setSelection(this.selectedUnit, false);
        }

        this.unitSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(2, this));
        parent.addView(this.unitSpinner);
        this.inputRow = new LinearLayout(ctx);
        this.inputRow.setOrientation(LinearLayout.HORIZONTAL);
        this.inputRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // The custom value row is only shown when the last choice is selected
        this.inputRow.setVisibility(this.unitValues.length - 1 == this.selectedUnit ? View.VISIBLE : View.GONE);
        TextView label = new TextView(ctx);
        label.setText(R.string.tas_frequency);
        label.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.inputRow.addView(label);
        this.valueInput = new EditText(ctx);
        this.valueInput.setSingleLine(true);
        this.valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.valueInput.setOnEditorActionListener(new EditorDoneListener(this, ctx));
        ViewGroup.MarginLayoutParams inputParams = new LinearLayout.LayoutParams(-2, -2);
        inputParams.setMargins(margin, 0, margin, 0);
        this.valueInput.setLayoutParams(inputParams);
        // With a non-empty saved value and showSaved set, the spinner is moved to the custom entry
        // regardless of selectedUnit.
        if (!TextUtils.isEmpty(this.savedValue) && this.showSaved)
        {
            this.unitSpinner.setSelection(this.unitValues.length - 1, false);

            try
            {
                // The saved value is in seconds, the field shows minutes
                int savedNumber = Integer.valueOf(this.savedValue).intValue() / 60;
                this.valueInput.setText(String.valueOf(savedNumber));
            }
            catch (Exception ignored)
            {
            }
        }

        // Added after setText, so filling in the saved value is not seen by the watcher.
        this.valueInput.addTextChangedListener(new DispatchingTextWatcher(7, this));
        this.inputRow.addView(this.valueInput);
        TextView minutesLabel = new TextView(ctx);
        minutesLabel.setText(R.string.tas_minute_param);
        minutesLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.inputRow.addView(minutesLabel);
        parent.addView(this.inputRow);
    }

    @Override
    public final void setContentEnabled(boolean enabled)
    {
        this.unitSpinner.setEnabled(enabled);
        this.valueInput.setEnabled(enabled);
    }

    public DelayInputPreference(InterventionSettingsFragment context, String title, CommunityMaterial.Icon icon, boolean checked, PreferenceToggleListener toggleListener, String[] unitLabels, int selectedUnit, String[] unitValues, String primaryValue, boolean showSaved) {
        super(title, icon, checked, toggleListener);
        this.fragment = context;
        this.unitLabels = unitLabels;
        this.selectedUnit = selectedUnit;
        this.unitValues = unitValues;
        this.savedValue = primaryValue;
        this.showSaved = showSaved;
    }
}
