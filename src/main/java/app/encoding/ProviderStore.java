package app.encoding;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * Encodes objects of the class it is registered for (ServiceFactory.create): writes their fields
 * into an ObjectEncoderContext.
 */
public interface ProviderStore extends ObjectEncoder<Object> {
}
