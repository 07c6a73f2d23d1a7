/*
 * Implements many unrelated callback interfaces on one object whose type picks the role and whose
 * payload each method casts to the class that role needs, so a method works only on an instance
 * built with a matching payload. Constructors set type and payload together, some building the
 * payload themselves. Roles include a protobuf field writer over an l_2, an image-header byte
 * reader over an InputStream, action-bar and menu callbacks over an ActivityHost, analytics
 * logging, an activity-result receiver, a single-thread task launcher and map-proxy toggles.
 */
package core;

import models.TimeInputListener;
import models.Converter;
import models.ConverterProvider;
import models.ConverterRegistry;
import models.ConverterSource;
import models.ResourceConverter;

import app.config.DiagnosticLogger;
import app.config.EventScheduler;
import app.config.MeasurementService;
import app.config.SessionState;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.impl.C_2;
import androidx.camera.core.impl.W_2;
import androidx.camera.core.impl.X_2;
import androidx.camera.core.impl.f0_2;
import androidx.datastore.preferences.protobuf.ByteString;
import androidx.datastore.preferences.protobuf.Internal;
import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.Schema;
import androidx.datastore.preferences.protobuf.l_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.H_2;
import androidx.fragment.app.L_2;

import binder.BaseProxy;

import cache.ModelCache;

import client.Controller;
import client.FailureListener;
import client.Interceptor;

import callbacks.Recorder;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.google.android.gms.internal.mlkit_vision_barcode.h0_2;
import androidx.appcompat.app.ActionBar;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.material.button.MaterialButtonToggleGroup;

import common.Action;
import common.MenuBuilder;
import common.Presenter;

import compat.CompatQuirk;

import concurrent.FutureUtils;

import connection.Result;

import graphics.ArrowDrawable;

import imaging.ImageRequest;

import loaders.BufferLoader;

import maps.MapDelegateProxy;

import parcels.ParcelUtils;

import pipeline.ProcessingRequest;

import pool.BytePool;

import quirks.DeviceQuirk;
import quirks.QuirkLookup;

import registry.FragmentRegistry;

import results.Snapshot;

import state.StateListener;

import store.ValueStore;

import tracking.TrackedFragment;

import ui.ActivityHost;
import app.ui.ConfigSource;
import app.ui.PickerFactory;
import ui.StyledAttributes;
import ui.WindowCallbackWrapper;
import ui.ToolbarDelegate;

import util.ValueUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.callbacks2.MultiCallback;
import app.callbacks2.TaskRunnable;

import camera.CameraHandler;

/**
 * Plays one of several roles over a shared payload; {@code type} selects the role.
 */
public final class MultiRoleHolder implements ToolbarDelegate, Presenter, CameraHandler, pipeline.RequestHandler, androidx.emoji2.text.k_2, androidx.activity.result.b_2, StateListener, ConverterSource, ConverterProvider, streams.Dispatcher, tracking.Logger, Interceptor, Recorder, EventScheduler, observers.Observer {
    /**
     * Role selector read by createConverter, onEvent and toString; the other methods assume their
     * role from the payload's class alone.
     */
    public int type;
    /**
     * Role-specific object; its runtime class must match what the called method casts it to, or a
     * ClassCastException follows.
     */
    public Object payload;

    public MultiRoleHolder(int n) {
        this.type = n;
        // Type 7 looks up a DeviceQuirk, 15 starts an empty deque, 19 nests a fresh type-17
        // holder, 25 leaves payload null, and every other type takes X_2.b().
        switch (n) {
            case 7:
                this.payload = (DeviceQuirk) QuirkLookup.QUIRKS.f(DeviceQuirk.class);
                return;
            case 15:
                this.payload = new ArrayDeque();
                return;
            case 19:
                this.payload = new MultiRoleHolder();
                return;
            case 25:
                return;
            default:
                this.payload = X_2.b();
        }
    }

    /**
     * Same as the two-argument form; the third argument is ignored.
     */
    public MultiRoleHolder(int n, Object object, int unused) {
        this.type = n;
        this.payload = object;
    }

