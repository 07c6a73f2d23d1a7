package app.support;

import com.google.firebase.encoders.ObjectEncoderContext;
import app.handlers.FallbackHandler;

/** Encodes a ComponentRegistry: it has no instance field, so nothing is written inside its object. */
public final class ComponentRegistryHandler implements FallbackHandler {
    public static final ComponentRegistryHandler INSTANCE = new ComponentRegistryHandler();

    @Override
    public void encode(Object value, ObjectEncoderContext context) {
    }
}
