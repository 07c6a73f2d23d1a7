/*
 * Client-side Binder proxy that sends a caller-filled request parcel to the remote object and
 * hands back its reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy that performs IPC over a Binder.
 */
public final class ServiceProxy implements PhotoTaskHandle, IInterface {
    public final IBinder remote;

    public ServiceProxy(IBinder binder) {
        this.remote = binder;
    }

    /**
     * Calls the remote synchronously with flags 0 and rethrows any exception it wrote into the
     * reply; the caller owns and must recycle the returned reply, while the request parcel is
     * recycled here in every case and must not be reused.
     */
    public final Parcel transact(Parcel parcel, int methodId) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(methodId, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