    public MultiRoleHolder(InputStream inputStream, BytePool bytePool) {
        this.type = 14;
        com.bumptech.glide.load.resource.bitmap.a_2 stream = new com.bumptech.glide.load.resource.bitmap.a_2(inputStream, bytePool);
        this.payload = stream;
        // Marks 5242880 bytes (5 × 1024 × 1024), so reset can rewind to the start as long as no
        // more than that many bytes have been read.
        stream.mark(5242880);
    }

    public MultiRoleHolder(int n, Object object) {
        this.type = n;
        this.payload = object;
    }

    public MultiRoleHolder(MaterialButtonToggleGroup group) {
        this(29, group);
    }

    /**
     * Type 17: the ModelCache is built with a reference back to this holder.
     */
    public MultiRoleHolder() {
        this.type = 17;
        this.payload = new ModelCache(this);
    }

    public MultiRoleHolder(f0_2 quirks) {
        this.type = 4;
        this.payload = (CompatQuirk) quirks.f(CompatQuirk.class);
    }

    public MultiRoleHolder(l_2 output) {
        this.type = 10;
        Internal.a(output, "output");
        this.payload = output;
        // Links the output back to this writer, so writeGroupField's schema call on output.c
        // writes the nested fields through this same object.
        output.c = this;
    }

    public MultiRoleHolder(Context context) {
        this.type = 11;
        // Stores the application context rather than the given one, whose lifetime may be shorter.
        this.payload = context.getApplicationContext();
    }

    public MultiRoleHolder(ValueStore store) {
        this.type = 8;
        this.payload = store;
    }

    /**
     * Builds a type-5 holder, so its payload comes from X_2.b(), then registers on the camera
     * source a MultiCallback carrying both the holder and the source.
     */
    public static MultiRoleHolder createHolder(C_2 cameraSource) {
        MultiRoleHolder multiRoleHolder = new MultiRoleHolder(5);
        cameraSource.c(new MultiCallback(2, multiRoleHolder, cameraSource));
        return multiRoleHolder;
    }

    /**
     * Sends the double's raw IEEE-754 bits through C0, the same 64-bit fixed write as
     * writeFixed64; these long writers take (value, field) while the int writers take (field,
     * value).
     */
    public void writeDouble(double d, int i) throws IOException {
        l_2 codedOutput = (l_2) this.payload;
        codedOutput.getClass();
        codedOutput.C0(Double.doubleToRawLongBits(d), i);
    }

    /**
     * Float bits go through A0, the 32-bit fixed write also used by writeFixed32.
     */
    public void writeFloat(int i, float f) throws IOException {
        l_2 codedOutput = (l_2) this.payload;
        int floatToRawIntBits = Float.floatToRawIntBits(f);
        codedOutput.getClass();
        codedOutput.A0(i, floatToRawIntBits);
    }

    /**
     * Signed and unsigned 64-bit varints share N0; only writeSInt64 zigzags the value first.
     */
    public void writeUInt64(long j, int i) throws IOException {
        ((l_2) this.payload).N0(j, i);
    }

    public void writeInt64(long j, int i) throws IOException {
        ((l_2) this.payload).N0(j, i);
    }

    public void writeFixed64(long j, int i) throws IOException {
        ((l_2) this.payload).C0(j, i);
    }

    public void writeFixed64Raw(long j, int i) throws IOException {
        ((l_2) this.payload).C0(j, i);
    }

    /**
     * int32 and enum values share E0, while writeUInt32 and writeVarint32 both use L0.
     */
    public void writeInt32(int i, int i2) throws IOException {
        ((l_2) this.payload).E0(i, i2);
    }

    public void writeEnum(int i, int i2) throws IOException {
        ((l_2) this.payload).E0(i, i2);
    }

    public void writeUInt32(int i, int i2) throws IOException {
        ((l_2) this.payload).L0(i, i2);
    }

    public void writeFixed32(int i, int i2) throws IOException {
        ((l_2) this.payload).A0(i, i2);
    }

    public void writeVarint32(int i, int i2) throws IOException {
        ((l_2) this.payload).L0(i, i2);
    }

