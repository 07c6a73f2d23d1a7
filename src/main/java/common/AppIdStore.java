package common;

import analytics.AnalyticsLogger;
import analytics.AnalyticsProvider;

import async.CallbackRelay;

import compat.DrawableCompat;
import compat.ThemeColors;

import deps.Dependency;

import events.EventSink;

import instance.InstanceId;

import provider.InstanceIdProvider;

import tutorial.TutorialControl;

import app.ui.MultiActionListener;

import widget.FadeView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import fr.cytelix.basemodule.utils.BaseTools.Pref;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.C_2;

/**
 * What storage holds depends on the constructor. Each method casts it to the type it needs, so a
 * method called on a differently built instance throws ClassCastException.
 */
public final class AppIdStore implements InstanceIdProvider, TutorialControl, EventSink, retrofit2.k_2 {

	public Object storage;

	public AppIdStore(Object storage) {
		this.storage = storage;
	}

	/** Clears the stored state when the app was restored from a backup. */
	public AppIdStore(Context context) {
		// The marker file lives in the no-backup directory. A missing marker alongside non-empty
		// preferences means the preferences were restored from a backup.
		this.storage = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
		Object lA = ThemeColors.lock;
		File lSession = DrawableCompat.getNoBackupFilesDir(context);
		File lCookie = new File(lSession, "com.google.android.gms.appid-no-backup");
		if (!lCookie.exists()) {
			try {
				// createNewFile returns false if the file already exists, so only the call that
				// creates the marker can clear state.
				if (lCookie.createNewFile()) {
					boolean lEmpty;
					synchronized (this) {
                        SharedPreferences lPlace = (SharedPreferences) storage;
						Map lAll = lPlace.getAll();
						lEmpty = lAll.isEmpty();
					}
					if (!lEmpty) {
						Log.i("FirebaseMessaging", "App restored, clearing state");
						synchronized (this) {
                            SharedPreferences lPlace = (SharedPreferences) storage;
                            SharedPreferences.Editor lEditor = lPlace.edit();
							lEditor.clear();
							// commit writes synchronously, so the cleared state is stored before
							// the constructor returns.
							lEditor.commit();
						}
					}
				}
			} catch (IOException e) {
				// On failure no marker exists, and the check runs again on the next construction.
				if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
					String msg = e.getMessage();
					Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + msg);
				}
			}
		}
	}

	public AppIdStore(Dependency c) {
		this.storage = c;
	}

	@Override
	public void hideTutorial() {
		androidx.work.u_2 lInterventions = ((FadeView) ((MultiActionListener) this.storage).target).interventions;
		// The skip flag is stored before the view is hidden and detached.
		Z3_2.k(((Activity) lInterventions.b), BaseTools.Pref.TutoSkipped, true);
		lInterventions.d();
		((FadeView) ((MultiActionListener) this.storage).target).setVisibility(View.GONE);
		View lParent = ((FadeView) ((MultiActionListener) this.storage).target);
		// Detaching happens only when the view is still attached to a parent.
		if (((View) lParent).getParent() != null) {
				((ViewGroup) ((View) lParent).getParent()).removeView(((View) lParent));
			}

		((FadeView) ((MultiActionListener) this.storage).target).getClass();
	}

	@Override
	public void logEvent(Bundle bundle) {
		((AnalyticsLogger) ((AnalyticsProvider) this.storage)).log("clx", "_ae", bundle);
	}

	@Override
	public Object g(C_2 responseAdapter) {
		retrofit2.m_2 lCallPromise = new retrofit2.m_2(responseAdapter);
		responseAdapter.F(new CallbackRelay(1, this, lCallPromise));
		return lCallPromise;
	}

	@Override
	public Type d() {
		return (Type) this.storage;
	}

	@Override
	public Object getInstanceId() {
		InstanceId lId = (InstanceId) ((InstanceIdProvider) this.storage).getInstanceId();
		// A null instance id is rejected with NullPointerException, never returned.
		if (lId == null) {
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}
		return lId;
	}

	public AppIdStore() {}
}
