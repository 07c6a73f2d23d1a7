package streams;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A timeout that a watchdog fires asynchronously: pending timeouts form a queue ordered by
 * deadline, starting after the static head node. The watchdog (DocumentScanner.awaitTimeout)
 * waits on this class's monitor for the first node's deadline, unlinks the node and calls its
 * timedOut(); when the queue stays empty for the idle timeout it gives up and returns head.
 */
public abstract class TimeoutNode
{
    /** How long the watchdog waits on an empty queue before it stops: 60 seconds. */
    public static final long idleTimeoutMillis = TimeUnit.SECONDS.toMillis(60);
    public static final long idleTimeoutNanos = TimeUnit.MILLISECONDS.toNanos(idleTimeoutMillis);

    /** The queue's sentinel: its next node is the one with the nearest deadline. */
    public static TimeoutNode head;

    /** The node with the next later deadline, or null at the end of the queue. */
    public TimeoutNode next;

    /** When this timeout fires, in System.nanoTime() terms. */
    public long timeoutAt;

    /** The exception thrown by an I/O call that this timeout interrupted; cause may be null. */
    public IOException newTimeoutException(IOException cause)
    {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if(cause != null)
        {
            e.initCause(cause);
        }
        return e;
    }

    /** Called by the watchdog thread when the deadline has passed. */
    public void timedOut()
    {
    }
}
