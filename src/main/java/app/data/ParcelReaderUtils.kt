package app.data

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.util.Pair
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.compat.Checks
import app.compat.HandlerExecutor
import app.compat.PrimaryExecutor
import app.compat.SecondaryExecutor
import app.compat.TertiaryExecutor
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
import dialogs.AlertDialogBuilder
import fr.cytelix.solica.R
import app.dao.DatabaseQueries
import fr.cytelix.solica.model.dao.ConfigDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import items.DefaultValue
import items.Offerings
import items.PageResult
import json.JsonHelpers
import quirks.DecimalDigitsPattern
import quirks.QuirkRegistry
import reporting.ErrorReporter
import java.util.ArrayList

/**
 * Each reader takes a field header the caller has already read, decodes the field size from it,
 * and consumes that field's payload.
 */
object ParcelReaderUtils {

    /**
     * Reads a boolean field, checking that its size is 4 bytes.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Boolean value read from parcel
     */
    @JvmStatic
    fun readBoolean(parcel: Parcel, position: Int): Boolean {
        // checkSize consumes an extended size int if present, so the value read next starts at the
        // payload.
        checkSize(parcel, position, 4)
        // Any nonzero int reads as true.
        return parcel.readInt() != 0
    }

    /**
     * Reads a byte field stored as an integer, checking that its size is 4 bytes.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Byte value read from parcel
     */
    @JvmStatic
    fun readByte(parcel: Parcel, position: Int): Byte {
        checkSize(parcel, position, 4)
        // Only the low 8 bits of the stored int are kept, e.g. 300 becomes 44.
        return parcel.readInt().toByte()
    }

    /**
     * Reads a double field, checking that its size is 8 bytes.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Double value read from parcel
     */
    @JvmStatic
    fun readDouble(parcel: Parcel, position: Int): Double {
        checkSize(parcel, position, 8)
        return parcel.readDouble()
    }

    /**
     * Reads a float field, checking that its size is 4 bytes.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Float value read from parcel
     */
    @JvmStatic
    fun readFloat(parcel: Parcel, position: Int): Float {
        checkSize(parcel, position, 4)
        return parcel.readFloat()
    }

    /**
     * Reads an integer field, checking that its size is 4 bytes.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Integer value read from parcel
     */
    @JvmStatic
    fun readInt(parcel: Parcel, position: Int): Int {
        checkSize(parcel, position, 4)
        return parcel.readInt()
    }

    /**
     * Reads a long field, checking that its size is 8 bytes.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Long value read from parcel
     */
    @JvmStatic
    fun readLong(parcel: Parcel, position: Int): Long {
        checkSize(parcel, position, 8)
        return parcel.readLong()
    }

    /**
     * Reads a float field that may be absent. Returns null when the field size
     * is 0, otherwise checks that the size is 4 bytes and reads the value.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Float value read from parcel or null
     */
    @JvmStatic
    fun readFloatObject(parcel: Parcel, position: Int): Float? {
        val size = readSize(parcel, position)
        if (size == 0) {
            return null
        }
        validateSize(parcel, size, 4)
        return parcel.readFloat()
    }

    /**
     * Reads a long field that may be absent. Returns null when the field size
     * is 0, otherwise checks that the size is 8 bytes and reads the value.
     *
     * @param parcel
     * Parcel to read from
     * @param position
     * Field header of expected value
     * @return Long value read from parcel or null
     */
    @JvmStatic
    fun readLongObject(parcel: Parcel, position: Int): Long? {
        val size = readSize(parcel, position)
        if (size == 0) {
            return null
        }
        validateSize(parcel, size, 8)
        return parcel.readLong()
    }

    /**
     * Calculate actual field size. If size is small enough it is stored in the
     * header, otherwise it is an additional integer on the stream.
     *
     * @param parcel
     * Parcel to read from
     * @param header
     * Field header for efficient size pack extraction
     * @return Size of the current field in bytes
     */
    @JvmStatic
    fun readSize(parcel: Parcel, header: Int): Int {
        // Keeps the high 16 bits. When they are all ones, the size does not fit in the header and
        // follows as its own int. Otherwise those bits are the size, e.g. header 0x00080002 gives
        // 8.
        val len = header and 0xFFFF.inv()
        return if (len != -0x10000) {
            // toChar keeps the size within 0..65535.
            header.ushr(16).toChar().code
        } else {
            parcel.readInt()
        }
    }

