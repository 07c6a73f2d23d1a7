package app.support;

import app.encoding.FieldDescriptor;
import app.encoding.ValueEncoderContext;
import app.handlers.FallbackHandler;
import app.wrapper.CommentaryHolder;

import java.io.IOException;

/** Encodes a CommentaryHolder as its one field, the wrapped Holder. */
public final class CommentaryHolderHandler implements FallbackHandler {
    public static final CommentaryHolderHandler INSTANCE = new CommentaryHolderHandler();
    private static final FieldDescriptor WRAPPED = FieldDescriptor.of("wrapped");

    @Override
    public void encode(Object value, ValueEncoderContext context) throws IOException {
        context.encodeObject(WRAPPED, ((CommentaryHolder) value).wrapped);
    }
}
