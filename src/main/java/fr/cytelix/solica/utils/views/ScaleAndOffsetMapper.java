/*
 * Mapper that multiplies both coordinates of a DrawView.Point by scale, then adds the offsets,
 * returning a new point; scale 2 and offset (1,1) turn (3,4) into (7,9).
 */
package fr.cytelix.solica.utils.views;

import function.Mapper;

public final class ScaleAndOffsetMapper implements Mapper {
    public final double scale;
    public final double offsetX;
    public final double offsetY;

    public ScaleAndOffsetMapper(double scale, double offsetX, double offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final Object apply(Object obj) {
        // Any input that is not a DrawView.Point throws ClassCastException.
        return new DrawView.Point((((DrawView.Point) obj).getX() * this.scale) + this.offsetX, (((DrawView.Point) obj).getY() * this.scale) + this.offsetY);
    }
}
