/*
 * Turns crash reports and other payloads into bytes, reads several JSON object shapes into file
 * and frame records, and routes list, refresh and search callbacks, all through one class. The
 * constructor fixes _type, and every interface method switches on it; _type is the only field, so
 * instances hold no other state. Parsing can recurse: type 2 reads its "frames" array through a
 * new dispatcher of type 4, which hands each element to JsonTransform.readBlob. The other methods
 * notify a listener about the current user's company, ask a drawer to refresh its user, enqueue a
 * unique WorkManager download, or return a fixed status code.
 */
package app.adapters

import android.util.Base64
import android.util.JsonReader
import androidx.appcompat.widget.SearchView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import androidx.work.ExistingWorkPolicy
import app.builders.FileInfo
import app.britedex.list.CerfasListFragment
import app.britedex.list.DetectorListFragment
import app.britedex.list.ContainerListFragment
import app.fields.CustomField2
import app.parsing.JsonParser
import app.util.FileData
import app.support.DirectionsPoint
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.ProtoEncoderDoNotUse
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import okhttp3.Response
import app.wrapper.CommentaryHolder
import fr.cytelix.alia.fragment.AbsenceFragment
import fr.cytelix.alia.fragment.CompanyStateDispatcher
import fr.cytelix.alia.fragment.EmployeeDetailFragment
import fr.cytelix.alia.fragment.WeekTimeTrackingFragment
import fr.cytelix.solica.controller.DrawerUserRefresher
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.ItemConsumer
import fr.cytelix.utils.PendingItem
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import text.watchers.StatusProvider

