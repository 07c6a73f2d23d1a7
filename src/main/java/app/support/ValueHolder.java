/*
 * Holds four untyped slots that serve several roles: a dependency graph ordered by visit, a file
 * download, cached permission checks for messaging, and an observer used to cancel a download.
 * downloadFile either starts an asynchronous Rx pipeline or calls downloadToFile directly, and
 * downloadToFile streams the response into the target file while reporting percentages to an
 * emitter. getInstance lazily creates a singleton with kind 0, whose empty second and third slots
 * suit the permission caches.
 */
package app.support;

import account.UserCompanyAuth;
import app.callbacks2.MultiCallback;
import app.collection.CompactCollection;
import app.collection.CompactMap;
import app.collection.LookupMap;
import app.compat.ErrorLogger;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import pool.ObjectPool;
import fr.cytelix.solica.utils.service.AttachmentService;
import fr.cytelix.solica.utils.service.ApiClientFactory;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;


import fr.cytelix.basemodule.utils.exception.APIErrorException;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.ResponseBody;


import retrofit2.Response;

/**
 * The four untyped slots mean different things depending on which constructor filled them. Each
 * method casts them to the types it expects, so calling a method on a holder built for another use
 * throws ClassCastException. Library pieces merged in here and used by no app code were dropped:
 * kind 8 (measurement's script engine), evaluateStatements, the CameraX/Crashlytics value
 * builders buildAudioConfig, buildPlatformInfo and buildResolution, emoji2's metadata constructor,
 * the transport scheduler provider (get), measurement's serial task queue (submitTask*) and its
 * persisted bundle (loadBundle/saveBundle).
 */
public final class ValueHolder {
    public static ValueHolder instance;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public ValueHolder() {
    }

    // The kind selects which set of fields gets initialised.
    public ValueHolder(int kind) {
        // Kinds 1, 2 and 12 leave every slot null. Any kind not listed, including 0 and 4, falls
        // to the default branch.
        switch (kind) {
            case 1:
            case 2:
            case 12:
                break;
            // Kind 3 sets up the graph state that visit reads; the second slot maps a node to its
            // list of dependencies.
            case 3:
                this.first = new ObjectPool(10, 1);
                this.second = new LookupMap();
                this.third = new ArrayList<>();
                this.fourth = new HashSet<>();
                break;
            case 5:
                this.first = new CompactMap();
                this.second = new SparseArray<>();
                this.third = new CompactCollection();
                this.fourth = new CompactMap();
                break;
            default:
                this.first = null;
                this.second = null;
                this.third = null;
                this.fourth = new ArrayDeque<>();
                break;
        }
    }

    /**
     * Download role: first is the remote object name, second the target file, third the observer
     * (null means a synchronous download), and fourth the context used to build the service.
     */
    public ValueHolder(Context context, String str, File file, DisposableObserver callback) {
        this.first = str;
        this.second = file;
        this.fourth = context;
        this.third = callback;
    }

    /**
     * The method and the block lock the same class monitor, so only one instance is created even
     * when first calls run concurrently.
     */
    public static synchronized ValueHolder getInstance() {
        synchronized (ValueHolder.class) {
            if (instance == null) {
                instance = new ValueHolder(0);
            }
            return instance;
        }
    }

    public final void disposePending() {
        Object obj = this.third;
        if (((DisposableObserver) obj) != null && !((DisposableObserver) obj).isDisposed()) {
            ((DisposableObserver) this.third).dispose();
        }
    }

