/*
 * Parcelable module install request holding a list of requested features, a force flag and two
 * optional strings. fromApis is the builder used by the client, and it merges the features of
 * several APIs into one list. The list is sorted with FeatureOrdering.COMPARATOR and has no
 * duplicates, so the order of the input APIs does not change it. equals checks all four fields and
 * hashCode hashes the same four. writeToParcel tags the fields 1 to 4, in the order apis,
 * forceInstall, accountName, packageName.
 */
package moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.i_2;
import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

import creators.ParcelCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import kotlinx.coroutines.y_2;

import parcel.ParcelableBase;

public final class ModuleInstallRequest extends ParcelableBase {
  public static final Parcelable.Creator<ModuleInstallRequest> CREATOR = new ParcelCreator(13);
  public final List apis;
  public final boolean forceInstall;
  public final String accountName;
  public final String packageName;
  
  public ModuleInstallRequest(ArrayList arrayList, boolean force, String accountName, String packageName) {
    t6_2.k(arrayList);
    this.apis = arrayList;
    this.forceInstall = force;
    this.accountName = accountName;
    this.packageName = packageName;
  }

  public static ModuleInstallRequest fromApis(List apis, boolean force) {
    // Features of all requested APIs, sorted and without duplicates
    TreeSet treeSet = new TreeSet<>(FeatureOrdering.COMPARATOR);
    for (i_2 api : (List<i_2>) apis) {
      Collections.addAll(treeSet, api.f());
    }
    // Account and package names stay null here; only the public constructor sets them.
    return new ModuleInstallRequest(new ArrayList<>(treeSet), force, null, null);
  }

  public final boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (!(other instanceof ModuleInstallRequest)) {
      return false;
    }
    ModuleInstallRequest request = (ModuleInstallRequest) other;
    // A non-request object or null is never equal. The flag is compared first, and then the other
    // three fields with o_2.i.
    return this.forceInstall == request.forceInstall && o_2.i(this.apis, request.apis) && o_2.i(this.accountName, request.accountName) && o_2.i(this.packageName, request.packageName);
  }

  public final int hashCode() {
    // The flag is boxed so it fits in the same array, and the hash covers exactly the fields that
    // equals compares.
    return Arrays.hashCode(new Object[]{ Boolean.valueOf(this.forceInstall), this.apis, this.accountName, this.packageName });
  }

  public final void writeToParcel(Parcel dest, int flags) {
    int headerPosition = y_2.E(dest, 20293);
    y_2.D(dest, 1, this.apis);
    y_2.G(dest, 2, 4);
    // forceInstall is written as the int 1 or 0.
    dest.writeInt(this.forceInstall ? 1 : 0);
    y_2.A(dest, 3, this.accountName);
    y_2.A(dest, 4, this.packageName);
    y_2.F(dest, headerPosition);
  }
}
