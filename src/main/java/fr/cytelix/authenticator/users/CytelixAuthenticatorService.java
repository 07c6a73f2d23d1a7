/*
 * Android service whose binder comes from a ZenAuthenticator; each onBind call builds a new
 * authenticator around this service and returns its IBinder.
 */
package fr.cytelix.authenticator.users;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.auth.ZenAuthenticator;

public class CytelixAuthenticatorService extends Service {

	@Override
	public final IBinder onBind(Intent intent) {
		final ZenAuthenticator authenticator = new ZenAuthenticator(this);
		return authenticator.getIBinder();
	}
}
