/*
 * Fixed settings for the connection to the module install service. Each override supplies a
 * constant to ServiceClientBase: the service descriptor, the start action, the full feature list,
 * a minimum APK version, and the true flag from requiresGooglePlayServices. asInterface turns a
 * raw binder into a Dealer for that descriptor.
 */
package moduleinstall;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.ClientConfig;
import client.ServiceClientBase;

import connection.ClientErrorListener;
import connection.ClientListener;

import features.ApiFeature;

import ipc.ApiFeatures;

public final class ModuleInstallServiceClient extends ServiceClientBase {
  @Override
  public final int getMinApkVersion() {
    return 17895000;
  }

  @Override
  public final IInterface asInterface(IBinder iBinder) {
    // A null binder yields null rather than a wrapper.
    if (iBinder == null) {
      return null;
    }
    // The descriptor must match the one returned by getServiceDescriptor.
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
    // queryLocalInterface returns a non-null object only when the binder lives in this process. A
    // local Dealer is reused; anything else is wrapped in a new Dealer with the same descriptor.
    return queryLocalInterface instanceof Dealer ? (Dealer) queryLocalInterface : new Dealer(iBinder, "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService", 0);
  }

  @Override
  public final ApiFeature[] getFeatures() {
    return ApiFeatures.ALL;
  }

  @Override
  public final String getServiceDescriptor() {
    return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
  }

  @Override
  public final String getStartServiceAction() {
    return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
  }

  @Override
  public final boolean requiresGooglePlayServices() {
    return true;
  }

  public ModuleInstallServiceClient(Context context, Looper looper, int id, ClientConfig config,
      ClientListener listener, ClientErrorListener errorListener) {
    super(context, looper, id, config, listener, errorListener);
  }
}
