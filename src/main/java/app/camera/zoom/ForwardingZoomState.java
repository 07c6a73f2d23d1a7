/*
 * Adapts an o_2 to the CaptureInfo interface by forwarding the tags, the metadata population and
 * the timestamp to it.
 */
package app.camera.zoom;

import compat.MetadataBuilder;

import androidx.camera.core.impl.o_2;
import androidx.camera.core.impl.s0_2;

import camera.CaptureInfo;

public final class ForwardingZoomState implements CaptureInfo {
   public final o_2 delegate;

   public ForwardingZoomState(o_2 delegate) {
      this.delegate = delegate;
   }

   @Override
   public final s0_2 getTags() {
      return this.delegate.a();
   }

   /**
    * Rotation is not taken from the delegate; it is fixed at 0 for every instance.
    */
   @Override
   public final int getRotation() {
      return 0;
   }

   @Override
   public final void populate(MetadataBuilder smartCallback) {
      // The builder is handed straight to the delegate, which fills it.
      this.delegate.c(smartCallback);
   }

   @Override
   public final long getTimestamp() {
      return this.delegate.d();
   }
}
