package app.defaults;

import app.handlers.FallbackHandler;

import java.io.IOException;

/**
 * Handlers shared by the encoder registries.
 */
public final class DefaultHandlers {
    /** Used for a class with no handler of its own: encoding such a value fails. */
    public static final FallbackHandler FALLBACK = (value, context) -> {
        throw new IOException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    };

    private DefaultHandlers() {
    }
}
