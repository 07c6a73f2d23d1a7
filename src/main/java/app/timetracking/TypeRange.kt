package app.timetracking

import fr.cytelix.alia.model.AliaTimeTrackingType
import java.time.LocalDateTime

/**
 * Clock-entry bounds paired with its type.
 */
data class TypeRange(val start: LocalDateTime, val end: LocalDateTime, val type: AliaTimeTrackingType)
