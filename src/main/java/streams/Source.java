/*
 * Read side of the stream contract: reads into a Buffer for a given byte count and exposes a
 * Timeout.
 */
package streams;

import java.io.Closeable;

public interface Source extends Closeable
{
    public abstract long read(Buffer sink, long byteCount);

    public abstract Timeout timeout();
}
