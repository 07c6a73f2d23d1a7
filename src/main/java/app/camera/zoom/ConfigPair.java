/*
 * Mutable holder for a primary and a fallback w0_2, with no logic.
 */
package app.camera.zoom;

import androidx.camera.core.impl.w0_2;

public final class ConfigPair {
   public w0_2 fallback;

   public w0_2 primary;
}
