/*
 * Process-wide singleton that resolves components, such as the application Context, by class
 * through a ComponentRuntime. getInstance reads the shared instance while holding LOCK.
 * getComponent first checks, through t6_2, that this object is still that shared instance and that
 * its registry is set, and only then queries the registry.
 */
package core;

import android.content.Context;

import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

import app.dispatch.ComponentRuntime;

public final class MlKitContext {
    public static final Object LOCK = new Object();
    public static MlKitContext instance = null;
    public ComponentRuntime componentRegistry;

    public static MlKitContext getInstance() {
        MlKitContext mlKitContext;
        synchronized (LOCK) {
            t6_2.m("MlKitContext has not been initialized", instance != null);
            mlKitContext = instance;
            t6_2.k(mlKitContext);
        }
        return mlKitContext;
    }

    public final Object getComponent(Class cls) {
        t6_2.m("MlKitContext has been deleted", instance == this);
        t6_2.k(this.componentRegistry);
        return this.componentRegistry.get(cls);
    }

    public final Context getApplicationContext() {
        return (Context) getComponent(Context.class);
    }
}
