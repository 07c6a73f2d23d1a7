/*
 * The list acts as a plain ArrayList until makeImmutable is called; after that the overridden
 * mutators throw UnsupportedOperationException. X is frozen in the static block, so adding to it
 * throws, and a field must be given a new J0_2 before it can take elements.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The list behind a repeated field of a lite message (j0_2). X is the shared empty, frozen list
 * that fields start with.
 */
public final class J0_2<E> extends ArrayList<E> implements j0_2<E> {

    public static final J0_2 X;

    static {
        J0_2 empty = new J0_2();
        empty.makeImmutable();
        X = empty;
    }

    /**
     * Starts true for every new list, copies included, and nothing sets it back once frozen.
     */
    private boolean modifiable = true;

    public J0_2() {
    }

    /**
     * The copy is modifiable even when the source list was frozen.
     */
    public J0_2(Collection<? extends E> items) {
        super(items);
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }

    @Override
    public void makeImmutable() {
        modifiable = false;
    }

    /**
     * Each mutator calls this first, so a frozen list is left unchanged when the call throws.
     */
    private void ensureModifiable() {
        if (!modifiable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean add(E e) {
        ensureModifiable();
        return super.add(e);
    }

    @Override
    public void add(int index, E e) {
        ensureModifiable();
        super.add(index, e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        ensureModifiable();
        return super.addAll(c);
    }

    @Override
    public E remove(int index) {
        ensureModifiable();
        return super.remove(index);
    }

    @Override
    public boolean remove(Object o) {
        ensureModifiable();
        return super.remove(o);
    }

    @Override
    public E set(int index, E e) {
        ensureModifiable();
        return super.set(index, e);
    }

    @Override
    public void clear() {
        ensureModifiable();
        super.clear();
    }
}
