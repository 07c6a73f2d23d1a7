package app.fields

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.Execution.Thread
import com.google.firebase.crashlytics.internal.model.ImmutableList

/**
 * Collects the fields of a crash report thread (name, importance and its stack frames) while its
 * JSON object is read; [build] makes the thread. [kind] is the caller's number for this builder.
 */
class CustomField2(@JvmField val kind: Int) {
    var frames: List<Any>? = null
    var name: String? = null
    var importance: Int? = null

    /** Throws IllegalStateException naming the missing properties when one is not set. */
    fun build(): Thread {
        val builder = Thread.builder()
        name?.let { builder.setName(it) }
        importance?.let { builder.setImportance(it) }
        frames?.let { list -> builder.setFrames(ImmutableList.from(list.map { it as Thread.Frame })) }
        return builder.build()
    }
}
