/*
 * One click handler whose action is chosen by the integer id given at construction, with data cast
 * to whatever that action expects. Most ids build an editor dialog through DetailItemModalFactory,
 * seeded from the field's current value, and hand it to the field's callback instead of showing it
 * here. Several ids pass this listener into CallbackListener, LocationPickedListener or
 * OptionsListener. onTextEntered and onMapChanged switch on the same id and cast the same data,
 * then write the value into the field's jsonObject and call callback.update().
 */
package app.ui

import app.equipment.field.WearRow
import app.equipment.field.AttributeItem
import app.equipment.field.EquipmentField
import app.equipment.field.ShippingEntityItem
import app.equipment.field.SerialNumberRow
import app.equipment.field.NameRow
import app.equipment.field.LocationItem
import app.equipment.field.DateEntryField
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.google.gson.JsonObject
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.loka.model.EquipmentStatus
import fr.cytelix.loka.view.detailItem.modal.DetailItemModalFactory
import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import app.animation.FadeOutCallback
import app.attachments.AttachmentFragment
import app.badge.AnalyticsTracker
import callbacks.CallbackListener
import app.compat.ErrorLogger
import app.callback.OptionsListener
import app.compat.AnimationCallbackListener
import app.equipment.ui.EquipmentListFragment
import app.interventions.ui.StepAudioFragment
import app.picker.LocationPickedListener
import ui.overlay.FadingOverlayView
import java.util.ArrayList
import java.util.Locale

/**
 * id must be paired with data of the type its branch casts to, or the cast throws
 * ClassCastException; any id outside 9 to 21 is treated as a StepAudioFragment.
 */
