/*
 * Client entry point for asking whether optional modules are available. The static block builds
 * the API descriptor once, when the class loads. checkAvailability needs at least one API, none of
 * them null. It merges their features into a ModuleInstallRequest. If that request has no features
 * it returns a result wrapping ParcelableBoolInt(0, true) without building a call. Otherwise it
 * fills an H_2 configuration and returns the PendingTask from c(0, ...).
 */
package moduleinstall;

import android.app.Activity;
import android.content.Context;

import androidx.camera.core.impl.H_2;

import app.ui.ApiDescriptor;

import builders.ClientBuilder;

import cards.CardHolder;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

import features.ApiFeature;

import ipc.ApiFeatures;

import java.util.Arrays;

import common.MediaHelper;

import app.parcel.ParcelableBoolInt;

import tasks.PendingTask;

public final class ModuleInstallClient extends com.google.android.gms.common.api.e_2 {
  public static final ApiDescriptor API;

  static {
    MediaHelper clientKey = new MediaHelper();
    ClientBuilder clientBuilder = new ClientBuilder(1);
    API = new ApiDescriptor("ModuleInstall.API", clientBuilder, clientKey);
  }

  public final PendingTask checkAvailability(i_2... apis) {
    int length = apis.length;
    t6_2.d("Please provide at least one OptionalModuleApi.", length > 0);
    for (i_2 api : apis) {
      t6_2.l(api, "Requested API must not be null.");
    }

    // forceInstall is passed as false, so an availability check never asks for a forced install.
    ModuleInstallRequest moduleInstallRequest = ModuleInstallRequest.fromApis(Arrays.asList(apis), false);
    // fromApis gathers what each api's f() returns into a set, and if that set is empty no call is
    // built.
    if (moduleInstallRequest.apis.isEmpty()) {
      return t0_2.h(new ParcelableBoolInt(0, true));
    }
    H_2 builder = new H_2();
    builder.X = new ApiFeature[]{ApiFeatures.PRIMARY};
    builder.x = 27301;
    builder.c = false;
    builder.y_3 = new CardHolder(27, this, moduleInstallRequest);
    return c(0, builder.c());
  }

  public ModuleInstallClient(Context context, Activity activity, ApiDescriptor api,
      com.google.android.gms.common.api.b_2 options, com.google.android.gms.common.api.d_2 settings) {
    super(context, activity, api, options, settings);
  }
}
