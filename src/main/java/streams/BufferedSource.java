/*
 * Read side matching BufferedSink: typed reads, string reads, peeking and option selection, on a
 * source that is also an NIO ReadableByteChannel. require, skip, readUtf8 and readUtf8Line declare
 * EOFException.
 */
package streams;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel
{
    public abstract Buffer buffer();

    public abstract long buffered();

    public abstract boolean exhausted();

    public abstract PeekSource peek();

    public abstract byte readByte();

    public abstract ByteString readByteString(long byteCount);

    public abstract long readAll(Buffer sink);

    public abstract int readInt();

    public abstract short readShort();

    public abstract String readString(Charset charset);

    public abstract String readUtf8(long byteCount) throws EOFException;

    public abstract String readUtf8Line() throws EOFException;

    public abstract void require(long byteCount) throws EOFException;

    /**
     * Takes an Options value, which carries both the candidate byte strings and a trie array, and
     * returns an int.
     */
    public abstract int select(Options options);

    public abstract void skip(long byteCount) throws EOFException;
}
