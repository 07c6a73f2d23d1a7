/*
 * Turns a value tree into JSON in one pass: write installs the writer that every add and inline
 * call uses, and writeValue recurses through the value. Any object that is not a plain JSON type
 * gets its own JSON object, whose fields its handler fills by calling back into this context.
 * Handlers may only call back while write is running, because writer is null at any other time.
 */
package app.encoding;

import android.util.JsonWriter;

import app.handlers.FallbackHandler;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * An encoder registry: write turns a value into UTF-8 JSON, each object through the handler
 * registered for its exact class (objectHandlers first, then valueHandlers) and, for a class with
 * none, through the fallback. Strings, numbers, booleans, collections and maps are written as
 * themselves; null fields are left out. The maps are read, never changed.
 */
public final class CustomField2 implements ObjectEncoderContext {
    public final Map objectHandlers;
    public final Map valueHandlers;
    public final FallbackHandler fallback;
    public final int kind;

    private JsonWriter writer;

    public CustomField2(Map objectHandlers, Map valueHandlers, FallbackHandler fallback, int kind) {
        this.objectHandlers = objectHandlers;
        this.valueHandlers = valueHandlers;
        this.fallback = fallback;
        this.kind = kind;
    }

    /**
     * Writes value to out and flushes it; out is left open. One write at a time per registry.
     */
    public final synchronized void write(Object value, OutputStream out) throws IOException {
        JsonWriter json = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer = json;
        try {
            writeValue(value);
            // OutputStreamWriter buffers, so without this flush the last bytes could stay
            // unwritten in out.
            json.flush();
        } finally {
            // Done in finally so a handler that throws leaves no writer from the failed call
            // behind.
            writer = null;
        }
    }

    /**
     * Checked in this order: null, strings, booleans and numbers become JSON scalars, then
     * collections and maps. Inside collections and maps a null is written as null, so a list of
     * "a", 1 and null gives ["a",1,null].
     */
    private void writeValue(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection) value) {
                writeValue(item);
            }
            writer.endArray();
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Keys become text through String.valueOf, so an Integer key 3 is written as "3"
                // and a null key as "null".
                writer.name(String.valueOf(e.getKey()));
                writeValue(e.getValue());
            }
            writer.endObject();
        } else {
            // The handler writes only fields; the enclosing braces are opened and closed here
            // around it.
            writer.beginObject();
            handlerFor(value).encode(value, this);
            writer.endObject();
        }
    }

    private FallbackHandler handlerFor(Object value) {
        // Looked up by exact class, so a subclass of a registered class gets no handler of its own
        // and falls through to the fallback; objectHandlers wins when both maps hold the class.
        FallbackHandler handler = (FallbackHandler) objectHandlers.get(value.getClass());
        if (handler == null) {
            handler = (FallbackHandler) valueHandlers.get(value.getClass());
        }
        if (handler == null) {
            handler = fallback;
        }
        return handler;
    }

    @Override
    public final ObjectEncoderContext add(String name, Object obj) throws IOException {
        // The name-based overloads wrap the name in a FieldDescriptor and reuse the descriptor
        // overloads.
        return add(FieldDescriptor.of(name), obj);
    }

    @Override
    public final ObjectEncoderContext add(String name, double value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, int value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, long value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, boolean value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        // A null field is skipped together with its name, while the primitive overloads always
        // write theirs.
        if (obj != null) {
            writer.name(fieldDescriptor.getName());
            writeValue(obj);
        }
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, float value) throws IOException {
        // A float is widened to double; JsonWriter rejects NaN and infinities with
        // IllegalArgumentException unless it is lenient, and write never sets it lenient.
        writer.name(fieldDescriptor.getName()).value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, double value) throws IOException {
        writer.name(fieldDescriptor.getName()).value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, int value) throws IOException {
        writer.name(fieldDescriptor.getName()).value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, long value) throws IOException {
        writer.name(fieldDescriptor.getName()).value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
        writer.name(fieldDescriptor.getName()).value(value);
        return this;
    }

    /** Writes the fields of obj into the object being written, through its handler. */
    @Override
    public final ObjectEncoderContext inline(Object obj) throws IOException {
        if (obj != null) {
            // No braces are opened, so obj's fields land in the object that is already open; this
            // only works from inside a handler's encode call. A null obj writes nothing.
            handlerFor(obj).encode(obj, this);
        }
        return this;
    }

    /** No handler of this registry writes nested objects: they go through add(field, value). */
    @Override
    public final ObjectEncoderContext nested(String name) throws IOException {
        throw new EncodingException("nested is not supported by this registry: " + name);
    }

    @Override
    public final ObjectEncoderContext nested(FieldDescriptor fieldDescriptor) throws IOException {
        return nested(fieldDescriptor.getName());
    }
}
