package app.encoding;

import java.io.IOException;

/**
 * Encodes objects of the class it is registered for (ServiceFactory.create): writes their fields
 * into a ValueEncoderContext.
 */
public interface ProviderStore {
    void encode(Object obj, ValueEncoderContext context) throws IOException;
}
