/*
 * Builds an ordered list with one value per element of the given set, taking each element as a u_2
 * and reading i().e() from it, and compares instances by that list alone.
 */
package app.camera.zoom;

import androidx.camera.core.impl.u_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class CameraIdSet {
   public final ArrayList cameraIds;

   /**
    * Values are added in the set's iteration order. Two sets with the same elements inserted in a
    * different order therefore give unequal objects. An empty set gives an empty list, which
    * equals any other empty one.
    */
   public CameraIdSet(LinkedHashSet linkedHashSet) {
      this.cameraIds = new ArrayList();
      Iterator iterator = linkedHashSet.iterator();
      while (iterator.hasNext()) {
         this.cameraIds.add(((u_2)iterator.next()).i().e());
      }
   }

   @Override
   public final boolean equals(Object object) {
      if (object instanceof CameraIdSet) {
         return this.cameraIds.equals(((CameraIdSet)object).cameraIds);
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // The hash is built only from the list, so it stays consistent with equals.
      return this.cameraIds.hashCode() * 53;
   }
}
