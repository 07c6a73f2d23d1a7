/*
 * Backs record helpers through two untyped fields, boundObject and source, whose meaning depends
 * on the constructor used. They hold a record class with its table for SQLite load, save and
 * delete; a codec with its capabilities; a Context with a class for a file converter; or an app
 * component whose broadcast receiver lands in boundObject. Each method casts the fields to the
 * types it needs, so it works only on an instance built for it and otherwise throws
 * ClassCastException. The companion builds a card holding one icon row per binder, each filled by
 * fillDetails.
 */
package app.ui

import android.view.Gravity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.media.MediaCodecInfo
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.video.internal.encoder.InvalidConfigException
import app.badge.CursorInitializer
import app.badge.IdentifiedRecord
import app.badge.AnalyticsTracker
import app.table.TableDefinition
import app.compat.ErrorLogger
import compat.ThemeColors
import com.mikepenz.iconics.typeface.IIcon
import app.loader.Converter
import app.loader.ConverterProvider
import app.loader.ConverterRegistry
import app.loader.media.ContextFileConverter
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.material.card.MaterialCardView
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import java.io.File
import java.io.Serializable
import java.util.Objects

abstract class RecordCardBinder : ConverterProvider {
    /**
     * Holds the record class, an arbitrary object or the codec info, or, after register, the
     * active BroadcastReceiver; unregister resets it to null.
     */
    @JvmField
    var boundObject: Any? = null

    /**
     * Fixed by the constructor as a table definition, a payload, codec capabilities or an app
     * component; createCard reads it as an icon.
     */
    @JvmField
    val source: Any

    constructor(recordClass: Class<*>, tableElement: TableDefinition) {
        boundObject = recordClass
        source = tableElement
    }

    constructor(any: Any?, payload: Serializable) {
        boundObject = any
        source = payload
    }

    /**
     * Fails with InvalidConfigException when capabilities for the mime type cannot be obtained.
     */
    constructor(codecInfo: MediaCodecInfo, mime: String) {
        boundObject = codecInfo
        source = capabilitiesFor(
            codecInfo,
            mime
        )
    }

    /**
     * Leaves boundObject null until register stores a receiver in it.
     */
    constructor(appComponent: AppComponent) {
        source = appComponent
    }

    companion object {
        /**
         * Inflates item_record without attaching it to parent, sets the title to name and appends
         * one row per binder; with no binders the card holds only the title.
         */
        @JvmStatic
        fun createCard(
            context: Context,
            parent: LinearLayout,
            name: String,
            vararg cardBinders: RecordCardBinder
        ): MaterialCardView {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_record, parent, false)
            val recordContainer =
                y_2.d(
                    view,
                    R.id.recordContainer
                ) as? LinearLayout
                    ?: throw NullPointerException("Missing required view with ID: " + (
                        view.resources.getResourceName(
                            R.id.recordContainer
                        )
                    )
                    )
            val cardTitle =
                y_2.d(
                    view,
                    R.id.recordTitle
                ) as? TextView
                    ?: throw NullPointerException("Missing required view with ID: " + (
                        view.resources.getResourceName(
                            R.id.recordTitle
                        )
                    )
                    )
            // The layout's root must be a MaterialCardView, or this cast throws.
            val card = view as MaterialCardView
            cardTitle.text = name
            for (i in cardBinders.indices) {
                val cardBinder = cardBinders[i]
                val context2 = recordContainer.context
                val resources = context2.resources
                // padding_large becomes the gap between the icon and the details column, and
                // padding_medium the top and bottom margin of each row.
                val dimen = resources.getDimensionPixelSize(R.dimen.padding_large)
                val dimen2 = resources.getDimensionPixelSize(R.dimen.padding_medium)
                val linearLayout = LinearLayout(context2)
                // 0 is horizontal, so the icon sits to the left of the details column.
                linearLayout.orientation = 0
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and the height of
                // the content.
                val layoutParams = LinearLayout.LayoutParams(
                    -1,
                    -2
                )
                layoutParams.setMargins(0, dimen2, 0, dimen2)
                linearLayout.layoutParams = layoutParams
                val imageView = ImageView(context2)
                // Each binder's source must be an IIcon here, or the cast throws.
                val drawable = TintedIconDrawable(context2, cardBinder.source as IIcon, false)
                drawable.setIconPadding(2)
                drawable.setIconSize(24)
                val themeColors = ThemeColors.lock
                val color = ThemeColors.getColor(context2, R.color.icon_tint)
                drawable.setTintColor(color)
                imageView.setImageDrawable(drawable)
                val layoutParams2 = LinearLayout.LayoutParams(
                    N5_2.e(
                        context2,
                        24
                    ), N5_2.e(context2, 24)
                )
                // Centres the 24 dp icon against the details column.
                layoutParams2.gravity = Gravity.CENTER_VERTICAL
                imageView.layoutParams = layoutParams2
                linearLayout.addView(imageView)
                val linearLayout2 = LinearLayout(context2)
                val layoutParams3 = LinearLayout.LayoutParams(
                    -1, -2
                )
                layoutParams3.setMargins(dimen, 0, 0, 0)
                linearLayout2.layoutParams = layoutParams3
                linearLayout.addView(linearLayout2)
                // The subclass adds its own views to the details column before the row joins the
                // card.
                cardBinder.fillDetails(linearLayout2)
                recordContainer.addView(linearLayout)
                // Dividers go only between rows: three binders get two, after the first and the
                // second row.
                if (i < cardBinders.size - 1) {
                    val context3 = recordContainer.context
                    val view2 = View(context3)
                    val layoutParams4 = LinearLayout.LayoutParams(
                        -1,
                        N5_2.e(context3, 1)
                    )
                    view2.layoutParams = layoutParams4
                    view2.setBackgroundColor(Color.BLACK)
                    view2.alpha = 0.2f
                    recordContainer.addView(view2)
                }
            }
            return card
        }

