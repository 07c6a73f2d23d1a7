/*
 * Builds once, when the class initializes, an insertion-ordered lookup from OkHttp's package name
 * and several OkHttp class names to short labels. It also holds a listener set backed by
 * CopyOnWriteArraySet, so the set can be iterated while other threads add or remove entries.
 */
package app.net.platform;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.OkHttpClient;

public abstract class OkHttpPackageNames {
    public static final Map packageLabels;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    static {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String name;
        Package pkg = OkHttpClient.class.getPackage();
        // getPackage can return null; in that case only the class-name entries are added.
        if (pkg != null) {
            name = pkg.getName();
        } else {
            name = null;
        }
        if (name != null) {
            linkedHashMap.put(name, "OkHttp");
        }
        linkedHashMap.put(OkHttpClient.class.getName(), "okhttp.OkHttpClient");
        linkedHashMap.put(z7.e_2.class.getName(), "okhttp.Http2");
        linkedHashMap.put(w7.f_2.class.getName(), "okhttp.TaskRunner");

        int size = linkedHashMap.size();
        Map map;
        // With three or four entries, this copies them into a new LinkedHashMap and keeps
        // insertion order.
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap(linkedHashMap);
            } else {
                map = t0_2.y(linkedHashMap);
            }
        } else {
            map = kotlin.collections.MapsKt.emptyMap();
        }
        packageLabels = map;
    }
}
