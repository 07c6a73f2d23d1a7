package com.alamkanak.weekview

import android.graphics.RectF

/**
 * One event as laid out on the week view: [a] is the rectangle it takes on screen. Overlapping
 * events are placed in order of their top edge (SortComparator kind 5).
 */
class i_2(@JvmField val a: RectF)
