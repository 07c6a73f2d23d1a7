package app.collection;

import androidx.collection.ArraySet;

import java.util.AbstractSet;
import java.util.Iterator;

/** The small-footprint set the holders use: androidx.collection's ArraySet (a final class, so held). */
public class CompactCollection<E> extends AbstractSet<E> {
    private final ArraySet<E> items = new ArraySet<>();

    @Override
    public boolean add(E item) {
        return items.add(item);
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
