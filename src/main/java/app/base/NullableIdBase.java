/*
 * Lets subclasses build a PagedFetcher with a null objective or a given one.
 */
package app.base;

import app.data2.PagedFetcher;

public abstract class NullableIdBase extends PagedFetcher {
    public NullableIdBase() {
        super(null);
    }

    public NullableIdBase(Integer objective) {
        super(objective);
    }
}