    /**
     * Depth-first topological sort: arrayList collects finished nodes, dependencies before
     * dependents, and hashSet holds the nodes on the current path. If a depends on b, visit(a)
     * puts a on the path, visits b and appends it, then appends a, giving [b, a].
     */
    public final void visit(Object obj, ArrayList arrayList, HashSet hashSet) {
        if (arrayList.contains(obj)) {
            return;
        }
        // Meeting a node that is still on the current path means it can reach itself.
        if (hashSet.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        ArrayList dependencies = (ArrayList) ((LookupMap) this.second).getOrDefault(obj, null);
        if (dependencies != null) {
            int size = dependencies.size();
            for (int i = 0; i < size; i++) {
                visit(dependencies.get(i), arrayList, hashSet);
            }
        }
        // Removing the node before appending it keeps the path set limited to the ancestors of the
        // node being visited.
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    /**
     * With a callback, the download runs on Schedulers.io() and results reach the callback
     * through AndroidSchedulers.mainThread(). Without one, it runs synchronously on the calling thread
     * and reports no progress.
     */
    public final void downloadFile(UserCompanyAuth userCompanyAuth) {
        if (((DisposableObserver) this.third) != null) {
            new io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(new MultiCallback(25, this, userCompanyAuth)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((DisposableObserver) this.third);
        } else {
            downloadToFile(userCompanyAuth, null);
        }
    }

    public final void downloadToFile(UserCompanyAuth userCompanyAuth, ObservableEmitter listener) {
        try {
            // The service is built from the context slot and the download Retrofit instance.
            // execute() runs the call synchronously, so this method blocks its thread.
            Response response = ApiClientFactory.createService(AttachmentService.class, (Context)
                    this.fourth, ApiClientFactory.downloaderRetrofit, userCompanyAuth, null)
                    .getObject((String) this.first).execute();
            // A non-success response becomes an APIErrorException that carries the error body text
            // and the HTTP status code.
            if (!response.isSuccessful()) {
                String errorBody = response.errorBody().string();
                throw new APIErrorException(errorBody, response.code());
            }
            ErrorLogger.lock.getInstance2();
            ErrorLogger.logMessage("FileDownloader-getFileDownloadObservable: server contacted and has file " + ((String) this.first));
            ResponseBody fileResponseBody = (ResponseBody) response.body();
            File file = (File) this.second;
            InputStream inputStream = null;
            OutputStream fos = null;
            // Missing parent directories are created first, so FileOutputStream can create the
            // file.
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                byte[] buffer = new byte[4096];
                // contentLength is -1 when the size is unknown; the copy still runs, but no
                // progress is emitted.
                long contentLength = fileResponseBody.contentLength();
                inputStream = fileResponseBody.source().inputStream();
                fos = new FileOutputStream((File) this.second);
                long toatalBytesRead = 0;
                while (true) {
                    int numberOfBytesRead = inputStream.read(buffer);
                    if (numberOfBytesRead == -1) {
                        break;
                    }
                    fos.write(buffer, 0, numberOfBytesRead);
                    toatalBytesRead += numberOfBytesRead;
                    // Progress is a whole percentage: with contentLength 8192 and 4096-byte reads,
                    // the first read emits 50 and the second 100. Multiplying as long avoids int
                    // overflow on large files.
                    if (!(listener == null || listener.isDisposed()) && contentLength > 0) {
                        listener.onNext((int) ((toatalBytesRead * 100L) / contentLength));
                    }
                }
                fos.flush();
                inputStream.close();
                fos.close();
            } catch (Exception e) {
                // On any copy failure both streams are closed and the partial file is deleted, so
                // no truncated copy is left behind.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (((File) this.second).exists()) {
                    ((File) this.second).delete();
                }
                throw e;
            }
            ErrorLogger.lock.getInstance2();
            ErrorLogger.logMessage("FileDownloader-getFileDownloadObservable: file download success");
            if (listener != null && !listener.isDisposed()) {
                listener.onComplete();
            }
        } catch (Throwable throwable) {
            // Every failure, checked or not, is rethrown unchanged through sneakyThrow, even
            // though the method declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    public final boolean hasNetworkStatePermission(Context context) {
        // The third slot caches the result as a Boolean, so the permission is checked only once,
        // using the first caller's context. A result of 0 means PackageManager.PERMISSION_GRANTED.
        if (((Boolean) this.third) == null) {
            this.third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
        }
        if (!((Boolean) this.third).booleanValue() && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.third).booleanValue();
    }

    public final boolean hasWakeLockPermission(Context context) {
        // Same caching as the network-state check, but in the second slot.
        if (((Boolean) this.second) == null) {
            this.second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
        }
        if (!((Boolean) this.second).booleanValue() && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.second).booleanValue();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T makes the compiler treat this throw as unchecked. The return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
