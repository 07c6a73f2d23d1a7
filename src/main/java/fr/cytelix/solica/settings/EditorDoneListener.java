/*
 * Handles the done key of a DelayInputPreference's minutes field by hiding the soft keyboard and
 * clearing the field's focus.
 */
package fr.cytelix.solica.settings;

import android.view.inputmethod.EditorInfo;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final DelayInputPreference delayPreference;
    public final Context context;


    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Other actions than done return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
            // The window token comes from the field itself. HIDE_NOT_ALWAYS hides the keyboard
            // unless it was shown forced.
            imm.hideSoftInputFromWindow(this.delayPreference.valueInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.delayPreference.valueInput.clearFocus();
            // Returning true consumes the action, so the default done handling does not also run.
            return true;
        }
        return false;
    }

    public EditorDoneListener(DelayInputPreference delayPreference, Context context) {
        this.delayPreference = delayPreference;
        this.context = context;
    }
}
