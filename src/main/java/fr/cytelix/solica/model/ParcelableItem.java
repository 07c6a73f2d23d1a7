/*
 * Holds an item's id, label, reference, amount, unit and enabled flag, and flattens them into a
 * Parcel in field order.
 */
package fr.cytelix.solica.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.v_2;

public class ParcelableItem implements Parcelable {

    public String id;
    public String label;
    public String reference;
    public double amount;
    public String unit;
    public boolean enabled;

    public static final Creator<ParcelableItem> CREATOR = new v_2(9);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(reference);
        dest.writeDouble(amount);
        dest.writeString(unit);
        // The flag goes in as one byte, 1 for true and 0 for false, so the reader must read a byte
        // last.
        dest.writeByte(enabled ? (byte) 1 : 0);
    }
}
