/*
 * Holds a task source and registers with CallbackStub under the status callback interface
 * descriptor.
 */
package moduleinstall;

import connection.CallbackStub;

import tasks.TaskSource;

public final class StatusCallback extends CallbackStub {
  public final TaskSource taskSource;

  public StatusCallback(TaskSource taskCompletionSource) {
    super("com.google.android.gms.common.api.internal.IStatusCallback", 0);
    this.taskSource = taskCompletionSource;
  }
}
