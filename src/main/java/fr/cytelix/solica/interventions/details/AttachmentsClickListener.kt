/*
 * Routes a click one of two ways, chosen by kind. With kind 0, target is read as an
 * InterventionInfo and wrapped in a Parcelable attachments descriptor, and AttachmentsActivity is
 * started with it in a new task, using data as the Context. With any other kind, target is read as
 * a DetailClickHandler and receives data, a list of strings, as an array. The casts follow kind
 * alone, so arguments that do not match kind throw ClassCastException when the click happens.
 */
package fr.cytelix.solica.interventions.details

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import app.intervention.InterventionAttachments
import app.intervention.InterventionAttachments2
import com.google.android.gms.internal.mlkit_vision_barcode.DetailClickHandler
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.SoliboxIntervention
import listener.BaseClickListener

/**
 * Listener that starts [AttachmentsActivity] providing [InterventionAttachments],
 * or passes a list of values to a [DetailClickHandler]
 */
class AttachmentsClickListener(
    private val kind: Int,
    private val target: Any,
    private val data: Any
) : BaseClickListener() {

    override fun onClicked(view: View) {
        when(kind){
            0 -> {
                val intervention = target as InterventionInfo
                // An Intervention gets a descriptor built from its id only, while a
                // SoliboxIntervention is wrapped whole; any other InterventionInfo gives null, and
                // the click then does nothing.
                val listener: Parcelable? = when (intervention) {
                    is Intervention -> InterventionAttachments(intervention.interventionId)
                    is SoliboxIntervention -> InterventionAttachments2(intervention)
                    else -> null
                }
                listener?.let {
                    data as Context
                    data.apply {
                        startActivity(Intent(this,AttachmentsActivity::class.java).apply {
                            putExtra("listener", listener)
                            // This flag lets startActivity work when data is a non-Activity
                            // context, such as an application context.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    }
                }
            }else ->{
                target as DetailClickHandler
                data as List<String>
                target.onValuesClick(data.toTypedArray())}
        }
    }
}
