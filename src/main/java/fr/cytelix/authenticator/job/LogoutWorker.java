/*
 * Background WorkManager job that tells the server a user has logged out, using the userToken and
 * deviceId read from its input data when it is constructed.
 */
package fr.cytelix.authenticator.job;

import app.badge.AnalyticsTracker;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cytelix.solica.utils.service.ApiClientFactory;

public class LogoutWorker extends Worker {

	public final String userToken, deviceId;

	public LogoutWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
		this.userToken = getInputData().getString("userToken");
		this.deviceId = getInputData().getString("deviceId");
	}

	@NonNull
	@Override
	public final Result doWork() {
		// The device string sent is manufacturer, model and deviceId joined by pipes, for example
		// "M|D|42". The call runs synchronously through execute() on the worker thread.
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;

		try {
			ApiClientFactory.createApi(getApplicationContext()).logout(
					"Bearer " + userToken,
					manufacturer + "|" + model + "|" + deviceId
			).execute();

		} catch (Exception e) {
			AnalyticsTracker.getInstance();
			AnalyticsTracker.logException(e);
		}

		// Success is returned even after an exception has been logged, so WorkManager never
		// retries a failed logout.
		return Result.success();
	}
}