class MultiActionListener(val id: Int, val data: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            9 -> Tools.openAppSettings(data as AttachmentsActivity)
            10 -> (data as EquipmentListFragment).syncEquipments()
            // currentUser!! throws if no user is set, before anything is enqueued.
            11 -> JobApplication.instance.appManager.enqueueDownloadEquipments(
                JobApplication.currentUser!!.company
            )

            // Ids 12, 14 and 18 share this preselection: the field value is read as a map, its
            // "value" becomes the preselected id, and a "model" of "shippingEntity" turns the
            // warehouse flag to "false", while any other model or none leaves "true". For example
            // {"value":"A7","model":"shippingEntity"} gives attrId "A7" and warehouse "false"; a
            // map without "value" leaves attrId empty.
            12 -> {
                val listener = LocationPickedListener(this)
                val h: EquipmentField = data as ShippingEntityItem
                // This cast throws if resolveValue is not a Map, and the String cast of "model"
                // below throws if that entry is null.
                val attr = h.resolveValue() as Map<*, *>
                var attrId: String? = ""
                var warehouse: String = "true"
                if (attr.containsKey("value")) {
                    attrId = attr["value"] as String?
                }
                if (attr.containsKey("model")) {
                    if ((attr["model"] as String) == "shippingEntity") {
                        warehouse = "false"
                    }
                }

                val context = h.context
                val dialog: Dialog =
                    DetailItemModalFactory.createTextDialog(
                        context,
                        listener,
                        warehouse,
                        attrId,
                        context.resources.getString(2131821164)
                    )
                // The dialog goes to the field's callback; this listener keeps no reference to it.
                h.callback.addDialog(dialog)
            }

            13 -> {
                val listener = CallbackListener(11, this)
                // The picker gets the field's fragment and its current value as text;
                // onTextEntered's id 13 branch is the one that writes "entryDate".
                val h = data as DateEntryField
                val dialog: Dialog = DetailItemModalFactory.showSimpleDateDialog(
                    h.fragment,
                    listener,
                    h.resolveValue() as String?
                )
                h.callback.addDialog(dialog)
            }

            // Same lookup as id 12 but on a LocationItem with a CallbackListener; onMapChanged's
            // id 14 branch writes "location" on that item.
            14 -> {
                val listener = CallbackListener(12, this)
                val h: EquipmentField = data as LocationItem
                val attr = h.resolveValue() as Map<*, *>
                var attrId: String? = ""
                var warehouse: String = "true"
                if (attr.containsKey("value")) {
                    attrId = attr["value"] as String?
                }
                if (attr.containsKey("model")) {
                    if ((attr["model"] as String) == "shippingEntity") {
                        warehouse = "false"
                    }
                }

                val context = h.context
                val dialog: Dialog =
                    DetailItemModalFactory.createTextDialog(
                        context,
                        listener,
                        warehouse,
                        attrId,
                        context.resources.getString(2131821164)
                    )
                h.callback.addDialog(dialog)
            }

            15 -> {
                try {
                    // Opens the editor matching the attribute type
                    val h = data as AttributeItem
                    var dialog: Dialog? = null
                    // The type is lowercased with the default locale, so "Date" and "DATE" both
                    // match; an unlisted type leaves dialog null and nothing is shown. The
                    // AttributeItem itself is the dialog listener here.
                    when (h.attribute.type.lowercase(Locale.getDefault())) {
                        "select" -> {
                            // The options must be an object with a "values" array of strings; keys
                            // keeps their order, and the preselected index is where the current
                            // display text sits, or -1 if absent. With ["S","M","L"] and display
                            // text "M" the list opens on index 1.
                            val values = h.attribute.options.jsonElement.asJsonObject.getAsJsonArray("values")
                            val keys = ArrayList<String?>()
                            for (i in 0 until values.size()) {
                                keys.add(
                                    values.get(i).asString
                                )
                            }
                            dialog = DetailItemModalFactory.createListDialog(
                                h.context, h, keys, keys.indexOf(
                                    h.getDisplayText()?.toString()
                                )
                            )
                        }

                        "string" -> dialog = DetailItemModalFactory.createInputDialog(
                            h.context,
                            h,
                            h.getDisplayText()?.toString(),
                            "simple"
                        )

                        "number" -> dialog = DetailItemModalFactory.createInputDialog(
                            h.context,
                            h,
                            h.getDisplayText()?.toString(),
                            "number"
                        )

                        "date" -> dialog = DetailItemModalFactory.showSimpleDateDialog(
                            h.fragmentManager,
                            h,
                            h.getDisplayText()?.toString()
                        )

                        "boolean" -> dialog = DetailItemModalFactory.createBooleanDialog(
                            h.context,
                            h,
                            h.getDisplayText()?.toString(),
                            h.attribute.label
                        )
                    }
                    if (dialog != null) (h.callback.addDialog(dialog))
                } catch (e: Exception) {
                    // Any failure while building the dialog, such as options without "values", is
                    // reported and replaced by a message to the user.
                    ErrorLogger.report(
                        AnalyticsTracker,
                        e
                    )
                    val h = data as AttributeItem
                    h.callback.showMessage(h.context.getString(2131820832))
                }
            }

            // A "simple" input seeded with the current name; onTextEntered's id 16 branch writes
            // "name".
            16 -> {
                val listener = CallbackListener(13, this)
                val h: EquipmentField = data as NameRow
                val dialog: Dialog = DetailItemModalFactory.createInputDialog(
                    h.context,
                    listener,
                    h.resolveValue() as String?,
                    "simple"
                )
                h.callback.addDialog(dialog)
            }

            // Mirrors id 16; onTextEntered's fallback branch writes "serialNumber".
            17 -> {
                val listener = CallbackListener(14, this)
                val h: EquipmentField = data as SerialNumberRow
                val dialog: Dialog = DetailItemModalFactory.createInputDialog(
                    h.context,
                    listener,
                    h.resolveValue() as String?,
                    "simple"
                )
                h.callback.addDialog(dialog)
            }

            // Same location lookup for any EquipmentField; onMapChanged's fallback branch handles
            // it.
            18 -> {
                val listener = CallbackListener(15, this)
                val h: EquipmentField = data as EquipmentField
                val attr = h.resolveValue() as Map<*, *>
                var attrId: String? = ""
                var warehouse: String = "true"
                if (attr.containsKey("value")) {
                    attrId = attr["value"] as String?
                }
                if (attr.containsKey("model")) {
                    if ((attr["model"] as String) == "shippingEntity") {
                        warehouse = "false"
                    }
                }
                val context = h.context
                val dialog: Dialog =
                    DetailItemModalFactory.createTextDialog(
                        context, listener, warehouse, attrId, context.resources.getString(
                            2131821164
                        )
                    )
                h.callback.addDialog(dialog)
            }

            19 -> {
                // Lists the company's equipment statuses, sorted by name
                val companyId = JobApplication.currentUser!!.companyId
                // companyId is bound as a selection argument instead of being placed in the SQL
                // text.
                val cursor = JobApplication.instance.database.readableDatabase.query(
                    "EQUIPMENT_STATUS",
                    null,
                    "COMPANY_ID = ?",
                    arrayOf(companyId),
                    null,
                    null,
                    "NAME ASC"
                )
                @Suppress("UNCHECKED_CAST")
                val statuses = com.google.android.gms.internal.mlkit_common.o_2.w(
                    EquipmentStatus::class.java,
                    cursor
                ) as ArrayList<EquipmentStatus>
                // names and ids are filled in step, so index i in both lists refers to the same
                // status.
                val names = ArrayList<String?>()
                val ids = ArrayList<String?>()
                for (s in statuses) {
                    names.add(s.name)
                    ids.add(s.statusId)
                }

                val listener = OptionsListener(
                    this,
                    ids,
                    names,
                    10
                )
                val h: EquipmentField = data as WearRow
                // The current wear is matched against status ids, not names; -1 when none match.
                val idx = ids.indexOf(
                    h.equipment.wear
                )
                val dialog: Dialog = DetailItemModalFactory.createListDialog(
                    h.context,
                    listener,
                    names,
                    idx
                )
                h.callback.addDialog(dialog)
            }

            20 -> {
                // Fades the view out before running the callback
                val h = data as FadingOverlayView
                // Disabling first keeps further clicks on this view from reaching the listener
                // during the fade.
                h.isEnabled = false
                val duration = h.fadeDuration
                val callback = FadeOutCallback(this)
                // Alpha runs from opaque to transparent over fadeDuration milliseconds; the
                // listener is added before start so it sees the whole run.
                val animator = ObjectAnimator.ofFloat(h, "alpha", 1.0f, 0.0f)
                animator.duration = duration
                animator.addListener(AnimationCallbackListener(1, callback))
                animator.start()
            }

            21 -> (data as AttachmentFragment).filePicker.launch("*/*")
            else -> {
                // Fallback for every other id: starts AudioRecordActivity with the fragment's
                // interventionId and order as extras.
                val h = data as StepAudioFragment
                val intent = Intent(h.requireContext(), AudioRecordActivity::class.java)
                intent.putExtra("interventionId", h.interventionId)
                intent.putExtra("order", h.order)
                h.startActivity(intent)
            }
        }
    }

    /**
     * Handles text for id 13 (date), 16 (name) and any other id (serial number). Null or empty
     * text, or text equal to the current value, is ignored; otherwise the property is set and
     * callback.update() runs even if setting it threw. With a name of "Pump", entering "Pump" does
     * nothing and "Pump 2" sets "name".
     */
    fun onTextEntered(text: String?) {
        val log = AnalyticsTracker
        when (id) {
            13 -> {
                if (text.isNullOrEmpty()) return
                val view = data as DateEntryField
                val current = view.equipment.entryDate
                // A null current entryDate compares unequal, so any non-empty text is written.
                if (!current.equals(text)) {
                    try {
                        view.jsonObject.addProperty("entryDate", text)
                    } catch (e: Exception) {
                        ErrorLogger.report(
                            log,
                            e
                        )
                    }
                    view.callback.update()
                }
            }

            16 -> {
                if (text.isNullOrEmpty()) return
                val view = data as NameRow
                val current = view.equipment.name
                if (!current.equals(text)) {
                    try {
                        view.jsonObject.addProperty("name", text)
                    } catch (e: Exception) {
                        log.getInstance()
                        AnalyticsTracker.logException(
                            e
                        )
                    }
                    view.callback.update()
                }
            }

            else -> {
                if (text.isNullOrEmpty()) return
                val view = data as SerialNumberRow
                val current = view.equipment.serialNumber
                if (!current.equals(text)) {
                    try {
                        view.jsonObject.addProperty("serialNumber", text)
                    } catch (e: Exception) {
                        log.getInstance()
                        AnalyticsTracker.logException(
                            e
                        )
                    }
                    view.callback.update()
                }
            }
        }
    }

    /**
     * Reverses onClick's flag for id 14 (LocationItem) and any other id (EquipmentField):
     * warehouse "true" gives model "warehouse", anything else "shippingEntity".
     * {"value":"A7","warehouse":"false"} becomes {"value":"A7","model":"shippingEntity"}. A null
     * or empty map is ignored.
     */
    fun onMapChanged(values: Map<*, *>?) {
        val log = AnalyticsTracker
        when (id) {
            14 -> {
                if (values.isNullOrEmpty()) return
                try {
                    val location = JsonObject()
                    // If either key is missing, an empty object is still written as "location".
                    if (values.containsKey("value") && values.containsKey("warehouse")) {
                        location.addProperty("value", values["value"] as String?)
                        // The comparison is with the string "true", so a Boolean true falls to
                        // "shippingEntity".
                        if ("true" == values["warehouse"]) {
                            location.addProperty(
                                "model",
                                "warehouse"
                            )
                        } else {
                            location.addProperty(
                                "model",
                                "shippingEntity"
                            )
                        }
                    }
                    val item = data as LocationItem
                    // add replaces any existing "location" member; update runs afterward even if
                    // this failed.
                    item.jsonObject.add(
                        "location",
                        location
                    )
                } catch (e: Exception) {
                    ErrorLogger.report(
                        log,
                        e
                    )
                }
                (data as LocationItem).callback.update()
            }

            else -> {
                if (values.isNullOrEmpty()) return
                try {
                    val location = JsonObject()
                    if (values.containsKey("value") && values.containsKey("warehouse")) {
                        location.addProperty("value", values["value"] as String?)
                        if ("true" == values["warehouse"]) {
                            location.addProperty(
                                "model",
                                "warehouse"
                            )
                        } else {
                            location.addProperty(
                                "model",
                                "shippingEntity"
                            )
                        }
                    }
                    val action = data as EquipmentField
                    action.jsonObject.add(
                        "location",
                        location
                    )
                } catch (e: Exception) {
                    ErrorLogger.report(
                        log,
                        e
                    )
                }
                (data as EquipmentField).callback.update()
            }
        }
    }

}
