/*
 * Mapper that subtracts a fixed offset from a DrawView.Point and returns a new point; offset
 * (10,5) turns (12,7) into (2,2).
 */
package fr.cytelix.solica.utils.views;

import function.Mapper;

public final class PointOffsetMapper implements Mapper {
    public final double offsetX;
    public final double offsetY;

    public PointOffsetMapper(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final Object apply(Object obj) {
        DrawView.Point point = (DrawView.Point) obj;
        return new DrawView.Point(point.getX() - this.offsetX, point.getY() - this.offsetY);
    }
}
