package E0;

/**
 * A document of the storage access framework.
 */
public abstract class a_2 {

    /** The child document with this display name, or null. */
    public abstract a_2 a(String name);

    /** Whether the document exists. */
    public abstract boolean b();
}
