/*
 * Drives a signed-in main screen through the logout menu entry and its confirmation dialog, then
 * follows the chain of screens that starts. SignedIn.mainScreen supplies the main-screen intent
 * with exactly one account on the device, and SignedIn.nextStarted polls the main looper for each
 * next screen, since the work may finish on other threads. Order matters: the dialog is read only
 * after the looper runs, and the start screen is built from the restart intent so that its own
 * next screen can be read.
 */
package fr.cytelix.solica.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import fr.cytelix.solica.R;
import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.users.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The drawer's logout entry asks for confirmation; on yes the account is removed from
 * the device and the app restarts, and the start screen then sends the user to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void loggingOutRemovesTheAccountAndReturnsToSignIn() throws Exception {
        DrawerActivity main = Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup().get();
        assertEquals(1, AccountManager.get(main).getAccounts().length);

        // The entry is found by its numeric menu id, and the next line pins that id to the logout
        // title, so a renumbered menu fails there.
        MenuItem logout = main.binding.navigationView.getMenu().findItem(2002);
        assertEquals(main.getString(R.string.logout), logout.getTitle().toString());
        main.onNavigationItemSelected(logout);
        // Runs the posted work so the confirmation dialog exists before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent restart = SignedIn.nextStarted(main);
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // Checked only after the restart was seen, so the count has gone from one to zero.
        assertEquals(0, AccountManager.get(main).getAccounts().length);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        // With no account left, the start screen sends the user to sign-in instead of to the main
        // screen.
        assertEquals(AuthenticatorActivity.class.getName(), SignedIn.nextStarted(splash).getComponent().getClassName());
    }


}
