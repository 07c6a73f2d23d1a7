/*
 * Holds a type with its duration and a per-type breakdown of durations; toString prints all three
 * fields under the name ByType.
 */
package fr.cytelix.alia.activity

import fr.cytelix.alia.model.AliaTimeTrackingType
import java.time.Duration

data class DurationByType(
    @JvmField val type: AliaTimeTrackingType.Type,
    @JvmField val duration: Duration,
    @JvmField val durationByType: List<Pair<AliaTimeTrackingType, Duration>>
) {
    override fun toString(): String =
        "ByType(type=$type, duration=$duration, durationByType=$durationByType)"
}
