package fr.cytelix.solica.settings;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Closes the keyboard and drops focus when the delay field's Done action fires.
 */
public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final DelayInputPreference delayPreference;
    public final Context context;


    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // 6 is EditorInfo.IME_ACTION_DONE; other actions return false for default handling.
        if (actionId == 6)
        {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
            // 2 is HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(this.delayPreference.valueInput.getWindowToken(), 2);
            this.delayPreference.valueInput.clearFocus();
            return true;
        }
        return false;
    }

    public EditorDoneListener(DelayInputPreference delayPreference, Context context) {
        this.delayPreference = delayPreference;
        this.context = context;
    }
}
