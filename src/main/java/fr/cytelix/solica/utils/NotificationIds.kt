package fr.cytelix.solica.utils

import java.util.concurrent.atomic.AtomicInteger

/** Ids for the app's system notifications, each new one distinct within the process' life. */
object NotificationIds {
    // Seeded from the clock so ids of a previous run are unlikely to be reused; kept above the
    // fixed ids (equipment creation uses 500 + row id).
    private val counter = AtomicInteger(100_000 + (System.currentTimeMillis() / 1000 % 1_000_000).toInt())

    @JvmStatic
    fun next(): Int = counter.incrementAndGet()
}
