/*
 * Holds one account's data as a parcelable value object whose fields are all final. The first
 * constructor builds a record from app values: it normalizes the name and fixes lastSeen at 0 and
 * label at null. The second copies every argument as given, in the same order that writeToParcel
 * numbers the fields. writeToParcel writes each field under a numbered slot, from 2 to 29, and
 * brackets the whole sequence with a start value that it takes first and hands back last.
 */
package app.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;

import kotlinx.coroutines.y_2;

import java.util.ArrayList;
import java.util.List;

public final class AccountRecord extends parcel.ParcelableBase {
    public static final Parcelable.Creator<AccountRecord> CREATOR = new creator.RecordCreator(20);
    public final String accountId;
    public final String name;
    public final String avatarUrl;
    public final long createdAt;
    public final String token;
    public final long expiryTime;
    public final long refreshTime;
    public final String locale;
    public final boolean enabled;
    public final boolean verified;
    public final String region;
    public final long lastSeen;
    public final long lastSynced;
    public final int version;
    public final boolean active;
    public final boolean hidden;
    public final String origin;
    /**
     * Boxed so that null can mean not set. writeToParcel leaves slot 21 out entirely in that case,
     * rather than writing false.
     */
    public final Boolean optIn;
    public final long timestamp;
    /**
     * Raw list that writeToParcel passes to writeStringList, so its elements are expected to be
     * strings. A null list omits slot 23.
     */
    public final List tags;
    public final String label;
    public final String description;
    public final String category;
    public final String uri;
    public final boolean pinned;
    public final long priority;


    /**
     * Takes createdAt right after avatarUrl and has no lastSeen or label parameter. Callers
     * switching between the two constructors must not rely on positional habit.
     */
    public AccountRecord(final String accountId, final String name, final String avatarUrl, final long createdAt, final String token, final long expiryTime,
                         final long refreshTime, final String locale, final boolean enabled, final boolean verified,
                         final String region, final long lastSynced, final int version, final boolean active, final boolean hidden, final String origin, final Boolean optIn, final long timestamp, final List tags, final String description,
                         final String category, final String uri, final boolean pinned, final long priority) {
        t6_2.h(accountId);
        this.accountId = accountId;
        // Both null and an empty string become null, so a blank name is stored the same way as a
        // missing one. A non-empty name is kept as it is.
        this.name = true == TextUtils.isEmpty(name) ? null : name;
        this.avatarUrl = avatarUrl;
        this.createdAt = createdAt;
        this.token = token;
        this.expiryTime = expiryTime;
        this.refreshTime = refreshTime;
        this.locale = locale;
        this.enabled = enabled;
        this.verified = verified;
        this.region = region;
        // This constructor always starts lastSeen at 0. The only way to build a record with a real
        // value is the second constructor.
        lastSeen = 0L;
        this.lastSynced = lastSynced;
        this.version = version;
        this.active = active;
        this.hidden = hidden;
        this.origin = origin;
        this.optIn = optIn;
        this.timestamp = timestamp;
        this.tags = tags;
        label = null;
        this.description = description;
        this.category = category;
        this.uri = uri;
        this.pinned = pinned;
        this.priority = priority;
    }

    /**
     * Its parameters follow the slot order of writeToParcel, so that order runs from accountId (2)
     * through priority (29). createdAt sits after verified here because it is slot 11.
     */
    public AccountRecord(final String accountId, final String name, final String avatarUrl, final String token, final long expiryTime, final long refreshTime,
                         final String locale, final boolean enabled, final boolean verified, final long createdAt,
                         final String region, final long lastSeen, final long lastSynced, final int version, final boolean active, final boolean hidden, final String origin, final Boolean optIn, final long timestamp, final ArrayList tags,
                         final String label, final String description, final String category, final String uri, final boolean pinned, final long priority) {
        this.accountId = accountId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.createdAt = createdAt;
        this.token = token;
        this.expiryTime = expiryTime;
        this.refreshTime = refreshTime;
        this.locale = locale;
        this.enabled = enabled;
        this.verified = verified;
        this.region = region;
        this.lastSeen = lastSeen;
        this.lastSynced = lastSynced;
        this.version = version;
        this.active = active;
        this.hidden = hidden;
        this.origin = origin;
        this.optIn = optIn;
        this.timestamp = timestamp;
        this.tags = tags;
        this.label = label;
        this.description = description;
        this.category = category;
        this.uri = uri;
        this.pinned = pinned;
        this.priority = priority;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // The value returned here must be passed back at the end of the method, after every field
        // is written. Writing a field after that closing call would leave it outside the bracketed
        // range.
        final int headerStart = y_2.E(parcel, 20293);
        y_2.A(parcel, 2, accountId);
        y_2.A(parcel, 3, name);
        y_2.A(parcel, 4, avatarUrl);
        y_2.A(parcel, 5, token);
        // Each primitive is preceded by a call that carries its slot number and byte width: 8
        // before a writeLong and 4 before a writeInt.
        y_2.G(parcel, 6, 8);
        parcel.writeLong(expiryTime);
        y_2.G(parcel, 7, 8);
        parcel.writeLong(refreshTime);
        y_2.A(parcel, 8, locale);
        y_2.G(parcel, 9, 4);
        // Booleans are written as ints, so true becomes 1 and false becomes 0.
        parcel.writeInt(enabled ? 1 : 0);
        y_2.G(parcel, 10, 4);
        parcel.writeInt(verified ? 1 : 0);
        y_2.G(parcel, 11, 8);
        parcel.writeLong(createdAt);
        y_2.A(parcel, 12, region);
        y_2.G(parcel, 13, 8);
        parcel.writeLong(lastSeen);
        y_2.G(parcel, 14, 8);
        parcel.writeLong(lastSynced);
        y_2.G(parcel, 15, 4);
        parcel.writeInt(version);
        y_2.G(parcel, 16, 4);
        parcel.writeInt(active ? 1 : 0);
        // Slot numbers jump from 16 to 18, and later from 19 to 21. Slots 17 and 20 are never
        // written.
        y_2.G(parcel, 18, 4);
        parcel.writeInt(hidden ? 1 : 0);
        y_2.A(parcel, 19, origin);
        final Boolean optIn = this.optIn;
        // Both the slot header and the value are skipped when optIn is null.
        if (optIn != null) {
            y_2.G(parcel, 21, 4);
            parcel.writeInt(optIn.booleanValue() ? 1 : 0);
        }
        y_2.G(parcel, 22, 8);
        parcel.writeLong(timestamp);
        final List tags = this.tags;
        if (tags != null) {
            // The list gets its own start and end bracket, nested inside the outer one, because
            // its length is not fixed the way the 4- and 8-byte primitives are.
            final int tagsHeaderStart = y_2.E(parcel, 23);
            parcel.writeStringList(tags);
            y_2.F(parcel, tagsHeaderStart);
        }
        y_2.A(parcel, 24, label);
        y_2.A(parcel, 25, description);
        y_2.A(parcel, 26, category);
        y_2.A(parcel, 27, uri);
        y_2.G(parcel, 28, 4);
        parcel.writeInt(pinned ? 1 : 0);
        y_2.G(parcel, 29, 8);
        parcel.writeLong(priority);
        y_2.F(parcel, headerStart);
    }
}
