package app.support;

import com.google.firebase.encoders.ObjectEncoderContext;
import app.handlers.FallbackHandler;

/** Encodes a Holder: it has no field, so nothing is written inside its object. */
public final class HolderHandler implements FallbackHandler {
    public static final HolderHandler INSTANCE = new HolderHandler();

    @Override
    public void encode(Object value, ObjectEncoderContext context) {
    }
}
