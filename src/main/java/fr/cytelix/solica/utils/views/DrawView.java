package fr.cytelix.solica.utils.views;

import java.io.Serializable;

/** The signature drawing view's types: a point of a stroke. */
public final class DrawView {

    private DrawView() {
    }

// Définition de la classe Point
public static class Point implements Serializable {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static double xOf(Point point) {
        return point.x;
    }

    public static double yOf(Point point) {
        return point.y;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }
}
}
