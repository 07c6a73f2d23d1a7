package app.ui

import app.equipment.field.StatusRow
import app.equipment.field.SerialNumberRow
import app.equipment.field.NameRow
import app.equipment.field.LocationItem
import app.equipment.field.DateEntryField
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.datepicker.MaterialCalendar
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
import app.compat.ActivityLauncher
import app.compat.AnimationCallbackListener
import app.equipment.ui.EquipmentListFragment
import app.interventions.ui.StepAudioFragment
import app.picker.LocationPickedListener
import colorpicker.PickerFragment
import text.watchers.AutoCompleteHelper
import text.watchers.ClearableTextController
import text.watchers.PasswordToggleHelper
import text.watchers.TextInputHolder
import ui.overlay.FadingOverlayView
import ui.pointer.FadeView
import java.util.ArrayList
import java.util.Locale

/**
 * Single click listener whose action is chosen by id. The type that data must have depends on id,
 * and a mismatch throws ClassCastException on click. The same id also selects the branch in
 * onTextEntered and onMapChanged.
 */
class MultiActionListener(val id: Int, val data: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        // Every id not matched below, including any negative or out-of-range value, falls through
        // to the StepAudioFragment branch.
        when (id) {
            0 -> {
                // Closes the start drawer when it is visible, opens it otherwise
                val h = data as DrawerHolder
                val drawer = h.drawerLayout
                val lockMode = drawer.h(8388611)
                val drawerView = drawer.e(8388611)
                // A visible drawer in lock mode 2 is not closed here. Control moves to the else
                // branch, which calls r() unless the lock mode is 1.
                if (drawerView != null && DrawerLayout.o(drawerView) && lockMode != 2) {
                    drawer.c(true)
                } else if (lockMode != 1) {
                    drawer.r()
                }
            }

            1 -> {
                val h = data as MessageButtonHolder
                // Stays null when v matches no button, or when that button has no message. Only
                // the button's own message is skipped in that case.
                var watchMessage: Message? = null
                // Message.obtain copies the holder's message. Each click sends a fresh copy, so
                // the stored message stays reusable after the queue recycles the sent one.
                if (v === h.positiveButton && h.positiveMessage != null) {
                    watchMessage = Message.obtain(h.positiveMessage)
                } else if (v === h.negativeButton && h.negativeMessage != null) {
                    watchMessage = Message.obtain(h.negativeMessage)
                } else if (v === h.neutralButton) {
                    val neutralMessage = h.neutralMessage
                    if (neutralMessage != null) {
                        watchMessage = Message.obtain(neutralMessage)
                    }
                }
                watchMessage?.sendToTarget()
                // Sent on every click, after the button's message, whichever button was pressed.
                h.handler.obtainMessage(1, h.dialog).sendToTarget()
            }

            2 -> {
                val presenter = (data as Toolbar).L0
                // No-op when the toolbar has no presenter or no expanded item.
                val item = presenter?.expandedItem
                item?.collapseActionView()
            }

            3 -> {
                // The row's tag must hold its adapter position as an Int. Any other tag throws
                // here.
                val position = v.tag as Int
                val h = data as PickerFragment
                val color = h.adapter.colors[position] as String
                val adapter = h.adapter
                // Read before selectedColor is replaced, so the previously selected row can still
                // be found and redrawn. Example: selection moves from index 2 to 5, and rows 2 and
                // 5 are both refreshed.
                val previousIndex = adapter.colors.indexOf(adapter.selectedColor)
                adapter.selectedColor = color
                adapter.notifyItemChanged(previousIndex)
                adapter.notifyItemChanged(position)
            }

            4 -> (data as MaterialCalendar<*>).B0()
            5 -> {
                val h: TextInputHolder = data as ClearableTextController
                // Throws when the layout has no edit text.
                val text = h.textInputLayout.editText!!.text
                text?.clear()
                val layout = h.textInputLayout
                layout.l(layout.d1, layout.f1)
            }

            6 -> {
                val h = data as AutoCompleteHelper
                AutoCompleteHelper.toggleDropdown(h, h.textInputLayout.editText as AutoCompleteTextView?)
            }

            7 -> {
                val h = data as PasswordToggleHelper
                val editText = h.textInputLayout.editText
                if (editText != null) {
                    // Keeps the cursor where it was while the transformation changes
                    val selectionEnd = editText.selectionEnd
                    if (PasswordToggleHelper.hasPasswordTransformation(h)) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    val layout = h.textInputLayout
                    layout.l(layout.d1, layout.f1)
                }
            }

            8 -> {
                val h = data as FadeView.Holder
                // Nothing is launched while the fragment has no host context.
                if (h.fragment.hostContext() != null) {
                    ActivityLauncher.start(h.fragment.hostContext(), h.intent, h.options)
                }
            }

            9 -> Tools.pickAttachment(data as AttachmentsActivity)
            10 -> (data as EquipmentListFragment).syncEquipments()
            11 -> JobApplication.instance.syncManager.synchronize(
                JobApplication.currentUser.userId
            )

            12 -> {
                val listener = LocationPickedListener(this)
                val h: ModalHolder = data as LocationRow
                val attr = h.currentValue() as Map<*, *>
                // Stays "" when the map has no "value" key. A "value" key mapped to null passes
                // null on.
                var attrId: String? = ""
                // Only the model "shippingEntity" switches this to "false". A missing or different
                // model keeps "true". onMapChanged applies the reverse mapping.
                var warehouse: String = "true"
                if (attr.containsKey("value")) {
                    attrId = attr["value"] as String?
                }
                if (attr.containsKey("model")) {
                    // Throws if "model" is present but null or not a String.
                    if ((attr["model"] as String) == "shippingEntity") {
                        warehouse = "false"
                    }
                }

                val context = h.viewContext
                val dialog: Dialog =
                    DetailItemModalFactory.createLocationModal(
                        context,
                        listener,
                        warehouse,
                        attrId,
                        context.resources.getString(2131821164)
                    )
                h.callback.showDialog(dialog)
            }

            13 -> {
                val listener = CallbackListener(11, this)
                val h = data as DateEntryField
                val dialog: Dialog = DetailItemModalFactory.createDateEntryField(
                    h.dialogHost,
                    listener,
                    h.currentValue() as String?
                )
                h.callback.showDialog(dialog)
            }

            14 -> {
                val listener = CallbackListener(12, this)
                // The picked result for this id is written back by the id 14 branch of
                // onMapChanged.
                val h: ModalHolder = data as LocationItem
                val attr = h.currentValue() as Map<*, *>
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

                val context = h.viewContext
                val dialog: Dialog =
                    DetailItemModalFactory.createLocationModal(
                        context,
                        listener,
                        warehouse,
                        attrId,
                        context.resources.getString(2131821164)
                    )
                h.callback.showDialog(dialog)
            }

            15 -> {
                try {
                    // Opens the editor matching the attribute type
                    val h = data as AttributeItem
                    var dialog: Dialog? = null
                    // An unrecognised type leaves dialog null, and the click does nothing.
                    when (h.attribute.type.lowercase(Locale.getDefault())) {
                        "select" -> {
                            // Every entry in "values" must be a string. Otherwise asString throws
                            // and the error branch below runs.
                            val values = h.attribute.config.toJson().asJsonObject.getAsJsonArray("values")
                            val keys = ArrayList<String?>()
                            for (i in 0 until values.size()) {
                                keys.add(
                                    values.get(i).asString
                                )
                            }
                            // The index is -1 when the displayed value is not among the keys.
                            dialog = DetailItemModalFactory.createValueModal(
                                h.viewContext, h, keys, keys.indexOf(
                                    h.displayValue()
                                )
                            )
                        }

                        "string" -> dialog = DetailItemModalFactory.createStringModal(
                            h.viewContext,
                            h,
                            h.displayValue(),
                            "simple"
                        )

                        "number" -> dialog = DetailItemModalFactory.createStringModal(
                            h.viewContext,
                            h,
                            h.displayValue(),
                            "number"
                        )

                        "date" -> dialog = DetailItemModalFactory.createDateEntryField(
                            h.dialogHost,
                            h,
                            h.displayValue()
                        )

                        "boolean" -> dialog = DetailItemModalFactory.createBooleanModal(
                            h.viewContext,
                            h,
                            h.displayValue(),
                            h.attribute.options
                        )
                    }
                    if (dialog != null) (h.callback.showDialog(dialog))
                } catch (e: Exception) {
                    ErrorLogger.report(
                        AnalyticsTracker.lock,
                        e
                    )
                    val h: ModalHolder = data as AttributeItem
                    h.callback.showError(h.viewContext.getString(2131820832))
                }
            }

            16 -> {
                val listener = CallbackListener(13, this)
                val h: ModalHolder = data as NameRow
                val dialog: Dialog = DetailItemModalFactory.createStringModal(
                    h.viewContext,
                    listener,
                    h.currentValue() as String?,
                    "simple"
                )
                h.callback.showDialog(dialog)
            }

            17 -> {
                val listener = CallbackListener(14, this)
                val h: ModalHolder = data as SerialNumberRow
                val dialog: Dialog = DetailItemModalFactory.createStringModal(
                    h.viewContext,
                    listener,
                    h.currentValue() as String?,
                    "simple"
                )
                h.callback.showDialog(dialog)
            }

            18 -> {
                val listener = CallbackListener(15, this)
                // The picked result for this id is written back by the default branch of
                // onMapChanged.
                val h: ModalHolder = data as LocationAction
                val attr = h.currentValue() as Map<*, *>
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
                val context = h.viewContext
                val dialog: Dialog =
                    DetailItemModalFactory.createLocationModal(
                        context, listener, warehouse, attrId, context.resources.getString(
                            2131821164
                        )
                    )
                h.callback.showDialog(dialog)
            }

            19 -> {
                // Lists the company's equipment statuses, sorted by name
                val companyId = JobApplication.currentUser.companyId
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
                // names and ids are parallel lists in the query's name order. An index chosen in
                // names selects the matching id.
                val names = ArrayList<String?>()
                val ids = ArrayList<String?>()
                for (s in statuses) {
                    names.add(s.name)
                    ids.add(s.id)
                }

                val listener = OptionsListener(
                    this,
                    ids,
                    names,
                    10
                )
                val h: ModalHolder = data as StatusRow
                // The index is -1 when the equipment's status is not among the company's statuses.
                val idx = ids.indexOf(
                    h.equipment.statusId
                )
                val dialog: Dialog = DetailItemModalFactory.createValueModal(
                    h.viewContext,
                    listener,
                    names,
                    idx
                )
                h.callback.showDialog(dialog)
            }

            20 -> {
                // Fades the view out before running the callback
                val h = data as FadingOverlayView
                // Disabled first, so taps during the fade do not start another animation.
                h.isEnabled = false
                val duration = h.fadeDuration
                val callback = FadeOutCallback(this)
                // Always animates from fully opaque, whatever the current alpha is.
                val animator = ObjectAnimator.ofFloat(h, "alpha", 1.0f, 0.0f)
                animator.duration = duration
                animator.addListener(AnimationCallbackListener(1, callback))
                animator.start()
            }

            21 -> (data as AttachmentFragment).filePicker.launch("*/*")
            else -> {
                val h = data as StepAudioFragment
                val intent = Intent(h.hostContext(), AudioRecordActivity::class.java)
                intent.putExtra("interventionId", h.interventionId())
                intent.putExtra("order", h.order())
                h.launchActivity(intent)
            }
        }
    }

    /**
     * Applies text from a string or date editor to the field chosen by id: 13 is the entry date,
     * 16 the name, and any other id the serial number.
     */
    fun onTextEntered(text: String?) {
        val log = AnalyticsTracker.lock
        when (id) {
            13 -> {
                // Null or empty input is ignored, so this path never clears a field.
                if (text.isNullOrEmpty()) return
                val view = data as DateEntryField
                val current = view.equipment.entryDate
                // Compared against the equipment's stored value, not the pending JSON. Re-entering
                // the stored value writes nothing and reports no change.
                if (!current.equals(text)) {
                    try {
                        view.jsonObject.addProperty("entryDate", text)
                    } catch (e: Exception) {
                        ErrorLogger.report(
                            log,
                            e
                        )
                    }
                    // Runs even when writing the property failed.
                    view.callback.onChanged()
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
                        log.prepare()
                        AnalyticsTracker.logException(
                            e
                        )
                    }
                    view.callback.onChanged()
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
                        log.prepare()
                        AnalyticsTracker.logException(
                            e
                        )
                    }
                    view.callback.onChanged()
                }
            }
        }
    }

    /**
     * Writes a picked location into the item's JSON. Id 14 targets LocationItem, and any other id
     * targets LocationAction.
     */
    fun onMapChanged(values: Map<*, *>?) {
        val log = AnalyticsTracker.lock
        when (id) {
            14 -> {
                // Null or empty maps are ignored, and no change is reported.
                if (values.isNullOrEmpty()) return
                try {
                    val location = JsonObject()
                    // If either key is missing, an empty location object is still stored.
                    if (values.containsKey("value") && values.containsKey("warehouse")) {
                        location.addProperty("value", values["value"] as String?)
                        // Only the string "true" maps to "warehouse". Anything else, including a
                        // Boolean true, maps to "shippingEntity".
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
                (data as LocationItem).callback.onChanged()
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
                    val action = data as LocationAction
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
                (data as LocationAction).callback.onChanged()
            }
        }
    }

}
