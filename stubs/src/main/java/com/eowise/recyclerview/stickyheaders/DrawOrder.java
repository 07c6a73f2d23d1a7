package com.eowise.recyclerview.stickyheaders;

/**
 * Stand-in for the sticky-headers library (served only on the old support RecyclerView): whether headers are drawn over or under
 * the list's rows.
 */
public enum DrawOrder {
    OverItems,
    UnderItems
}
