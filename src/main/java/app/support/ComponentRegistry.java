/*
 * Builds the shared registry once, when the class loads. It maps each of three classes to a
 * singleton handler and passes the map to CustomField2 with a fallback handler and the number 14.
 */
package app.support;

import java.util.HashMap;

import app.defaults.DefaultHandlers;
import app.encoding.CustomField2;
import app.handlers.FallbackHandler;
import app.wrapper.CommentaryHolder;
import app.wrapper.Holder;

public abstract class ComponentRegistry {
    public static final CustomField2 registry;

    static {
        HashMap map = new HashMap();
        HashMap map2 = new HashMap();
        FallbackHandler fallback = DefaultHandlers.FALLBACK;
        map.put(ComponentRegistry.class, ComponentRegistryHandler.INSTANCE);
        map2.remove(ComponentRegistry.class);
        map.put(CommentaryHolder.class, CommentaryHolderHandler.INSTANCE);
        map2.remove(CommentaryHolder.class);
        map.put(Holder.class, HolderHandler.INSTANCE);
        map2.remove(Holder.class);
        // The maps are copied first, so the registry does not share the local maps.
        registry = new CustomField2(new HashMap(map), new HashMap(map2), fallback, 14);
    }
}