// One implementation shared by several callbacks; _type selects the behaviour of each call.
public class TypeDispatcher(
    @JvmField
    public val _type: Int
)
    : Transformer<Any?, Any?>,
    JsonParser,
    SearchView.OnCloseListener,
    ItemConsumer,
    OnRefreshListener,
    StatusProvider {

    /**
     * Type 6 casts the input to CrashlyticsReport and every other type casts it to
     * CommentaryHolder, so passing the wrong kind of object throws ClassCastException instead of
     * returning.
     */
    public override fun apply(previous: Any?): Any? = when (_type) {
        6 -> {
            previous as CrashlyticsReport
            // The JSON text from the shared encoder is returned as its UTF-8 bytes.
            JsonTransform.encoder.encode(previous).toByteArray(Charset.forName("UTF-8"))
        }

        else -> {
            previous as CommentaryHolder
            // The protobuf bytes build up in memory, and toByteArray hands back a copy of what has
            // been written.
            val byteStream = ByteArrayOutputStream()
            try {
                ProtoEncoderDoNotUse.encode(previous, byteStream)
            } catch (e: IOException) {
                // on failure, whatever was written so far is returned
            }
            byteStream.toByteArray()
        }
    }

    /**
     * Types 10, 11, 12, 15, 16 and 18 treat the item as a PendingItem that must also be a
     * CompanyStateDispatcher, and report the current user's company with state false. Every other
     * type treats the item as a DrawerUserRefresher.
     */
    public override fun accept(item: Any?) {
        when (_type) {
            10 -> {
                val mode = AbsenceFragment.DEFAULT_MODE
                val listener = item as PendingItem
                // With no current user, let is skipped and the listener is not called at all.
                fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser?.let {
                    (listener as CompanyStateDispatcher).onCompanyState(
                        userCompany = it.userCompany,
                        state = false
                    )
                }
            }

            11 -> {
                val index = EmployeeDetailFragment.DEFAULT_INDEX
                val listener = item as PendingItem
                fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser?.let {
                    (listener as CompanyStateDispatcher).onCompanyState(
                        userCompany = it.userCompany,
                        state = false
                    )
                }
            }

            12 -> {
                val zero = WeekTimeTrackingFragment.ZERO
                val listener = item as PendingItem
                fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser?.let {
                    (listener as CompanyStateDispatcher).onCompanyState(
                        userCompany = it.userCompany,
                        state = false
                    )
                }
            }

            15 -> {
                val zero = CerfasListFragment.ZERO
                val listener = item as PendingItem
                fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser?.let {
                    (listener as CompanyStateDispatcher).onCompanyState(
                        userCompany = it.userCompany,
                        state = false
                    )
                }
            }

            16 -> {
                val mode = ContainerListFragment.MODE_DEFAULT
                val listener = item as PendingItem
                fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser?.let {
                    (listener as CompanyStateDispatcher).onCompanyState(
                        userCompany = it.userCompany,
                        state = false
                    )
                }
            }

            18 -> {
                val mode = DetectorListFragment.DEFAULT_MODE
                val listener = item as PendingItem
                fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser?.let {
                    (listener as CompanyStateDispatcher).onCompanyState(
                        userCompany = it.userCompany,
                        state = false
                    )
                }
            }

            // Types 21 and 24 to 27 do exactly what the else branch does, and any unlisted type
            // also lands there.
            21 -> (item as DrawerUserRefresher).refreshUser()
            24 -> (item as DrawerUserRefresher).refreshUser()
            25 -> (item as DrawerUserRefresher).refreshUser()
            26 -> (item as DrawerUserRefresher).refreshUser()
            27 -> (item as DrawerUserRefresher).refreshUser()
            else -> (item as DrawerUserRefresher).refreshUser()
        }
    }

    /**
     * Type 0 and type 4 delegate to JsonTransform, and any value above 4 reads a blob like type 4.
     * Types 1 to 3 walk one JSON object key by key.
     */
    public override fun read(reader: JsonReader): Any = when (_type) {
        0 -> JsonTransform.readFileData(reader)
        1 -> {
            val builder = FileData.Builder()
            reader.beginObject()
            // Unknown keys are passed to skipValue so the reader stays positioned on the next
            // name.
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "filename" -> builder.filename = reader.nextString()
                        ?: throw NullPointerException("Null filename")
                    "contents" -> builder.contents = Base64.decode(
                        reader.nextString(), 2
                    ) ?: throw NullPointerException("Null contents")

                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // Missing names are collected with a leading space, so an object with neither key
            // fails with "Missing required properties: filename contents".
            var missing = ""
            if (builder.filename == null) missing += " filename"
            if (builder.contents == null) missing += " contents"
            // The check runs after endObject, so the whole object has been consumed even when it
            // fails.
            if (!missing.isEmpty()) throw IllegalStateException("Missing required properties:$missing")
            FileData(builder.filename as String, builder.contents as ByteArray)
        }

        2 -> {
            val builder = CustomField2(11)
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "frames" -> {
                        // Each element of "frames" is parsed by a type 4 dispatcher, which means
                        // readBlob.
                        builder.frames = JsonTransform.readList(reader, TypeDispatcher(4))
                    }

                    "name" -> {
                        builder.name = reader.nextString()
                            ?: throw NullPointerException("Null name")
                    }

                    "importance" -> {
                        // JsonReader.nextInt throws if the value is not a number that fits an int.
                        builder.importance = reader.nextInt()
                    }

                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            builder.build()
        }

        3 -> {
            val builder = FileInfo(12)
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "size" -> {
                        builder.size = reader.nextLong()
                    }

                    "name" -> {
                        builder.name = reader.nextString()
                            ?: throw NullPointerException("Null name")
                    }

                    "uuid" -> {
                        // The uuid is sent Base64-encoded and is stored as the decoded bytes read
                        // as UTF-8 text.
                        builder.uuid =
                            String(
                                Base64.decode(
                                    reader.nextString(),
                                    2
                                ), Charsets.UTF_8
                            )
                    }

                    "baseAddress" -> {
                        builder.baseAddress = reader.nextLong()
                    }

                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            builder.build()
        }

        4 -> JsonTransform.readBlob(reader)
        else -> JsonTransform.readBlob(reader)
    }

    /**
     * APPEND_OR_REPLACE chains a new request after unfinished work of the same unique name, or
     * replaces a chain that failed or was cancelled, so repeated pulls do not start parallel
     * downloads. Type 14 downloads cerfas, type 17 containers, and any other type detectors.
     */
    public override fun onRefresh() {
        val policy = ExistingWorkPolicy.APPEND_OR_REPLACE
        when (_type) {
            14 -> {
                val zero = CerfasListFragment.ZERO
                val scheduler = fr.cytelix.solica.utils.jobs.JobApplication.instance.appManager
                // The !! throws NullPointerException when no user is signed in, before any work is
                // enqueued.
                val company =
                        fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser!!.userCompany
                scheduler.workManager.enqueueUniqueWork(
                    "downloadCerfas",
                    policy,
                    scheduler.buildDownloadCerfasRequest(company)
                )
            }

            17 -> {
                val mode = ContainerListFragment.MODE_DEFAULT
                val scheduler = fr.cytelix.solica.utils.jobs.JobApplication.instance.appManager
                val company =
                        fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser!!.userCompany
                scheduler.workManager.enqueueUniqueWork(
                    "downloadContainers",
                    policy,
                    scheduler.buildDownloadContainersRequest(company)
                )
            }

            else -> {
                val mode = DetectorListFragment.DEFAULT_MODE
                val scheduler = fr.cytelix.solica.utils.jobs.JobApplication.instance.appManager
                val company =
                        fr.cytelix.solica.utils.jobs.JobApplication.Companion.currentUser!!.userCompany
                scheduler.workManager.enqueueUniqueWork(
                    "downloadDetectors",
                    policy,
                    scheduler.buildDownloadDetectorsRequest(company)
                )
            }
        }
    }

    /**
     * The response is never read; type 7 always returns 403 and every other type returns -1.
     */
    public override fun getStatusCode(response: Response): Int = when (_type) {
        7 -> {
            val instance = DirectionsPoint.instance
            403
        }
        else -> {
            val instance = DirectionsPoint.instance
            -1
        }
    }

    /**
     * Types 20 and 28 keep their search view open: the close is consumed, so the view is not
     * collapsed and its query field stays shown.
     */
    public override fun onClose(): Boolean = true
}
