/*
 * Builds a setting card with a label, a dialog-mode spinner, and a footer pairing a summary text
 * with a bold, all-caps action button. A spinner selection goes through SpinnerSelectionListener
 * kind 3, which stores the position in selectedIndex and forwards it to listener. The constructor
 * leaves entries, listener and clickListener unset, so callers assign them before fillDetails
 * runs.
 */
package fr.cytelix.solica.settings;

import android.graphics.Typeface;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;


import fr.cytelix.solica.R;

import java.io.Serializable;

import app.ui.AbsenceTypeAdapter;
import app.ui.RecordCardBinder;

public final class SpinnerActionPreference extends RecordCardBinder {
    public int selectedIndex;
    public ChoiceListener listener;
    public View.OnClickListener clickListener;
    /**
     * Created by fillDetails and kept so the footer text can be updated afterwards.
     */
    public TextView summaryText;
    public String[] entries;

    @Override
    public final void fillDetails(LinearLayout container)
    {
        Context binder = container.getContext();
        container.setOrientation(LinearLayout.VERTICAL);
        View labelView = this.createLabel(binder);
        labelView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        container.addView(labelView);
        Spinner spinner = new Spinner(binder, 0);
        spinner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        AbsenceTypeAdapter adapter = new AbsenceTypeAdapter(binder, this.entries);
        spinner.setAdapter(adapter);
        // A negative index leaves the spinner on its first entry.
        if (this.selectedIndex >= 0)
        {
            spinner.setSelection(this.selectedIndex, false);
        }

        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(3, this));
        container.addView(spinner);
        LinearLayout footer = new LinearLayout(binder);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        footer.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(footer);
        this.summaryText = new TextView(binder);
        this.summaryText.setTextSize(12.0F);
        LinearLayout.LayoutParams summaryParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // Weight 1 lets the summary take the footer's remaining width, pushing the action button
        // to the end.
        summaryParams.weight = 1.0F;
        this.summaryText.setLayoutParams(summaryParams);
        footer.addView(this.summaryText);
        TextView actionButton = new TextView(binder);
        actionButton.setAllCaps(true);
        actionButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        actionButton.setText(R.string.aop_action);
        // clickListener is read at this moment, so assigning it after fillDetails does not reach
        // the button.
        actionButton.setOnClickListener(this.clickListener);
        actionButton.setTextSize(12.0F);
        actionButton.setTypeface(null, Typeface.BOLD);
        footer.addView(actionButton);
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, the theme attribute resolves to the resource it points to, whose
        // id becomes the button's background.
        binder.getTheme().resolveAttribute(R.attr.SelectableItemBackground, outValue, true);
        actionButton.setBackgroundResource(outValue.resourceId);
    }


    public SpinnerActionPreference(Object title, Serializable data) {
        super(title, data);
    }
}
