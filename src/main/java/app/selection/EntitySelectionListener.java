package app.selection;

/**
 * Told which item of a list the user picked. The list screens name the call onData (the
 * master/detail containers) or accept (the pick-one dialogs); an implementation overrides one of
 * the two, and the other one forwards to it.
 */
public interface EntitySelectionListener {

    default void onData(Object data) {
        accept(data);
    }

    default void accept(Object item) {
        onData(item);
    }
}
