/*
 * Read-only list of byte strings, paired with an int trie array for use by BufferedSource.select.
 * Size and element access read the array directly. The search methods answer -1 or false for
 * anything that is not a ByteString and otherwise use the base class's element-by-element search.
 */
package streams;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

import okio.ByteString;

public final class Options extends AbstractList implements RandomAccess
{
    public final ByteString[] byteStrings;
    public final int[] trie;

    public Options(ByteString[] byteStrings, int[] trie)
    {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    @Override
    public final int getSize()
    {
        // Kotlin's AbstractList exposes this count to Java callers as size().
        return this.byteStrings.length;
    }

    @Override
    public final Object get(int index)
    {
        return this.byteStrings[index];
    }

    @Override
    public final int indexOf(final Object element)
    {
        if(!(element instanceof ByteString))
        {
            return -1;
        }

        return super.indexOf((ByteString) element);
    }

    @Override
    public final int lastIndexOf(final Object element)
    {
        if(!(element instanceof ByteString))
        {
            return -1;
        }

        return super.lastIndexOf((ByteString) element);
    }

    @Override
    public final boolean contains(Object element)
    {
        if(!(element instanceof ByteString))
        {
            return false;
        }

        return super.contains((ByteString) element);
    }
}
