package fr.cytelix.authenticator.users;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import account.UserCompanyAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the system's AccountManager does on getAuthToken for an account type whose authenticator
 * keeps its own tokens (customTokens): binds the app's authenticator service and asks it, with the
 * options N5_2.l gives. (Robolectric's AccountManager only returns the tokens it stores.)
 */
public final class AccountAuthenticatorCall {
    private AccountAuthenticatorCall() {
    }

    /** The token the app's authenticator answers for the user, company and module. */
    public static String getAuthToken(UserCompanyAuth auth) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Account account = N5_2.g(app, auth.getAccount());
        String type = String.format("%1$s.%2$s.%3$s", "Full access", auth.getAppModule().getBase64ClientId(), auth.companyId);
        Bundle options = new Bundle();
        options.putString("company", auth.companyId);
        options.putString("appModule", auth.getAppModule().name());
        options.putString("refresh", AccountManager.get(app).peekAuthToken(account, type));
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(CytelixAuthenticatorService.class)
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        Bundle[] answer = new Bundle[1];
        authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                answer[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                throw new AssertionError("authenticator error " + errorCode + ": " + errorMessage);
            }
        }, account, type, options);
        return answer[0] == null ? null : answer[0].getString(AccountManager.KEY_AUTHTOKEN);
    }
}
