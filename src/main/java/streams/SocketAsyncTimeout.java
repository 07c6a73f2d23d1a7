/*
 * Timeout node bound to a socket. When the timeout fires, timedOut closes the socket, which makes
 * blocked reads and writes on it fail. newTimeoutException wraps the resulting error as a
 * SocketTimeoutException. Close failures are logged at warning level under the okio.Okio logger
 * name.
 */
package streams;

import com.google.android.gms.internal.mlkit_vision_barcode.O3_2;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SocketAsyncTimeout extends TimeoutNode
{
    public final Socket socket;
    public final Logger logger;

    public SocketAsyncTimeout(Socket socket)
    {
        this.socket = socket;
        this.logger = Logger.getLogger("okio.Okio");
    }

    @Override
    public final IOException newTimeoutException(IOException cause)
    {
        SocketTimeoutException ste = new SocketTimeoutException("timeout");
        if(cause != null)
        {
            // Keeps the original I/O error as the cause when there is one.
            ste.initCause(cause);
        }
        return ste;
    }

    @Override
    public final void timedOut()
    {
        Logger logger = this.logger;
        Socket socket = this.socket;

        try
        {
            socket.close();
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
        catch(AssertionError e)
        {
            // An AssertionError is rethrown unless this check accepts it; an accepted one is
            // logged like other close failures.
            if(!O3_2.f(e))
            {
                throw e;
            }
            logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }
}
