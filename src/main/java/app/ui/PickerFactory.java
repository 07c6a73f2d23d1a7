package app.ui;

/**
 * A kind-tagged value: kind 29 is the empty one CommentaryHolder builds when it is loaded, kind 5
 * carries the adapter value of a MultiRoleHolder.
 */
public final class PickerFactory {
    public final int kind;
    public final Object value;

    public PickerFactory(int kind) {
        this(kind, null);
    }

    public PickerFactory(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