    /**
     * Zigzag-maps the value before the unsigned varint write so small magnitudes stay short: 0→0,
     * -1→1, 1→2, -2→3; for -1, (-1) ^ (-2) = 1.
     */
    public void writeSInt32(int i, int i2) throws IOException {
        ((l_2) this.payload).L0(i, (i2 >> 31) ^ (i2 << 1));
    }

    /**
     * Same zigzag mapping, with a 63-bit shift for 64-bit values.
     */
    public void writeSInt64(long j, int i) throws IOException {
        ((l_2) this.payload).N0((j >> 63) ^ (j << 1), i);
    }

    public void writeMessage(int i, Schema schema, Object obj) throws IOException {
        ((l_2) this.payload).G0(i, (MessageLite) obj, schema);
    }

    /**
     * Frames the message as a protobuf group: a tag with wire type 3 (start group), the fields
     * written by the schema through output.c, then wire type 4 (end group) under the same field
     * number.
     */
    public void writeGroupField(int i, Schema schema, Object obj) throws IOException {
        l_2 codedOutput = (l_2) this.payload;
        MessageLite messageLite = (MessageLite) obj;
        codedOutput.K0(i, 3);
        schema.e(messageLite, codedOutput.c);
        codedOutput.K0(i, 4);
    }

    /**
     * True only when the session has no appId and its logger's tag is loggable at DEBUG (3);
     * checkReady runs before the logger is used.
     */
    public boolean isLoggable() {
        if (TextUtils.isEmpty(((SessionState) this.payload).appId)) {
            DiagnosticLogger logger = ((SessionState) this.payload).logger;
            SessionState.checkReady(logger);
            if (Log.isLoggable(logger.getTag(), 3)) {
                return true;
            }
        }
        return false;
    }

    public void writeBool(int i, boolean z) throws IOException {
        ((l_2) this.payload).w0(i, z);
    }

    public void writeBytes(int i, ByteString byteString) throws IOException {
        ((l_2) this.payload).y0(i, byteString);
    }

    @Override
    public W_2 getConfig() {
        return (X_2) this.payload;
    }

    @Override
    public void onResult(Result result) {
        // Result code 0 starts the controller with its own scopes; any other code goes to the
        // failure listener when one is set, and is otherwise dropped.
        if (result.code == 0) {
            Controller controller = (Controller) this.payload;
            controller.start(null, controller.getScopes());
            return;
        }
        FailureListener failureListener = ((Controller) this.payload).failureListener;
        if (failureListener != null) {
            failureListener.onFailure(result);
        }
    }

    /**
     * Rewinds the marked stream to its mark and returns that same stream.
     */
    @Override
    public Object reset() {
        ((com.bumptech.glide.load.resource.bitmap.a_2) this.payload).reset();
        return this.payload;
    }

    /**
     * Skips up to j bytes and returns how many were actually passed; a negative request yields 0.
     */
    @Override
    public long skipBytes(long j) throws IOException {
        if (j < 0) {
            return 0;
        }
        long j2 = j;
        while (j2 > 0) {
            long skip = ((InputStream) this.payload).skip(j2);
            // skip may return 0 before the end, so a single read decides: a byte counts as one
            // skipped, and -1 ends the loop. For example, asking for 10 bytes from a 4-byte stream
            // returns 4.
            if (skip <= 0) {
                if (((InputStream) this.payload).read() != -1) {
                    skip = 1;
                } else {
                    break;
                }
            }
            j2 -= skip;
        }
        return j - j2;
    }

    @Override
    public void cleanup() {
        ((com.bumptech.glide.load.resource.bitmap.a_2) this.payload).f();
    }

