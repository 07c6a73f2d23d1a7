package fr.cytelix.authenticator.users;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import auth.AccountAuthenticator;

public class CytelixAuthenticatorService extends Service {

	/**
	 * A new authenticator is built on each bind, and its binder is returned.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		final AccountAuthenticator authenticator = new AccountAuthenticator(this);
		return authenticator.getIBinder();
	}
}
