package ranges

import java.time.LocalDateTime

/**
 * A time range from start to end carrying what it stands for (payload, e.g. its type).
 */
class TimeRange(
    @JvmField val start: LocalDateTime,
    @JvmField val end: LocalDateTime,
    @JvmField val payload: Any?
)
