package com.eowise.recyclerview.stickyheaders;

/**
 * Stand-in for the sticky-headers library (not served): whether headers are drawn over or under
 * the list's rows.
 */
public enum DrawOrder {
    OverItems,
    UnderItems
}