    /**
     * Reads one byte as 0–255, turning end of stream into EndOfFileException instead of returning
     * -1.
     */
    @Override
    public short readUnsignedByte() throws IOException {
        int read = ((InputStream) this.payload).read();
        if (read == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return (short) read;
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Big-endian: Java evaluates the left read first, so bytes 0x12 then 0x34 give 0x1234.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    /**
     * Fills buffer from index 0 until length bytes are read or the stream ends, and returns the
     * count; a short count means end of stream. It throws only when nothing was read and the
     * stream was already exhausted, and length 0 returns 0.
     */
    public int read(int length, byte[] buffer) throws IOException {
        int total = 0;
        int count = 0;
        for (; total < length; total += count) {
            count = ((InputStream) this.payload).read(buffer, total, length - total);
            if (count == -1) {
                break;
            }
        }
        if (total == 0 && count == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return total;
    }

    @Override
    public Class getDataClass() {
        return ByteBuffer.class;
    }

    /**
     * Wraps the array without copying, so later changes to bytes show through the buffer.
     */
    @Override
    public Object convert(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Throws the given throwable unchanged; the unchecked generic cast lets a checked exception
     * leave a method that declares none.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public Object apply(Object call) {
        try {
            ProcessingRequest request = (ProcessingRequest) call;
            StyledAttributes target = (StyledAttributes) this.payload;
            ConfigSource config = new ConfigSource(1, new ImageRequest(request));
            target.getClass();
            try {
                ValueUtils.take(FutureUtils.submit(new MultiCallback(5, target, config)).future.get());
            } catch (Exception e) {
                // Future.get wraps task failures in ExecutionException, so the underlying cause,
                // when present, becomes the cause of the ImageCaptureException.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                throw new ImageCaptureException(0, "Failed to invoke ImageProcessor.", cause);
            }
            throw null;
        } catch (Throwable th) {
            // Any throwable, including the checked ImageCaptureException, is rethrown as is, since
            // apply declares no checked exceptions.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public Converter createConverter(ConverterRegistry converterRegistry) {
        // Type 18 wraps the payload Resources in a ResourceConverter; every other type hands the
        // payload, as a MultiRoleHolder, to a BufferLoader.
        switch (this.type) {
            case 18:
                return new ResourceConverter((Resources) this.payload, TimeInputListener.DEFAULT);
            default:
                return new BufferLoader((MultiRoleHolder) this.payload);
        }
    }

    @Override
    public void onEvent(Object obj) {
        switch (this.type) {
            case 23:
                ValueUtils.check(obj);
                throw null;
            default:
                Snapshot snapshot = (Snapshot) obj;
                return;
        }
    }

    @Override
    public void setIndicator(ArrowDrawable drawable, int n) {
        ActivityHost activityHost = (ActivityHost) this.payload;
        // ensureActionBar is called first because actionBar is read straight after it; a null bar
        // makes the call a no-op.
        activityHost.ensureActionBar();
        ActionBar actionBar = activityHost.actionBar;
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setHomeActionContentDescription(n);
        }
    }

    @Override
    public boolean isNavigationVisible() {
        ActivityHost activityHost = (ActivityHost) this.payload;
        activityHost.ensureActionBar();
        ActionBar actionBar = activityHost.actionBar;
        // Bit 4 of the display options is ActionBar.DISPLAY_HOME_AS_UP; a missing bar counts as
        // not visible.
        return actionBar != null && (actionBar.getDisplayOptions() & 4) != 0;
    }

    @Override
    public void i(h0_2 initResult) {
        // Runs at most one thread and keeps none when idle: core size 0, maximum 1, a 15-second
        // keep-alive, and an unbounded queue, so tasks wait in order instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque(), new androidx.emoji2.text.a_2("EmojiCompatInitializer"));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, initResult, threadPoolExecutor, 15));
    }

    /**
     * Only updates the home action's content description, with the same null-bar guard as
     * setIndicator.
     */
    @Override
    public void onIndexChanged(int n) {
        ActivityHost activityHost = (ActivityHost) this.payload;
        activityHost.ensureActionBar();
        ActionBar actionBar = activityHost.actionBar;
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(n);
        }
    }

    /**
     * Returns false, so no menu selection is handled here.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPanelClosed(MenuBuilder menuBuilder) {
        // While the overflow menu is still showing, the close is forwarded to the window callback
        // under panel 108. Otherwise the menu is reported as opened under 108, but only if the
        // callback agrees to prepare panel 0.
        if (((WindowCallbackWrapper) this.payload).toolbar.menuView.isOverflowShowing()) {
            ((WindowCallbackWrapper) this.payload).windowCallback.onPanelClosed(108, menuBuilder);
        } else if (((WindowCallbackWrapper) this.payload).windowCallback.onPreparePanel(0, null, menuBuilder)) {
            ((WindowCallbackWrapper) this.payload).windowCallback.onMenuOpened(108, menuBuilder);
        }
    }

    /**
     * Builds a type-5 PickerFactory around c0_2.a applied to the payload as an X_2.
     */
    public PickerFactory createAdapter() {
        return new PickerFactory(5, androidx.camera.core.impl.c0_2.a((X_2) this.payload));
    }

    @Override
    public Drawable getDrawable() {
        // Resolves one theme attribute against the action-bar context; index 0 must be read before
        // recycle releases the attributes.
        StyledAttributes attrs = StyledAttributes.obtain(getContext(), null, new int[]{fr.cytelix.solica.R.attr.attr_multi_role_holder});
        Drawable drawable = attrs.getDrawable(0);
        attrs.recycle();
        return drawable;
    }

    @Override
    public Context getContext() {
        return ((ActivityHost) this.payload).getActionBarContext();
    }

    @Override
    public void logEvent(String str, Bundle bundle) {
        // An empty first argument drops the event and, when a session exists, records an "_err"
        // entry saying the AppId is unknown. Otherwise an Action with both arguments is posted to
        // the scheduler rather than run inline.
        if (TextUtils.isEmpty(str)) {
            SessionState sessionState = ((MeasurementService) this.payload).session;
            if (sessionState != null) {
                DiagnosticLogger logger = sessionState.logger;
                SessionState.checkReady(logger);
                logger.errors.log("_err", "AppId not known when logging event");
            }
            return;
        }
        ((MeasurementService) this.payload).scheduler().post(new Action(this, str, bundle));
    }

    @Override
    public String toString() {
        // Only type 21 appends the payload fragment; every other type keeps Object's default form.
        if (this.type != 21) {
            return super.toString();
        }
        return super.toString() + "{fragment=" + ((TrackedFragment) this.payload) + "}";
    }

    @Override
    public void o(Object obj) {
        String str = "FragmentManager";
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) obj;
        // Takes the oldest pending record from the payload's y deque, so each call consumes one
        // record in first-in order.
        H_2 activityResultRecord = (H_2) ((L_2) this.payload).y.pollFirst();
        StringBuilder stringBuilder;
        if (activityResultRecord == null) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("No Activities were started for result for ");
            stringBuilder.append(this);
        } else {
            FragmentRegistry fragmentRegistry = ((L_2) this.payload).c;
            Fragment n = fragmentRegistry.findFragment(activityResultRecord.c);
            // A record whose fragment id c no longer resolves logs a warning instead of
            // delivering; a found fragment gets the record's x and the result's c and x through R.
            if (n == null) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("Activity result delivered for unknown Fragment ");
                stringBuilder.append(activityResultRecord.c);
            } else {
                n.R(activityResultRecord.x, activityResult.c, activityResult.x);
                return;
            }
        }
        Log.w(str, stringBuilder.toString());
    }

    /**
     * Writes flag 0 and transacts code 18; a RemoteException is rethrown as the unchecked
     * RuntimeRemoteException.
     */
    public void disableFeature() {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            BaseProxy proxy = (MapDelegateProxy) this.payload;
            Parcel parcel = proxy.obtainParcel();
            int flag = ParcelUtils.DEFAULT;
            parcel.writeInt(0);
            proxy.transact(parcel, 18);
            return;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Writes flag 1 and transacts code 1, wrapping a RemoteException the same way as
     * disableFeature.
     */
    public void enableFeature() {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            BaseProxy proxy = (MapDelegateProxy) this.payload;
            Parcel parcel = proxy.obtainParcel();
            int flag = ParcelUtils.DEFAULT;
            parcel.writeInt(1);
            proxy.transact(parcel, 1);
            return;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
