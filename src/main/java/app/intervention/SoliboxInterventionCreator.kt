/*
 * Builds InterventionAttachments2 around the SoliboxIntervention that q0_2.r returns for that
 * class and its class loader; a null result makes !! throw NullPointerException.
 */
package app.intervention

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2

import fr.cytelix.solica.model.SoliboxIntervention

class SoliboxInterventionCreator : Parcelable.Creator<InterventionAttachments2>
{
	override fun createFromParcel(source: Parcel): InterventionAttachments2
	{
		return InterventionAttachments2(q0_2.r(source, SoliboxIntervention::class.java.classLoader, SoliboxIntervention::class.java)!!)
	}

	override fun newArray(size: Int) = arrayOfNulls<InterventionAttachments2>(size)
}
