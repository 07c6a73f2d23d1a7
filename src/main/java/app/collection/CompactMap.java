package app.collection;

/** The small-footprint collection the holders and caches use: androidx.collection's. */
public class CompactMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
