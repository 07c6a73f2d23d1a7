package app.support;

import account.UserCompanyAuth;
import app.callbacks2.MultiCallback;
import app.checks.Checks;
import app.collection.CompactCollection;
import app.collection.CompactMap;
import app.collection.LookupMap;
import app.common2.ComponentProvider;
import app.config.Logger;
import app.config.PreferenceHelper;
import app.config.QueryParams;
import app.config.ServiceHost;
import app.emit.ProgressEmitter;
import com.google.firebase.inject.Provider;
import app.io.SourceInputStream;
import app.jobs.JobInfoScheduler;
import app.jobs.SchedulerConfig;
import app.json.ApiDataHelper;
import app.metadata.BufferTable;
import app.metadata.EmojiMetadataList;
import io.reactivex.rxjava3.observers.DisposableObserver;
import app.scheduling.WorkSchedulers;
import app.storage.EventStore;
import app.tasks.PendingTask;
import app.tasks.PendingTaskImpl;
import app.threading.CallbackSchedulers;
import app.time.Clock;
import app.ui.PickerFactory;
import pool.ObjectPool;
import fr.cytelix.solica.utils.service.AttachmentService;
import fr.cytelix.solica.utils.service.ApiClientFactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;


import fr.cytelix.basemodule.utils.exception.APIErrorException;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The four untyped slots mean different things depending on which constructor filled them. Each
 * method casts them to the types it expects, so calling a method on a holder built for another use
 * throws ClassCastException. Library pieces merged in here and used by no app code were dropped:
 * kind 8 (measurement's script engine), evaluateStatements, and the CameraX/Crashlytics value
 * builders buildAudioConfig, buildPlatformInfo and buildResolution.
 */
public final class ValueHolder implements Provider {
    public static ValueHolder instance;
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;

    public ValueHolder() {
    }

    // The kind selects which set of fields gets initialised.
    public ValueHolder(int kind) {
        // Kinds 1, 2 and 12 leave every slot null. Any unlisted kind, including the 0 used by
        // getInstance, puts an ArrayDeque in fourth and leaves the rest null.
        switch (kind) {
            case 1:
            case 2:
            case 12:
                break;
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
     * first is the remote name passed to getObject, second is the destination file, third is an
     * optional callback, and fourth is the Context used to build the API client.
     */
    public ValueHolder(Context context, String str, File file, DisposableObserver callback) {
        this.first = str;
        this.second = file;
        this.fourth = context;
        this.third = callback;
    }

    /**
     * The vector length is read from field 6 of the metadata table. An absent field, with offset
     * 0, means no items.
     */
    public ValueHolder(Typeface typeface, EmojiMetadataList metadata) {
        this.fourth = typeface;
        this.first = metadata;
        this.third = new androidx.emoji2.text.u_2(1024);
        BufferTable table = (EmojiMetadataList) this.first;
        int offset = table.fieldOffset(6);
        int count;
        if (offset != 0) {
            // The field holds a relative offset to a vector whose first int is its length.
            int vectorPosition = offset + table.position;
            int vectorStart = table.buffer.getInt(vectorPosition) + vectorPosition;
            count = table.buffer.getInt(vectorStart);
        } else {
            count = 0;
        }
        // Two chars are reserved per item because Character.toChars writes two for a supplementary
        // codepoint. For example, 3 items give 6 chars, and item i starts at index 2 * i. A
        // codepoint in the basic plane fills only the first of its two slots.
        this.second = new char[count * 2];
        BufferTable table2 = (EmojiMetadataList) this.first;
        int offset2 = table2.fieldOffset(6);
        int itemCount;
        if (offset2 != 0) {
            int vectorPosition = offset2 + table2.position;
            int vectorStart = table2.buffer.getInt(vectorPosition) + vectorPosition;
            itemCount = table2.buffer.getInt(vectorStart);
        } else {
            itemCount = 0;
        }
        // itemCount is read from the same field as count, so the loop never writes past the array.
        for (int i = 0; i < itemCount; i++) {
            androidx.emoji2.text.o_2 metadataItem = new androidx.emoji2.text.o_2(this, i);
            BufferTable table3 = metadataItem.c();
            int codepointOffset = table3.fieldOffset(4);
            // An item without field 4 is stored as codepoint 0.
            Character.toChars(codepointOffset != 0 ? table3.buffer.getInt(codepointOffset + table3.position) : 0,
                    (char[]) this.second, i * 2);
            // The insert below uses b() - 1 as its last index, so a length of 0 would give -1. The
            // check rejects it first.
            Checks.checkArgument("invalid metadata codepoint length", metadataItem.b() > 0);
            ((androidx.emoji2.text.u_2) this.third).a(metadataItem, 0, metadataItem.b() - 1);
        }
    }

    /**
     * The singleton is created lazily with kind 0 and takes the class lock.
     */
    public static synchronized ValueHolder getInstance() {
        synchronized (ValueHolder.class) {
            if (instance == null) {
                instance = new ValueHolder(0);
            }
            return instance;
        }
    }

    /**
     * A null callback is ignored. A callback that is already disposed is not disposed again.
     */
    public final void disposePending() {
        Object obj = this.third;
        if (((DisposableObserver) obj) != null && !((DisposableObserver) obj).isDisposed()) {
            ((DisposableObserver) this.third).dispose();
        }
    }

    /**
     * This is a depth-first topological sort. arrayList is the output in dependency-first order
     * and also marks finished nodes. hashSet holds only the nodes on the current path, so meeting
     * one of them again means a cycle. For example, if A needs B and B needs C, the output is C,
     * B, A. A node missing from the map is treated as a leaf.
     */
    public final void visit(Object obj, ArrayList arrayList, HashSet hashSet) {
        if (arrayList.contains(obj)) {
            return;
        }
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
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    /**
     * With a callback, the download runs on WorkSchedulers.DEFAULT and results reach the callback
     * through CallbackSchedulers.get(). Without one, it runs synchronously on the calling thread
     * and reports no progress.
     */
    public final void downloadFile(UserCompanyAuth userCompanyAuth) {
        if (((DisposableObserver) this.third) != null) {
            new io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(new MultiCallback(25, this, userCompanyAuth)).subscribeOn(WorkSchedulers.DEFAULT).observeOn(CallbackSchedulers.get()).subscribe((DisposableObserver) this.third);
        } else {
            downloadToFile(userCompanyAuth, null);
        }
    }

    public final void downloadToFile(UserCompanyAuth userCompanyAuth, ProgressEmitter listener) {
        try {
            Response response = ((AttachmentService) ApiClientFactory.createService(AttachmentService.class, (Context)
                    this.fourth, ApiClientFactory.downloaderRetrofit, userCompanyAuth, null))
                    .getObject((String) this.first).execute();
            // A non-success response raises APIErrorException carrying the error body. No file is
            // created in that case.
            if (!response.isSuccessful()) {
                String errorBody = response.errorBody().string();
                throw new APIErrorException(errorBody, response.code());
            }
            ApiDataHelper.lock.getInstance2();
            ApiDataHelper.logMessage("FileDownloader-getFileDownloadObservable: server contacted and has file " + ((String) this.first));
            ResponseBody fileResponseBody = (ResponseBody) response.body();
            File file = (File) this.second;
            SourceInputStream inputStream = null;
            OutputStream fos = null;
            File dir = file.getParentFile();
            // Missing parent directories are created before the file is opened.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                byte[] buffer = new byte[4096];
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
                    // Progress is reported as a percentage, multiplied before dividing so that the
                    // long arithmetic keeps precision. For example, 2048 of 8192 bytes gives 25.
                    if (!(listener == null || listener.isDisposed())) {
                        listener.onNext((int) ((toatalBytesRead * 100L) / contentLength));
                    }
                }
                fos.flush();
                inputStream.close();
                fos.close();
            } catch (Exception e) {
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
            ApiDataHelper.lock.getInstance2();
            ApiDataHelper.logMessage("FileDownloader-getFileDownloadObservable: file download success");
            if (listener != null && !listener.isDisposed()) {
                listener.onComplete();
            }
        } catch (Throwable throwable) {
            // Checked exceptions pass through unchanged, so the method needs no throws clause and
            // callers still see the original type.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A new JobInfoScheduler is built on every call from the providers in the slots. Nothing is
     * cached.
     */
    @Override
    public final Object get() {
        Context context = (Context) ((ComponentProvider) this.first).get();
        EventStore eventStore = (EventStore) ((ComponentProvider) this.second).get();
        SchedulerConfig schedulerConfig = (SchedulerConfig) ((ComponentProvider) this.third).get();
        Clock clock = (Clock) ((ComponentProvider) this.fourth).get();
        return new JobInfoScheduler(context, eventStore, schedulerConfig);
    }

    /**
     * The permission result is cached in third after the first check. A value of 0 means granted.
     * The hint is logged only when debug logging is enabled for the tag.
     */
    public final boolean hasNetworkStatePermission(Context context) {
        if (((Boolean) this.third) == null) {
            this.third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
        }
        if (!((Boolean) this.third).booleanValue() && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.third).booleanValue();
    }

    /**
     * Same as above, but the result is cached in second.
     */
    public final boolean hasWakeLockPermission(Context context) {
        if (((Boolean) this.second) == null) {
            this.second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
        }
        if (!((Boolean) this.second).booleanValue() && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }
        return ((Boolean) this.second).booleanValue();
    }

    /**
     * third is the lock and second is the tail of a task chain. Each task runs after the current
     * tail, and the tail is advanced under the lock. As a result, tasks run one at a time in
     * submission order, and two concurrent submits never chain onto the same predecessor.
     */
    public final PendingTaskImpl submitTask(Callable callable) {
        synchronized (this.third) {
            PendingTaskImpl task = ((PendingTask) this.second).then((Executor) this.first, new QueryParams(5, this, callable));
            this.second = task.then((Executor) this.first, new PickerFactory(28, this));
            return task;
        }
    }

    /**
     * Same chaining rule as above, but the callable's result is itself a task, and the chain waits
     * for that task.
     */
    public final PendingTaskImpl submitTaskWithFallback(Callable callable) {
        synchronized (this.third) {
            PendingTaskImpl task = ((PendingTask) this.second).thenCompose((Executor) this.first, new QueryParams(5, this, callable));
            this.second = task.then((Executor) this.first, new PickerFactory(28, this));
            return task;
        }
    }

    /**
     * The parsed bundle is cached in third. The stored form is a JSON array of {n: name, t: type,
     * v: text}. For example, [{"n":"count","t":"l","v":"3"}] loads as putLong("count", 3).
     */
    public final Bundle loadBundle() {
        if (((Bundle) this.third) == null) {
            String string = ((PreferenceHelper) this.fourth).getPreferences().getString((String) this.first, null);
            if (string != null) {
                try {
                    Bundle bundle = new Bundle();
                    JSONArray entries = new JSONArray(string);
                    for (int i = 0; i < entries.length(); i++) {
                        try {
                            JSONObject entry = entries.getJSONObject(i);
                            String name = entry.getString("n");
                            String type = entry.getString("t");
                            char typeIndex = 65535;
                            // The hash of a one-character string is its char code: "d" is 100, "l"
                            // is 108 and "s" is 115. equals() then confirms the match.
                            int hash = type.hashCode();
                            if (hash != 100) {
                                if (hash != 108) {
                                    if (hash == 115 && type.equals("s")) {
                                        typeIndex = 0;
                                    }
                                } else if (type.equals("l")) {
                                    typeIndex = 2;
                                }
                            } else if (type.equals("d")) {
                                typeIndex = 1;
                            }
                            if (typeIndex != 0) {
                                if (typeIndex != 1) {
                                    if (typeIndex != 2) {
                                        Logger logger = ((ServiceHost) ((PreferenceHelper) this.fourth).host).logger;
                                        ServiceHost.checkInitialized(logger);
                                        logger.error.logValue(type, "Unrecognized persisted bundle type. Type");
                                    } else {
                                        bundle.putLong(name, Long.parseLong(entry.getString("v")));
                                    }
                                } else {
                                    bundle.putDouble(name, Double.parseDouble(entry.getString("v")));
                                }
                            } else {
                                bundle.putString(name, entry.getString("v"));
                            }
                        } catch (NumberFormatException | JSONException e) {
                            Logger logger2 = ((ServiceHost) ((PreferenceHelper) this.fourth).host).logger;
                            ServiceHost.checkInitialized(logger2);
                            logger2.error.log("Error reading value from SharedPreferences. Value dropped");
                        }
                    }
                    // The bundle is cached only when the whole array parsed. A malformed array
                    // loads nothing.
                    this.third = bundle;
                } catch (JSONException e) {
                    Logger logger3 = ((ServiceHost) ((PreferenceHelper) this.fourth).host).logger;
                    ServiceHost.checkInitialized(logger3);
                    logger3.error.log("Error loading bundle from SharedPreferences. Values will be lost");
                }
            }
            // When nothing was stored, or parsing failed, the default in second is used. If second
            // is also null, the next call reads the preferences again.
            if (((Bundle) this.third) == null) {
                this.third = (Bundle) this.second;
            }
        }
        return (Bundle) this.third;
    }

    /**
     * A null bundle is treated as empty, and an empty bundle removes the key instead of storing
     * "[]".
     */
    public final void saveBundle(Bundle bundle) {
        String type;
        if (bundle == null) {
            bundle = new Bundle();
        }
        SharedPreferences.Editor edit = ((PreferenceHelper) this.fourth).getPreferences().edit();
        if (bundle.size() == 0) {
            edit.remove((String) this.first);
        } else {
            JSONArray entries = new JSONArray();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    try {
                        JSONObject entry = new JSONObject();
                        entry.put("n", key);
                        entry.put("v", value.toString());
                        // Only String, Long and Double values are written, matching the three type
                        // tags that loadBundle reads. Any other type is logged and skipped.
                        if (value instanceof String) {
                            type = "s";
                        } else if (value instanceof Long) {
                            type = "l";
                        } else if (value instanceof Double) {
                            type = "d";
                        } else {
                            Logger logger = ((ServiceHost) ((PreferenceHelper) this.fourth).host).logger;
                            ServiceHost.checkInitialized(logger);
                            logger.error.logValue(value.getClass(), "Cannot serialize bundle value to SharedPreferences. Type");
                            continue;
                        }
                        entry.put("t", type);
                        entries.put(entry);
                    } catch (JSONException e) {
                        Logger logger2 = ((ServiceHost) ((PreferenceHelper) this.fourth).host).logger;
                        ServiceHost.checkInitialized(logger2);
                        logger2.error.logValue(e, "Cannot serialize bundle value to SharedPreferences");
                    }
                }
            }
            edit.putString((String) this.first, entries.toString());
        }
        // apply() writes asynchronously. The bundle passed in becomes the cached value, so
        // loadBundle returns it as given, including any entries that were skipped here.
        edit.apply();
        this.third = bundle;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
