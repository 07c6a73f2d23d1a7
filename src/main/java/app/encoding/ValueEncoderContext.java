/*
 * Contract for writing typed values under a FieldDescriptor; every method returns a context so
 * calls can be chained, and each may fail with IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoderContext {
    ValueEncoderContext encodeBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException;

    ValueEncoderContext encodeDouble(FieldDescriptor fieldDescriptor, double value) throws IOException;

    ValueEncoderContext encodeInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

    ValueEncoderContext encodeLong(FieldDescriptor fieldDescriptor, long value) throws IOException;

    ValueEncoderContext encodeObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException;
}
