/*
 * Buffered byte sink contract: writes land in the buffer returned by buffer(), and each write
 * method returns the sink so that calls can be chained. It is both a Sink and an NIO
 * WritableByteChannel.
 */
package streams;

import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel
{
    public abstract Buffer buffer();

    @Override
    public abstract void flush();

    public abstract BufferedSink write(byte[] source);

    public abstract BufferedSink write(byte[] source, int offset, int byteCount);

    public abstract BufferedSink write(ByteString byteString);

    public abstract long writeAll(Source source);

    public abstract BufferedSink writeByte(int value);

    public abstract BufferedSink writeDecimalLong(long value);

    public abstract BufferedSink writeInt(int value);

    public abstract BufferedSink writeLong(long value);

    public abstract BufferedSink writeShort(int value);

    public abstract BufferedSink writeUtf8(String string);
}
