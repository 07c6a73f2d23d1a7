/*
 * Parcelable snapshot of a flag's key, label, config source, timing tokens and state, built field
 * by field or copied from another snapshot, and written to a Parcel in a fixed numbered layout.
 */
package app.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

public final class FlagSnapshot extends parcelable.ParcelableBase {

    public static final Parcelable.Creator<FlagSnapshot> CREATOR = new creators.RecordCreator(16);
    /**
     * startToken, endTime and expiryToken are final, so only a constructor sets them; the other
     * fields can be reassigned later.
     */
    public final TimeToken startToken;
    public final long endTime;
    public final TimeToken expiryToken;
    public String key;
    public String label;
    public ConfigSource config;
    public long timestamp;
    public boolean enabled;
    public String source;
    public long startTime;
    public TimeToken endToken;

    /**
     * Shallow copy: config and the TimeToken fields end up as the same instances as in other, not
     * duplicates.
     */
    public FlagSnapshot(FlagSnapshot other) {
        t6_2.k(other);
        this.key = other.key;
        this.label = other.label;
        this.config = other.config;
        this.timestamp = other.timestamp;
        this.enabled = other.enabled;
        this.source = other.source;
        this.startToken = other.startToken;
        this.startTime = other.startTime;
        this.endToken = other.endToken;
        this.endTime = other.endTime;
        this.expiryToken = other.expiryToken;
    }

    public FlagSnapshot(String key, String label, ConfigSource config, long timestamp, boolean enabled, String source, TimeToken startToken, long startTime, TimeToken endToken, long endTime, TimeToken expiryToken) {
        this.key = key;
        this.label = label;
        this.config = config;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.source = source;
        this.startToken = startToken;
        this.startTime = startTime;
        this.endToken = endToken;
        this.endTime = endTime;
        this.expiryToken = expiryToken;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is handed to the y_2.F call at the end, so these two calls
        // bracket every field and must stay paired.
        int header = kotlinx.coroutines.y_2.E(parcel, 20293);
        // Each value gets its own number, 2 through 12 in ascending order; changing or reusing a
        // number changes the parcel layout.
        kotlinx.coroutines.y_2.A(parcel, 2, key);
        kotlinx.coroutines.y_2.A(parcel, 3, label);
        kotlinx.coroutines.y_2.z(parcel, 4, config, flags);
        long time = timestamp;
        kotlinx.coroutines.y_2.G(parcel, 5, 8);
        parcel.writeLong(time);
        boolean isEnabled = enabled;
        kotlinx.coroutines.y_2.G(parcel, 6, 4);
        // The boolean is written as an int: 1 for true, 0 for false.
        parcel.writeInt(isEnabled ? 1 : 0);
        kotlinx.coroutines.y_2.A(parcel, 7, source);
        kotlinx.coroutines.y_2.z(parcel, 8, startToken, flags);
        long begin = startTime;
        kotlinx.coroutines.y_2.G(parcel, 9, 8);
        parcel.writeLong(begin);
        kotlinx.coroutines.y_2.z(parcel, 10, endToken, flags);
        kotlinx.coroutines.y_2.G(parcel, 11, 8);
        parcel.writeLong(endTime);
        kotlinx.coroutines.y_2.z(parcel, 12, expiryToken, flags);
        kotlinx.coroutines.y_2.F(parcel, header);
    }
}
