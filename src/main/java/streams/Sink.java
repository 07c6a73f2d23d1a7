/*
 * Write side of the stream contract: takes byteCount bytes from a Buffer, can be flushed and
 * closed, and exposes a Timeout.
 */
package streams;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable
{
    @Override
    public abstract void close();

    @Override
    public abstract void flush();

    public abstract Timeout timeout();

    public abstract void write(Buffer source, long byteCount);
}
