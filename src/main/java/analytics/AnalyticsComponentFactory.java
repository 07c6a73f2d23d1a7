/*
 * Adapts the analytics connector registrar's component-building lambda to the ComponentFactory
 * interface; the shared stateless INSTANCE passes each container straight to it and returns its
 * result.
 */
package analytics;

import app.dispatch.ComponentFactory;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import text.watchers.ComponentContainer;

public final class AnalyticsComponentFactory implements ComponentFactory {
    public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }
}
