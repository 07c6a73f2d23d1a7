/*
 * Base for the rows of an equipment detail screen. Each subclass reads its value from jsonObject
 * (readValue), falls back to the stored Equipment (defaultValue) and turns the result into text
 * (getDisplayText). load() ties these together: it calls prepare(), fills content, then wires the
 * action and edit listeners. Subclasses must therefore set key and any state those methods use
 * before calling load().
 */
package app.equipment.field

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.adapter.DialogHost
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.loka.model.Equipment
import fr.cytelix.solica.interventions.details.DetailItem
import fr.cytelix.solica.utils.jobs.JobApplication

abstract class EquipmentField : DetailItem {
    @JvmField val equipment: Equipment
    @JvmField val context: Context
    @JvmField val callback: DialogHost
    @JvmField val jsonObject: JsonObject

    constructor(icon: IIcon, equipment: Equipment, context: Context, callback: DialogHost, jsonObject: JsonObject): super(icon) {
        this.equipment = equipment
        this.context = context
        this.callback = callback
        this.jsonObject = jsonObject
    }

    constructor(icon: CommunityMaterial.Icon2, i: Int, equipment: Equipment, context: Context, callback: DialogHost, jsonObject: JsonObject): super(icon, i) {
        this.equipment = equipment
        this.context = context
        this.callback = callback
        this.jsonObject = jsonObject
    }

    /** Text shown as the row's content when it has no value (set by the subclass's prepare). */
    @JvmField
    var emptyText: String? = null

    /** Colour the screen gives the row's label (title), or null for the default one. */
    var labelTint: Int? = null

    /** What a click on the row's action does, set by the screen (null: no action). */
    var onClick: (() -> Unit)? = null
        set(value) {
            field = value
            // Rebuilds the listener at once, so an action assigned after load() still reaches the
            // row; null removes it.
            actionClickListener = value?.let { action -> View.OnClickListener { action() } }
        }

    /**
     * The edit in jsonObject wins unless isEmpty rejects it. For a String field, a readValue of ""
     * or null gives defaultValue().
     */
    fun resolveValue(): Any? {
        var value = readValue()
        return if (!isEmpty(value)) {
            value
        }
        else defaultValue()
    }

    abstract fun getDisplayText(): CharSequence?

    abstract fun getClickListener(): View.OnClickListener?

    abstract fun readValue(): Any?

    abstract fun defaultValue(): Any?

    fun load() {
        try {
            prepare()
            val c = getDisplayText()
            if (!TextUtils.isEmpty(c)) {
                content = c
            } else if (!TextUtils.isEmpty(emptyText)) {
                content = emptyText
            }
            actionAtBottom = (this is CountItem)
            actionClickListener = onClick?.let { action -> View.OnClickListener { action() } }
            // Edit rights are granted only for existing equipment whose current user has the
            // "edit-equipment" flag; otherwise editable and editClickListener stay unchanged. A
            // null user throws here and is logged below, with content already set.
            if (!equipment.creation) {
                var user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
                if (user!!.hasFlag("edit-equipment")) {
                    editable = canEdit()
                    editClickListener = getClickListener()
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.logError(AnalyticsTracker, ex)
        }
    }

    abstract fun prepare()

    abstract fun isEmpty(value: Any?): Boolean

    abstract fun canEdit(): Boolean

}
