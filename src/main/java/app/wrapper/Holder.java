package app.wrapper;

/**
 * The value a CommentaryHolder wraps; it carries no field of its own, so it encodes as an empty
 * object.
 */
public final class Holder {
}
