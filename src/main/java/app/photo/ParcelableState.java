/*
 * Extends Parcelable without adding any members, so implementers only need to satisfy Parcelable.
 */
package app.photo;

import android.os.Parcelable;

public interface ParcelableState extends Parcelable {}
