package app.collection;

/** The small-footprint collection the holders and caches use: androidx.collection's. */
public class LookupMap<K, V> extends androidx.collection.SimpleArrayMap<K, V> {
}
