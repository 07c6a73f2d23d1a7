/*
 * Immutable pairing of a filter key with its string value.
 */
package fr.cytelix.basemodule.filter;

public final class FilterEntry {

    public final FilterKey key;
    public final String value;

    public FilterEntry(FilterKey key, String value) {
        this.key = key;
        this.value = value;
    }
}
