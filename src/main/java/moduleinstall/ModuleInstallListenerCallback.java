/*
 * Callback for availability results that stores any non-null response in a caller-supplied
 * AtomicReference, then passes the status and this task source to t6_2.B. The caller that created
 * the reference can read the stored response after the callback runs.
 */
package moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

import java.util.concurrent.atomic.AtomicReference;

import app.parcel.ParcelableIntBool;

import tasks.TaskSource;

public final class ModuleInstallListenerCallback extends ModuleInstallCallbacksStub {
  public final AtomicReference resultReference;
  public final TaskSource taskSource;

  public ModuleInstallListenerCallback(ModuleInstallClient moduleInstallClient, AtomicReference atomicReference, TaskSource taskCompletionSource) {
    super();
    this.resultReference = atomicReference;
    this.taskSource = taskCompletionSource;
  }

  @Override
  public final void onAvailabilityResult(Status status, ParcelableIntBool response) {
    if (response != null) {
      // A null response leaves any value already in the reference untouched.
      this.resultReference.set(response);
    }
    t6_2.B(status, null, this.taskSource);
    if (status.x > 0 || (response != null && response.active)) {
      t6_2.l(null, "Listener must not be null");
      throw null;
    }
  }
}
