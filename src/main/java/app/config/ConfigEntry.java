/*
 * Holds one keyed config value with its version, stored flag and expiry; only pending can change
 * after construction.
 */
package app.config;

public final class ConfigEntry {
    public final String key;
    public final String value;
    public final long version;
    public boolean pending;
    public final boolean stored;
    public final long expiry;

    public ConfigEntry(long v, String k, String val) {
        // The short form sets stored to false and expiry to 0.
        this(k, val, v, false, 0);
    }

    public ConfigEntry(String k, String val, long v, boolean st, long exp) {
        key = k;
        value = val;
        version = v;
        pending = false;
        stored = st;
        expiry = exp;
    }
}
