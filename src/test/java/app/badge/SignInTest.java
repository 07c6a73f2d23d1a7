package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.cytelix.authenticator.api.SignInRequestException;
import fr.cytelix.solica.users.AppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: sign-in sends the e-mail and password to the account host (the stand-in backend,
 * stubs/server.py, that the build's tests point the hosts at) and keeps the token it answers; a
 * wrong password is refused with the server's 403, the code on which the sign-in tries the next
 * module.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInGetsATokenAndAWrongPasswordIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = SessionApi.userSignIn(app, "tech@example.com", "tech1234", "", AppModule.SOLI);
        assertFalse(token.isEmpty());
        try {
            SessionApi.userSignIn(app, "tech@example.com", "wrong", "", AppModule.SOLI);
            fail("a wrong password signed in");
        } catch (SignInRequestException e) {
            assertEquals(403, e.getResponseCode());
        }
    }
}
