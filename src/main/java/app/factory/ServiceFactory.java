/*
 * Declares a factory whose create method takes an interface class and a ProviderStore and returns
 * another ServiceFactory.
 */
package app.factory;

import app.encoding.ProviderStore;

public interface ServiceFactory {
    ServiceFactory create(Class interfaceClass, ProviderStore store);
}
