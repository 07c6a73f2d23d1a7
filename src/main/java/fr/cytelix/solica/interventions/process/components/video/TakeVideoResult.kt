/*
 * Reports a recorded video's duration in seconds and size, both nullable.
 */
package fr.cytelix.solica.interventions.process.components.video

data class TakeVideoResult(
    val durationSeconds: Long?,
    val size: Long?
)
