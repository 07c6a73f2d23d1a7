/*
 * Receives incoming binder transactions for the module install callback interface and turns each
 * transaction code into a typed call. onTransact reads a Status from the incoming Parcel, then a
 * second parcelable for codes 1 to 3. It checks that no data is left over and then calls
 * onInstallResult for code 1 or onAvailabilityResult for code 2. Codes 3 and 4 are fully read and
 * then rejected with UnsupportedOperationException. Subclasses must supply onAvailabilityResult
 * and may override onInstallResult.
 */
package moduleinstall;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import ipc.BinderStub;
import ipc.ParcelHelper;

import app.parcel.ParcelableBoolInt;
import app.parcel.ParcelableIntBool;
import results.ParcelablePayload;

public abstract class ModuleInstallCallbacksStub extends BinderStub implements ModuleInstallCallbacks {
  public ModuleInstallCallbacksStub() {
    super("com.google.android.gms.common.moduleinstall.internal.IModuleInstallCallbacks", 0);
  }

  @Override
  public void onInstallResult(Status status, ParcelableBoolInt moduleInstallIntentResponse) {
    // Default for subclasses that handle only availability results; in such a subclass, a code 1
    // transaction ends here.
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply) {
    switch (code) {
      case 1:
        // Parcel reads are positional, so the Status must be read before the response, in the
        // order the sender wrote them.
        Status installStatus = (Status) ParcelHelper.createTyped(data, Status.CREATOR);
        ParcelableBoolInt moduleInstallIntentResponse1 = (ParcelableBoolInt) ParcelHelper.createTyped(data, ParcelableBoolInt.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onInstallResult(installStatus, moduleInstallIntentResponse1);
        return true;
      case 2:
        Status availabilityStatus = (Status) ParcelHelper.createTyped(data, Status.CREATOR);
        ParcelableIntBool moduleAvailabilityResponse = (ParcelableIntBool) ParcelHelper.createTyped(data, ParcelableIntBool.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        onAvailabilityResult(availabilityStatus, moduleAvailabilityResponse);
        return true;
      case 3:
        Status payloadStatus = (Status) ParcelHelper.createTyped(data, Status.CREATOR);
        ParcelablePayload payload = (ParcelablePayload) ParcelHelper.createTyped(data, ParcelablePayload.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        throw new UnsupportedOperationException();
      case 4:
        Status releaseStatus = (Status) ParcelHelper.createTyped(data, Status.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        throw new UnsupportedOperationException();
    }
    // Unknown codes return false, so the transaction is reported as not handled.
    return false;
  }
}
