/*
 * Wraps a reflective Type so it can serve as a map key. The constructor canonicalizes the type
 * with Gson's type utilities, records its raw class and caches its hash. Equality compares the
 * canonical types structurally.
 */
package app.reflect;

import java.lang.reflect.Type;
import java.util.Objects;

public final class TypeKey {
    public final Type type;
    public final Class rawClass;
    public final int hash;

    public TypeKey(Type type) {
        Objects.requireNonNull(type);
        type = com.google.gson.internal.$Gson$Types.canonicalize(type);
        this.type = type;
        this.rawClass = com.google.gson.internal.$Gson$Types.getRawType(type);
        // The hash is computed once; type is final, so it cannot change afterwards.
        this.hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        return object instanceof TypeKey && com.google.gson.internal.$Gson$Types.equals(this.type, ((TypeKey)object).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return com.google.gson.internal.$Gson$Types.typeToString(this.type);
    }
}