    @JvmStatic
    fun <T> readTypedList(parcel: Parcel, position: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
        val size = readSize(parcel, position)
        // The position is taken after any extended size int, so start + size is the end of this
        // field's payload.
        val start = parcel.dataPosition()
        if (size == 0) {
            // A size of 0 marks an absent field. Null is returned and nothing past the size is
            // read.
            return null
        }
        val list = parcel.createTypedArrayList(creator)
        // Jumping to start + size leaves the parcel at the next field, however many bytes the
        // payload reader consumed. The readers below follow the same pattern.
        parcel.setDataPosition(start + size)
        return list
    }

    @JvmStatic
    fun <T> readTypedArray(parcel: Parcel, position: Int, creator: Parcelable.Creator<T>): Array<T>? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val array = parcel.createTypedArray(creator)
        parcel.setDataPosition(start + size)
        return array
    }

    @JvmStatic
    fun readStringArray(parcel: Parcel, position: Int): Array<String>? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val array = parcel.createStringArray()
        parcel.setDataPosition(start + size)
        return array
    }

    @JvmStatic
    fun readString(parcel: Parcel, position: Int): String? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val str = parcel.readString()
        parcel.setDataPosition(start + size)
        return str
    }

    @JvmStatic
    fun readByteArray(parcel: Parcel, position: Int): ByteArray? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val array = parcel.createByteArray()
        parcel.setDataPosition(start + size)
        return array
    }

    @JvmStatic
    fun readBundle(parcel: Parcel, position: Int): Bundle? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val bundle = parcel.readBundle()
        parcel.setDataPosition(start + size)
        return bundle
    }

    @JvmStatic
    fun readParcelable(parcel: Parcel, position: Int, creator: Parcelable.Creator<*>): Parcelable? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val parcelable = creator.createFromParcel(parcel)
        parcel.setDataPosition(start + size)
        return parcelable as Parcelable?
    }

    @JvmStatic
    fun readStrongBinder(parcel: Parcel, position: Int): IBinder? {
        val size = readSize(parcel, position)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val binder = parcel.readStrongBinder()
        parcel.setDataPosition(start + size)
        return binder
    }

    /** Skips a field. */
    @JvmStatic
    fun skipField(parcel: Parcel, position: Int) {
        val size = readSize(parcel, position)
        // Skips exactly the payload. readSize has already consumed any extended size int.
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    /** Reads an object header from the parcel, returning the end position of the object. */
    @JvmStatic
    fun readObjectHeader(parcel: Parcel): Int {
        // The first int serves both as the object header and as the source of the object's size.
        val start = parcel.readInt()
        val size = readSize(parcel, start)
        val dataPosition = parcel.dataPosition()
        // Only the low 16 bits are compared, since toChar truncates the int.
        if (start.toChar() != '\u4f45') {
            throw ParseException("Expected object header. Got 0x" + Integer.toHexString(start), parcel)
        }
        val end = size + dataPosition
        // end below dataPosition means a negative size or an int overflow. end past dataSize means
        // the object claims more bytes than the parcel holds.
        if (end < dataPosition || end > parcel.dataSize()) {
            throw ParseException("Size read is invalid start=$dataPosition end=$end", parcel)
        }
        return end
    }

    /** Throws an exception if the read `size` is not equal to `expectedSize`. */
    @JvmStatic
    fun validateSize(parcel: Parcel, size: Int, expectedSize: Int) {
        if (size != expectedSize) {
            val hexSize = Integer.toHexString(size)
            throw ParseException("Expected size $expectedSize got $size (0x$hexSize)", parcel)
        }
    }

    /** Reads the size of a field and throws an exception if it is not `expectedSize`. */
    @JvmStatic
    fun checkSize(parcel: Parcel, position: Int, expectedSize: Int) {
        // Unlike validateSize, this decodes the size from the header first, which may read an
        // extended size int.
        val normalDataCount = readSize(parcel, position)
        if (normalDataCount != expectedSize) {
            val hexSize = Integer.toHexString(normalDataCount)
            throw ParseException("Expected size $expectedSize got $normalDataCount (0x$hexSize)", parcel)
        }
    }

    /**
     * Throws an exception if the position is not equal to `position`.
     *
     * @param parcel
     * The Parcel to check
     * @param position
     * The position that should have been reached
     * @throws [ParseException] if parcelPosition != position
     */
    @JvmStatic
    fun enforceEnd(parcel: Parcel, position: Int) {
        val parcelPosition = parcel.dataPosition()
        // Stopping short of position throws just as reading past it does.
        if (parcelPosition != position) {
            throw ParseException("Overread allowed size end=$position", parcel)
        }
    }

    /**
     * Creates a pair of the two values; when the [DecimalDigitsPattern] quirk is present,
     * negative values are shifted down by 1/10000.
     */
    @JvmStatic
    fun createPair(first: Double, second: Double): Pair<Double, Double> {
        var firstResult  = first
        var secondResult = second

        val decimalDigitsPattern = QuirkRegistry.instance.get(DecimalDigitsPattern::class.java)
        if (decimalDigitsPattern != null) {
            if (first < 0) {
                // Example: -1.5 becomes (-15000 - 1) / 10000 = -1.5001. Zero and positive values
                // pass through unchanged.
                firstResult = (first * 10000 - 1) / 10000
            }
            if (second < 0) {
                secondResult = (second * 10000 - 1) / 10000
            }
        }

        return Pair.create(firstResult, secondResult)
    }

    /**
     * Returns true when the list is empty or holds only [DefaultValue] items.
     */
    @JvmStatic
    fun isEmptyList(list: ArrayList<*>): Boolean {
        if (list.isEmpty()) return true
        for (entry in list)     if (entry !is DefaultValue) return false
        return true
    }

    /**
     * Returns true when every item is both a [PageResult] and an [Offerings].
     */
    @JvmStatic
    fun allItemsMatch(array: ArrayList<*>): Boolean {
        // An empty list returns true, since no item fails the check.
        if (array.isEmpty()) return true
        for (entry in array)    if (entry !is PageResult || entry !is Offerings) return false
        return true
    }

    @JvmStatic
    fun checkAutoTime(context: Context) {
        val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
        // The check runs only after company settings are marked downloaded for this user by the
        // config value "1", compared case-insensitively.
        if (user != null && "1".equals(ConfigDao.getConfigValue("companySettingsDownloaded." + user.id.toLong()), ignoreCase = true)) {
            val companySettings = user.companySettings
            if (companySettings != null) {
                try {
                    // disableNtp set to true skips the check. When the key is absent it defaults
                    // to false.
                    if (JsonHelpers.optBoolean(companySettings.toJsonElement().asJsonObject, "disableNtp", false)) return
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorReporter.instance.prepare()
                    ErrorReporter.logException(e)
                    return
                }
                // Matched against excludedDevices in the form "MANUFACTURER|MODEL".
                val phone = Build.MANUFACTURER + "|" + Build.MODEL
                if (!Tools.excludedDevices.contains(phone)) {
                    // AUTO_TIME defaults to 0 when unset, so a missing setting also shows the
                    // dialog.
                    if (Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) != 1) {
                        val builder = AlertDialogBuilder(context, 0)
                        builder.setTitle(R.string.lib_network_time_error)
                        builder.setMessage(R.string.lib_network_time)
                        builder.setPositiveButton(R.string.lib_goto) { _, _ -> context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS)) }
                        builder.create()
                        builder.show()
                    }
                }
            }
        }
    }

    @JvmStatic
    fun computeOffset(state: RecyclerView.State, orientation: OrientationHelper, firstChild: View?, lastChild: View?, layoutManager: RecyclerView.LayoutManager, smoothScrollbarEnabled: Boolean, reverseLayout: Boolean): Int {
        // No children, no items, or a missing edge child gives an offset of 0.
        if (layoutManager.childCount == 0 || state.getItemCount() == 0 || firstChild == null || lastChild == null) {
            return 0
        }
        val minPosition: Int = Math.min(layoutManager.getPosition(firstChild), layoutManager.getPosition(lastChild))
        val maxPosition: Int = Math.max(layoutManager.getPosition(firstChild), layoutManager.getPosition(lastChild))
        // In a reverse layout, the items before are those after the highest visible position, e.g.
        // 50 items with max position 39 gives 10.
        val itemsBefore: Int = if (reverseLayout) {
            Math.max(0, state.getItemCount() - maxPosition - 1)
        } else {
            Math.max(0, minPosition)
        }
        // Without smooth scrolling the offset is counted in items, not pixels.
        if (!smoothScrollbarEnabled) {
            return itemsBefore
        }
        val laidOutArea: Int = Math.abs(orientation.getDecoratedEnd(lastChild) - orientation.getDecoratedStart(firstChild))
        val itemRange: Int = Math.abs(layoutManager.getPosition(firstChild) - layoutManager.getPosition(lastChild)) + 1
        // Average pixel size per item across the visible span, e.g. 300 px over 3 items gives 100.
        val avgSizePerRow: Float = laidOutArea.toFloat() / itemRange
        // Adds how far the first child sits before the start padding. For example, 10 items before
        // at 100 px, padding 0 and a first child starting at -40 give 1040.
        return Math.round(itemsBefore * avgSizePerRow + (orientation.getStartAfterPadding() - orientation.getDecoratedStart(firstChild)))
    }

    @JvmStatic
    fun computeFillCount(state: RecyclerView.State, orientation: OrientationHelper, firstChild: View?, lastChild: View?, layoutManager: RecyclerView.LayoutManager, smoothScrollbarEnabled: Boolean): Int {
        if (layoutManager.childCount == 0 || state.getItemCount() == 0 || firstChild == null || lastChild == null) return 0
        // Without smooth scrolling the extent is the number of positions between the two children,
        // inclusive.
        if (!smoothScrollbarEnabled) return Math.abs(layoutManager.getPosition(firstChild) - layoutManager.getPosition(lastChild)) + 1

        val finalItem: Int = orientation.getDecoratedEnd(lastChild)
        val firstItem: Int = orientation.getDecoratedStart(firstChild)
        val visibleItems: Int = finalItem - firstItem
        // The pixel span between the edge children is capped at the total space.
        return Math.min(orientation.getTotalSpace(), visibleItems)
    }

    @JvmStatic
    fun computeScrollRange(state: RecyclerView.State, orientation: OrientationHelper, firstChild: View?, lastChild: View?, layoutManager: RecyclerView.LayoutManager, smoothScrollbarEnabled: Boolean): Int {
        if (layoutManager.childCount == 0 || state.getItemCount() == 0 || firstChild == null || lastChild == null) {
            return 0
        }
        if (!smoothScrollbarEnabled) {
            // Without smooth scrolling the range is the item count, matching the item-based offset
            // and extent.
            return state.getItemCount()
        }

        // smooth scrollbar enabled. try to estimate virtual position
        val visibleItems = orientation.getDecoratedEnd(lastChild) - orientation.getDecoratedStart(firstChild)
        val itemRange  = Math.abs(layoutManager.getPosition(firstChild) - layoutManager.getPosition(lastChild)) + 1
        val averageSize = visibleItems.toFloat() / itemRange
        // Example: a 100 px average over 50 items gives 5000. The fraction is truncated, not
        // rounded.
        return (averageSize * state.getItemCount()).toInt()
    }

    /** Returns the shared singleton instance of [PrimaryExecutor]. */
    @JvmStatic
    val primaryInstance: PrimaryExecutor
        get() {
            // The unlocked read avoids locking once the instance exists. The second check inside
            // the lock keeps two threads from both creating one.
            if (PrimaryExecutor.instance != null) return PrimaryExecutor.instance
            synchronized(PrimaryExecutor::class.java) {
                if (PrimaryExecutor.instance == null) PrimaryExecutor.instance = PrimaryExecutor(0)
            }
            return PrimaryExecutor.instance
        }

    /** Returns the shared singleton instance of [SecondaryExecutor]. */
    @JvmStatic
    val secondaryInstance: SecondaryExecutor
        get() {
            if (SecondaryExecutor.instance != null) return SecondaryExecutor.instance
            // Same double-checked creation as primaryInstance, locked on SecondaryExecutor's
            // class.
            synchronized(SecondaryExecutor::class.java) {
                if (SecondaryExecutor.instance == null) SecondaryExecutor.instance = SecondaryExecutor()
            }
            return SecondaryExecutor.instance
        }

    /** Returns the shared singleton instance of [TertiaryExecutor]. */
    @JvmStatic
    val tertiaryInstance: TertiaryExecutor
        get() {
            if (TertiaryExecutor.instance != null) return TertiaryExecutor.instance
            // Same double-checked creation as primaryInstance, locked on TertiaryExecutor's class.
            synchronized(TertiaryExecutor::class.java) {
                if (TertiaryExecutor.instance == null) TertiaryExecutor.instance = TertiaryExecutor()
            }
            return TertiaryExecutor.instance
        }

    /** Returns the shared executor bound to the main looper. */
    @JvmStatic
    val mainHandlerInstance: HandlerExecutor
        get() {
            if (Checks.mainExecutor != null) return Checks.mainExecutor
            // Locked on Checks' class because the instance is stored in Checks.mainExecutor.
            synchronized(Checks::class.java) {
                if (Checks.mainExecutor == null) Checks.mainExecutor = HandlerExecutor(Handler(Looper.getMainLooper()))
            }
            return Checks.mainExecutor
        }

    /**
     * Walks up the parents of the view when a connection exists and the editor has no hint text.
     */
    @JvmStatic
    fun findParentView(view: View, editorInfo: EditorInfo, editorConnection: InputConnection?) {
        if (editorConnection != null && editorInfo.hintText == null) {
            var v = view.getParent()
            while (v is View) v = v.getParent()
        }
    }
}
