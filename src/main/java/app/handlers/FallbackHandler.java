package app.handlers;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * Writes the fields of one value through the context. The registry's per-class handlers and its
 * fallback (for classes with no handler) share this type.
 */
public interface FallbackHandler extends ObjectEncoder<Object> {
}
