/*
 * Routes callbacks that arrive for individual map objects to the MarkerRegistry stored for that
 * object in the y lookup map, and registers this handler and three callback wrappers on the map
 * given to the constructor. Each routing method looks its argument up in y and forwards the call
 * to one listener slot of the matching registry. It returns null or false when there is no
 * registry or the slot is empty. C performs the registrations. y(Object) is the removal step that
 * MarkerRegistry.clearMarkers calls before it drops an object from the y map.
 */
package app.map.markers;

import O2.l_2;

import R2.c_2;
import R2.e_2;
import R2.m_2;
import R2.o_2;
import R2.p_2;

import T2.h_2;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import j.d_2;

import java.util.HashMap;
import java.util.Map;

public class MapMarkerHandler extends d_2 implements R2.b_2, R2.d_2, R2.a_2, c_2 {

    /**
     * Both lookup maps start empty. The posted work runs on the main thread only after this
     * constructor has returned, even when the handler is built on the main thread.
     */
    public MapMarkerHandler(e_2 map) {
        this.x = new HashMap<>();
        this.y = new HashMap<>();
        this.c = map;
        new Handler(Looper.getMainLooper()).post(new androidx.activity.e_2(27, this));
    }

    @Override
    public final void a(h_2 marker) {
        // Objects without a registry, or whose registry has no infoWindowAdapter, are ignored.
        MarkerRegistry registry = (MarkerRegistry) ((Map) this.y).get(marker);
        if (registry != null && registry.infoWindowAdapter != null) {
            registry.infoWindowAdapter.a(marker);
        }
    }

    @Override
    public final void C() {
        e_2 map = (e_2) this.c;
        // When c is null nothing is registered, so C does nothing.
        if (map != null) {
            map.i(this);
            // the remaining listeners are registered directly on the map delegate
            K2.a_2 delegate = ((e_2) this.c).a;
            // Each of the three transactions wraps this handler in a callback object, writes it
            // into a parcel from F and sends it with H under its own code. A RemoteException is
            // rethrown as the unchecked RuntimeRemoteException, so callers need no checked
            // handling.
            try {
                o_2 callback = new o_2(this);
                Parcel parcel = delegate.F();
                O2.e_2.c(parcel, callback);
                delegate.H(parcel, 84);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            ((e_2) this.c).j(this);
            K2.a_2 secondDelegate = ((e_2) this.c).a;
            try {
                m_2 callback = new m_2(this);
                Parcel parcel = secondDelegate.F();
                O2.e_2.c(parcel, callback);
                secondDelegate.H(parcel, 31);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            K2.a_2 thirdDelegate = ((e_2) this.c).a;
            try {
                p_2 callback = new p_2(this);
                Parcel parcel = thirdDelegate.F();
                O2.e_2.c(parcel, callback);
                thirdDelegate.H(parcel, 33);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    @Override
    public final void z(h_2 marker) {
        // Objects without a registry, or whose registry has no listener, are ignored.
        MarkerRegistry registry = (MarkerRegistry) ((Map) this.y).get(marker);
        if (registry != null && registry.listener != null) {
            registry.listener.z(marker);
        }
    }

    @Override
    public final View c(h_2 v) {
        MarkerRegistry monyObjectHolder = (MarkerRegistry) ((Map) this.y).get(v);
        View v2 = null;
        // Returns null when there is no registry or no infoWindowListener; c and f both consult
        // this same slot.
        if (monyObjectHolder != null && monyObjectHolder.infoWindowListener != null) {
            v2 = monyObjectHolder.infoWindowListener.c(v);
        }
        return v2;
    }

    @Override
    public boolean d(h_2 v) {
        MarkerRegistry monyObjectHolder = (MarkerRegistry) ((Map) this.y).get(v);
        boolean flag = false;
        // Defaults to false when the object has no registry or no clickListener.
        if (monyObjectHolder != null && monyObjectHolder.clickListener != null) {
            flag = monyObjectHolder.clickListener.d(v);
        }
        return flag;
    }

    @Override
    public final View f(h_2 v) {
        MarkerRegistry monyObjectHolder = (MarkerRegistry) ((Map) this.y).get(v);
        View v2 = null;
        if (monyObjectHolder != null && monyObjectHolder.infoWindowListener != null) {
            v2 = monyObjectHolder.infoWindowListener.f(v);
        }
        return v2;
    }

    @Override
    public final void y(Object _marker) {
        h_2 marker = (h_2) _marker;
        try {
            // Sends an empty parcel with code 1 to the object's own delegate, not to the map. A
            // remote failure surfaces as RuntimeRemoteException, which also stops a clearMarkers
            // loop before its set is cleared.
            K2.a_2 delegate = (l_2) marker.a;
            delegate.H(delegate.F(), 1);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
