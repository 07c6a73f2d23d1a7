/*
 * Rebuilds a SignatureInfo from a Parcel, reading name, role, then signature in the order
 * SignatureInfo.writeToParcel writes them; changing one side without the other misreads the
 * fields.
 */
package fr.cytelix.fluidtech.activity

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.solica.utils.views.ViewSignature

// Implementing Parcelable.Creator explicitly
class SignatureCreator : Parcelable.Creator<SignatureInfo> {
    override fun createFromParcel(parcel: Parcel): SignatureInfo {
        val name = parcel.readString()
        val role = parcel.readString()
        val signature = q0_2.r(parcel, null, ViewSignature.Signature::class.java) as ViewSignature.Signature?
        return SignatureInfo(name, role, signature)
    }

    override fun newArray(size: Int): Array<SignatureInfo?> {
        // Returns an array of the given size filled with nulls.
        return arrayOfNulls(size)
    }
}
