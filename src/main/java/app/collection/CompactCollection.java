package app.collection;

/** The small-footprint collection the holders and caches use: androidx.collection's. */
public class CompactCollection<E> extends androidx.collection.ArraySet<E> {
}
