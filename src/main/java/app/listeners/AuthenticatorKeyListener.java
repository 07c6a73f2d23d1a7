/*
 * Lets the Enter key on the authenticator input submit the login: on key release it hides the soft
 * keyboard for the input field's window and calls attemptLogin.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fr.cytelix.solica.users.AuthenticatorActivity;

public final class AuthenticatorKeyListener implements View.OnKeyListener
{
    public final AuthenticatorActivity activity;

    public AuthenticatorKeyListener(AuthenticatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        AuthenticatorActivity activity = this.activity;

        // Enter key released
        boolean isEnterKey = keyCode == 66 && event.getAction() == 1;
        if(isEnterKey)
        {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.binding.inputField.getWindowToken(), 0);
            activity.attemptLogin();
        }
        // Returning true marks the Enter release as consumed; every other key event, including
        // Enter's key-down, returns false and goes on to normal handling.
        return isEnterKey;
    }
}
