package app.handlers;

import app.encoding.ValueEncoderContext;

import java.io.IOException;

/**
 * Writes the fields of one value through the context. The registry's per-class handlers and its
 * fallback (for classes with no handler) share this type.
 */
public interface FallbackHandler {
    void encode(Object value, ValueEncoderContext context) throws IOException;
}