        /**
         * Any RuntimeException, including the NullPointerException that requireNonNull raises on a
         * null result, is rethrown as InvalidConfigException naming the mime type and keeping the
         * cause.
         */
        private fun capabilitiesFor(codecInfo: MediaCodecInfo, mime: String): Any {
            try {
                return Objects.requireNonNull(codecInfo.getCapabilitiesForType(mime))
            } catch (e: RuntimeException) {
                throw InvalidConfigException(
                    ErrorLogger.concat(
                        "Unable to get CodecCapabilities for mime: ",
                        mime
                    ), e
                )
            }
        }
    }

    /** Adds the record's rows to a card; the record DAOs draw nothing. */
    open fun fillDetails(linearLayout: LinearLayout) {}

    /**
     * Does nothing when no receiver is held; boundObject must be null or a BroadcastReceiver, and
     * source an app component. Clearing the field afterwards turns a later call into a no-op and
     * lets register create a new receiver.
     */
    fun unregister() {
        val component = boundObject as BroadcastReceiver?
        if (component != null) {
            try {
                (source as AppComponent).context.unregisterReceiver(component)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            }
            boundObject = null
        }
    }

    /** The broadcasts register listens to; none by default, so register does nothing. */
    open fun createFilter(): IntentFilter = IntentFilter()

    /**
     * boundObject must be a String or null here, or the cast throws.
     */
    fun createLabel(context: Context): TextView {
        val textView = TextView(context)
        textView.text = boundObject as String?
        textView.setTextColor(Color.BLACK)
        return textView
    }

    /**
     * A record whose id is null has never been inserted, so nothing is deleted; otherwise the row
     * with that ID is removed from source's table.
     */
    fun deleteRecord(element: CursorInitializer) {
        val id: Long? = (element as IdentifiedRecord).id
        if (id != null) {
            val id2: Long = id.toLong()
            val writableDatabase = JobApplication.instance.database.writableDatabase
            val tableElement = source as TableDefinition
            val arrayOfNulls = arrayOfNulls<String>(1)
            arrayOfNulls[0] = id2.toString()
            writableDatabase.delete(tableElement.tableName(), "ID = ?", arrayOfNulls)
        }
    }

    /**
     * Reads at most one row (limit 1) with that ID, builds an instance of the class in boundObject
     * through its no-argument constructor and lets it fill itself from the cursor. Returns null
     * when no row matches, or when construction or init throws, after logging the exception; use
     * closes the cursor in every case.
     */
    fun loadRecord(id: Long): CursorInitializer? {
        val readableDatabase = JobApplication.instance.database.readableDatabase
        val cursor = readableDatabase.query(
            (source as TableDefinition).tableName(),
            null as Array<String?>?,
            "ID = ?",
            arrayOf(id.toString()),
            null as String?,
            null as String?,
            null as String?,
            "1"
        )
        return cursor.use {
            val ref = boundObject as Class<*>
            if (it.moveToNext()) {
                try {
                    val newInstance =
                        ref.getDeclaredConstructor().newInstance() as CursorInitializer
                    newInstance.init(it)
                    newInstance
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(e)
                    null
                }
            } else {
                null
            }
        }
    }

    /** The layout of the card row; 0 (none) for the record DAOs. */
    open fun getLayoutRes(): Int = 0

    /**
     * Requires boundObject to be a Context and source a Class, and passes along what resolver
     * builds for File and for Uri with that class.
     */
    override fun provideConverter(resolver: ConverterRegistry): Converter {
        return ContextFileConverter(
            boundObject as Context,
            resolver.build(File::class.java, source as Class<*>),
            resolver.build(Uri::class.java, source as Class<*>),
            source as Class<*>
        )
    }

    open fun refresh() {}

    /**
     * With no id the record is inserted, and the new row id is stored back on it, so the next save
     * of the same object updates that row; a record with an id updates the row with the matching
     * ID.
     */
    fun saveRecord(element: CursorInitializer) {
        val writableDatabase = JobApplication.instance.database.writableDatabase
        val contentValues = ContentValues()
        val identifiedRecord = element as IdentifiedRecord
        identifiedRecord.fillContentValues(
            contentValues
        )
        if (identifiedRecord.id == null) {
            identifiedRecord.id = writableDatabase.insert(
                (source as TableDefinition).tableName(),
                null as String?,
                contentValues
            )
            return
        }
        writableDatabase.update((source as TableDefinition).tableName(), contentValues, "ID = ?", arrayOf(
            identifiedRecord.id.toString()
        )
        )
    }

    /** Stores the record, as saveRecord does (the sync tasks call it save). */
    fun save(element: CursorInitializer) = saveRecord(element)

    /**
     * Unregistering first drops any earlier receiver, so one instance never holds two
     * registrations, and an empty filter means no registration at all. After unregister the field
     * is null, so each register creates a new ChangeReceiver bound to this instance and registers
     * it on the component's context.
     */
    fun register() {
        unregister()
        val createFilter = createFilter()
        if (createFilter.countActions() == 0) {
            return
        }
        if ((boundObject as BroadcastReceiver?) == null) {
            boundObject = ChangeReceiver(0, this)
        }
        (source as AppComponent).context
            .registerReceiver(boundObject as BroadcastReceiver, createFilter)
    }
}
