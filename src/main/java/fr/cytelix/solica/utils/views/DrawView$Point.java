package fr.cytelix.solica.utils.views;

import java.io.Serializable;

// Définition de la classe Point
public class DrawView$Point implements Serializable {
    private final double x;
    private final double y;

    public DrawView$Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static double xOf(DrawView$Point point) {
        return point.x;
    }

    public static double yOf(DrawView$Point point) {
        return point.y;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }
}
