/*
 * Mapper that applies one value to both coordinates of a DrawView.Point and returns a new point.
 * Mode 0 adds the value and any other mode multiplies by it, so (2,3) with value 2 gives (4,5) or
 * (4,6).
 */
package fr.cytelix.solica.utils.views;

import function.Mapper;

public final class PointArithmeticMapper implements Mapper {
    public final int mode;
    public final double value;

    public PointArithmeticMapper(double value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final Object apply(Object obj) {
        DrawView.Point point = (DrawView.Point) obj;
        double d = this.value;
        switch (this.mode) {
            case 0:
                return new DrawView.Point(point.getX() + d, point.getY() + d);
            default:
                return new DrawView.Point(point.getX() * d, point.getY() * d);
        }
    }
}
