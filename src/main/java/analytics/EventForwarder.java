/*
 * Listens for analytics events and forwards selected ones as Bundles through a QueryParams sender,
 * with kind choosing between two forwarding rules over an untyped target. Kind 0 expects a
 * ValueHolder whose first is a set of watched event names and whose second is the sender. Every
 * other kind expects a ListenerHolder whose listener is the sender.
 */
package analytics;

import app.config.EventListener;
import app.config.ParamConstants;
import app.config.QueryParams;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzjb;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import java.util.Set;

import app.support.ValueHolder;

import callbacks.ListenerHolder;

public final class EventForwarder implements EventListener {
    public final int kind;
    public final Object target;

    public EventForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEvent(long eventTimestamp, Bundle eventBundle, String eventOrigin, String eventName) {
        switch (this.kind) {
            case 0:
                ValueHolder holder = (ValueHolder) this.target;
                Set<String> set = (Set) holder.first;
                if (set.contains(eventName)) {
                    Bundle bundle = new Bundle();
                    zzjb excluded = EventFilter.EXCLUDED;
                    // Looks the name up against the ParamConstants name and alias tables; a null
                    // result falls back to the raw event name, which is then sent under code 2.
                    String d = t0_2.B(eventName, ParamConstants.EVENT_NAMES, ParamConstants.EVENT_ALIASES);
                    if (d == null) {
                        d = eventName;
                    }
                    bundle.putString("events", d);
                    ((QueryParams) holder.second).send(2, bundle);
                    return;
                }
                return;
            default:
                String origin = eventOrigin;
                // Events without an origin, and names found in EventFilter.EXCLUDED, are dropped;
                // the rest go out under code 3 with name, time and params.
                if (origin != null) {
                    String name = eventName;
                    if (!EventFilter.EXCLUDED.contains(name)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putLong("timestampInMillis", eventTimestamp);
                        bundle.putBundle("params", eventBundle);
                        ((QueryParams) ((ListenerHolder) this.target).listener).send(3, bundle);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
