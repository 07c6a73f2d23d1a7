/*
 * Holds a total Duration together with its breakdown as a list of DurationByType entries.
 */
package fr.cytelix.alia.activity

import java.time.Duration

data class DurationResult(
  val total: Duration,
  val byType: List<DurationByType>
)
