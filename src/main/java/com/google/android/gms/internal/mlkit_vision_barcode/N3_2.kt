package com.google.android.gms.internal.mlkit_vision_barcode

import app.directions.Address2
import app.directions.FullAddress
import com.google.android.gms.maps.model.LatLng
import directions.Coordinates
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.InterventionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Small helpers: null-safe comparison, SQL selection building, coroutine launching and context
 * switching, and task queue logging.
 */
object N3_2 {

    /**
     * Where the intervention takes place, for a route: its position when it has one, otherwise its
     * full address; null when it has neither.
     */
    @JvmStatic
    fun a(intervention: InterventionInfo): Address2? {
        val lat = intervention.lat
        val lon = intervention.lon
        if (lat != null && lon != null) return Coordinates(LatLng(lat, lon))
        return InterventionHelper.getFullAddress(intervention)?.let { FullAddress(it) }
    }

    /** Compares two values, null first. */
    @JvmStatic
    fun <T : Comparable<*>> c(a: T?, b: T?): Int = compareValues(a, b)

    /** The selection joined with the extra one by AND; the selection alone when there is none. */
    @JvmStatic
    fun i(where: String, extraWhere: String?): String =
        if (extraWhere.isNullOrEmpty()) where else "($where) AND ($extraWhere)"

    /** The arguments followed by the extra ones, in a new list. */
    @JvmStatic
    fun h(args: List<String>, extraArgs: List<String>?): ArrayList<String> {
        val all = ArrayList<String>(args)
        if (extraArgs != null) all.addAll(extraArgs)
        return all
    }

    /**
     * Launches the block in the scope, in the given context added to the scope's (none when null);
     * the last argument is unused.
     */
    @JvmStatic
    fun g(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") flags: Int
    ): Job = scope.launch(context ?: EmptyCoroutineContext, block = block)

    /** Runs the block in the given context and returns its result. */
    @JvmStatic
    suspend fun <T> n(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    /** Gives way to other coroutines, and stops here when the coroutine was cancelled. */
    @JvmStatic
    suspend fun o() = yield()

    private val logger: Logger = Logger.getLogger("okhttp3.internal.concurrent.TaskRunner")

    /** Logs a task queue event (at FINE level). */
    @JvmStatic
    fun b(task: Any, queue: Any, message: String) {
        logger.log(Level.FINE, String.format("%-22s", queue.toString()) + " " + message + ": " + task)
    }

    /** A duration in nanoseconds, e.g. " 12 ms", right-aligned on 6 characters. */
    @JvmStatic
    fun e(ns: Long): String {
        val s = when {
            ns <= -999_500_000 -> "${(ns - 500_000_000) / 1_000_000_000} s "
            ns <= -999_500 -> "${(ns - 500_000) / 1_000_000} ms"
            ns <= 0 -> "${(ns - 500) / 1_000} µs"
            ns < 999_500 -> "${(ns + 500) / 1_000} µs"
            ns < 999_500_000 -> "${(ns + 500_000) / 1_000_000} ms"
            else -> "${(ns + 500_000_000) / 1_000_000_000} s "
        }
        return String.format("%6s", s)
    }
}
