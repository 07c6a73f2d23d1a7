/*
 * Callback that completes one task source, with requestCode deciding which result it accepts: 0
 * for install results, 1 for availability results. The accepted method passes the status, the
 * response and the task source to t6_2.B. A result of the other kind reaches code that throws
 * UnsupportedOperationException.
 */
package moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

import app.parcel.ParcelableBoolInt;
import app.parcel.ParcelableIntBool;

import tasks.TaskSource;

public final class ModuleInstallTaskCallback extends ModuleInstallCallbacksStub {
  public final int requestCode;
  public final TaskSource taskSource;

  public ModuleInstallTaskCallback(TaskSource taskCompletionSource, int requestCode) {
    super();
    this.requestCode = requestCode;
    this.taskSource = taskCompletionSource;
  }

  @Override
  public final void onAvailabilityResult(Status status, ParcelableIntBool response) {
    switch (this.requestCode) {
      case 1:
        t6_2.B(status, response, this.taskSource);
        return;
      default:
        throw new UnsupportedOperationException();
    }
  }

  @Override
  public final void onInstallResult(Status status, ParcelableBoolInt moduleInstallIntentResponse) {
    switch (this.requestCode) {
      case 0:
        t6_2.B(status, moduleInstallIntentResponse, this.taskSource);
        return;
      default:
        super.onInstallResult(status, moduleInstallIntentResponse);
        throw null;
    }
  }
}
