package app.collection;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The small-footprint collection the holders and caches use: androidx.collection's ArraySet
 * (final in the library, so held rather than extended).
 */
public class CompactCollection<E> extends AbstractSet<E> {

    private final androidx.collection.ArraySet<E> items = new androidx.collection.ArraySet<>();

    @Override
    public boolean add(E e) {
        return items.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
