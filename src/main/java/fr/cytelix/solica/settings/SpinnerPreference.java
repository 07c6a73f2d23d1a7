/*
 * Builds a setting card with a label and a dialog-mode spinner over entries, reporting selections
 * to listener through SpinnerSelectionListener.
 */
package fr.cytelix.solica.settings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mikepenz.iconics.typeface.IIcon;

import java.io.Serializable;

import app.ui.AbsenceTypeAdapter;
import app.ui.RecordCardBinder;

public class SpinnerPreference extends RecordCardBinder {
    public Spinner spinner;
    public final String[] entries;
    /**
     * Fixed at construction; later selections in the spinner are not written back here.
     */
    public final int selectedIndex;
    public ChoiceListener listener;


    @Override
    public final void fillDetails(LinearLayout container)
    {
        container.setOrientation(LinearLayout.VERTICAL);
        Context context = container.getContext();
        View labelView = this.createLabel(context);
        labelView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        container.addView(labelView);
        this.spinner = new Spinner(context, 0);
        this.spinner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        container.addView(this.spinner);
        AbsenceTypeAdapter adapter = new AbsenceTypeAdapter(context, this.entries);
        this.spinner.setAdapter(adapter);
        // Select the initial entry without triggering the listener
        if (this.spinner != null && this.selectedIndex >= 0)
        {
            this.spinner.setOnItemSelectedListener(null);
            this.spinner.setSelection(this.selectedIndex, false);
            // Kind 0 calls listener only when it is non-null.
            this.spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
        }

        // Kind 1 calls listener without a null check, so it is installed only here, where listener
        // is known to be set. It replaces the kind 0 listener set just above.
        if (this.listener != null)
        {
            this.spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
        }
    }

    public SpinnerPreference(String title, IIcon icon, String[] entries, int selectedIndex, ChoiceListener listener) {
        // The icon must be Serializable, or this cast throws ClassCastException.
        super(title, (Serializable) icon);
        this.entries = entries;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }
}
