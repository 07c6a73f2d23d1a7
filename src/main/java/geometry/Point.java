/*
 * Immutable two-dimensional coordinate pair whose text form, from describe and toString alike,
 * reads like Point{x=1.0, y=2.5}.
 */
package geometry;

public final class Point {
  public final double x;
  public final double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public final String describe() {
    return "Point{x=" + this.x + ", y=" + this.y + '}';
  }

  @Override
  public final String toString() {
    return describe();
  }
}
