package com.google.android.gms.internal.mlkit_vision_barcode

import geometry.Point2D
import kotlin.math.hypot

/** Plane geometry helpers. */
object B0_2 {

    /** The straight-line distance between two points. */
    @JvmStatic
    fun a(p1: Point2D, p2: Point2D): Double = hypot(p1.x - p2.x, p1.y - p2.y)
}
