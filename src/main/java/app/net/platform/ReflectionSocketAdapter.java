/*
 * Passes the given class straight to FieldListener's constructor and adds no members of its own.
 */
package app.net.platform;

public final class ReflectionSocketAdapter extends FieldListener {
    public ReflectionSocketAdapter(Class cls) {
        super(cls);
    }
}
