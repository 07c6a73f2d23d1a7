/*
 * Robolectric tests that sign in with SignedIn.mainScreen, then ask the app's authenticator
 * service for one module's token through AccountAuthenticatorCall. Each test compares the answer
 * with what N5_2.v returns for the same UserCompanyAuth before and after the call. SOLI starts
 * with a non-null value, and FLUIDTECH starts with null.
 */
package fr.cytelix.authenticator.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import account.UserCompanyAuth;

import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.utils.AuthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account authenticator exchanges the stored token for a new one (GET /refresh/{token}), or signs in again for a module without one. */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

    @Test
    public void storedTokenIsRefreshed() throws Exception {
        SignedIn.mainScreen();
        Application app = RuntimeEnvironment.getApplication();
        UserCompanyAuth soli = JobApplication.currentUser.credentials.getAuth(AppModule.SOLI);
        String old = N5_2.v(app, soli);
        assertNotNull(old);

        // The answer must differ from the value read before the call, and N5_2.v must return the
        // answer afterwards.
        String fresh = AccountAuthenticatorCall.getAuthToken(soli);
        assertNotEquals(old, fresh);
        assertEquals(fresh, N5_2.v(app, soli));
        // Decoding the token checks that the authenticator answered for the module it was asked
        // about.
        assertEquals(AppModule.SOLI, AuthUtils.decodeToken(fresh).getAppModule());
    }

    @Test
    public void moduleWithoutTokenSignsInAgainWithTheStoredPassword() throws Exception {
        SignedIn.mainScreen();
        Application app = RuntimeEnvironment.getApplication();
        UserCompanyAuth fluid = JobApplication.currentUser.credentials.getAuth(AppModule.FLUIDTECH);
        assertNull(N5_2.v(app, fluid));

        // Because the value before was null, the token comes from a new sign-in and not from an
        // exchange.
        String token = AccountAuthenticatorCall.getAuthToken(fluid);
        assertNotNull(token);
        assertEquals(token, N5_2.v(app, fluid));
        assertEquals(AppModule.FLUIDTECH, AuthUtils.decodeToken(token).getAppModule());
    }
}
