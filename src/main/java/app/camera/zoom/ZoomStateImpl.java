/*
 * Immutable value holding a zoom ratio, its upper and lower bounds and a linear zoom. It is built
 * directly or copied from a ZoomSnapshot, and it compares and hashes on the exact bits of all four
 * floats.
 */
package app.camera.zoom;

import camera2.ZoomSnapshot;

import camera.ZoomInfo;

public final class ZoomStateImpl implements ZoomInfo {
    public final float zoomRatio;
    public final float maxZoomRatio;
    public final float minZoomRatio;
    public final float linearZoom;

    /**
     * The maximum comes before the minimum in the argument order. Swapping them still compiles,
     * since all four parameters are floats.
     */
    public ZoomStateImpl(float zoomRatio, float maxZoomRatio, float minZoomRatio, float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.linearZoom = linearZoom;
    }

    /**
     * Reads the four values once, so later changes to the snapshot are not reflected here.
     */
    public static ZoomStateImpl fromZoomState(ZoomSnapshot zoom) {
        return new ZoomStateImpl(zoom.zoomRatio, zoom.maxZoomRatio, zoom.minZoomRatio, zoom.linearZoom);
    }

    @Override
    public final float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = true;
        if (object == this) {
            return true;
        }
        if (object instanceof ZoomStateImpl) {
            ZoomStateImpl other = (ZoomStateImpl) object;
            result = false;
            // Comparing raw bits instead of using == makes NaN equal to NaN and makes 0.0f differ
            // from -0.0f. For example, zoomRatio 0.0f against -0.0f compares bits 0x00000000 with
            // 0x80000000 and returns false.
            if (Float.floatToIntBits(this.zoomRatio) == Float.floatToIntBits(other.zoomRatio)) {
                if (Float.floatToIntBits(this.maxZoomRatio) != Float.floatToIntBits(other.maxZoomRatio)) {
                    return result;
                }
                if (Float.floatToIntBits(this.minZoomRatio) != Float.floatToIntBits(other.minZoomRatio)) {
                    return result;
                }
                // Reached only when the first three fields match, so linearZoom alone decides the
                // result here.
                result = (Float.floatToIntBits(this.linearZoom) != Float.floatToIntBits(other.linearZoom)) ? false : true;
                return result;
            }
            return result;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds in the same four bit patterns that equals compares, applying XOR then multiply at
        // each step. Equal objects therefore hash equally, and the field order changes the result.
        return ((((((Float.floatToIntBits(this.zoomRatio) ^ 1000003) * 1000003) ^ Float.floatToIntBits(this.maxZoomRatio)) * 1000003) ^ Float.floatToIntBits(this.minZoomRatio)) * 1000003) ^ Float.floatToIntBits(this.linearZoom);
    }

    @Override
    public final String toString() {
        // The printed label is ImmutableZoomState, not this class's own name.
        return "ImmutableZoomState{zoomRatio=" + this.zoomRatio + ", maxZoomRatio=" + this.maxZoomRatio + ", minZoomRatio=" + this.minZoomRatio + ", linearZoom=" + this.linearZoom + "}";
    }
}
