/*
 * Firebase object encoder for CommentaryHolder. It writes one field, "wrapped", and leaves
 * encoding of the wrapped value to the context.
 */
package app.support;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import app.handlers.FallbackHandler;
import app.wrapper.CommentaryHolder;

import java.io.IOException;

/** Encodes a CommentaryHolder as its one field, the wrapped Holder. */
public final class CommentaryHolderHandler implements FallbackHandler {
    /**
     * The handler keeps no state, so this one shared instance serves every encode call.
     */
    public static final CommentaryHolderHandler INSTANCE = new CommentaryHolderHandler();
    private static final FieldDescriptor WRAPPED = FieldDescriptor.of("wrapped");

    @Override
    public void encode(Object value, ObjectEncoderContext context) throws IOException {
        // A value of any other class fails this cast with ClassCastException.
        context.add(WRAPPED, ((CommentaryHolder) value).wrapped);
    }
}
