/*
 * Declares the two result callbacks a binder caller delivers to: one for availability checks and
 * one for install requests, each paired with a Status.
 */
package moduleinstall;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import app.parcel.ParcelableBoolInt;
import app.parcel.ParcelableIntBool;

public interface ModuleInstallCallbacks extends IInterface {
  void onAvailabilityResult(Status status, ParcelableIntBool moduleAvailabilityResponse);

  void onInstallResult(Status status, ParcelableBoolInt moduleInstallIntentResponse);
}
