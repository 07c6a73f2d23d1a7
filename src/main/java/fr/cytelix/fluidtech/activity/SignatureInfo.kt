/*
 * Parcelable holder for a name, a role and a signature; the signature is written as a Serializable
 * after the two strings. The @JvmField CREATOR exposes the creator as the static field that
 * Parcelable requires.
 */
package fr.cytelix.fluidtech.activity

import android.os.Parcel
import android.os.Parcelable
import fr.cytelix.solica.utils.views.ViewSignature

class SignatureInfo(val name: String?, val role: String?, val signature: ViewSignature.Signature?) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
        parcel.writeString(this.role)
        parcel.writeSerializable(this.signature)
    }

    companion object {
        @JvmField
        val CREATOR: SignatureCreator = SignatureCreator()
    }
}
