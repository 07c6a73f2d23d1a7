package pages

/**
 * An item placed on one page of an annotated PDF (the annotation points). The page view sorts
 * them so the selected one is drawn last, on top.
 */
interface PageItem {
    /** Whether this item is the one picked on the page. */
    val selected: Boolean
}
