package fr.cytelix.solica.controller.intervention.timeline

import fr.cytelix.solica.model.Intervention

/**
 * The case numbers DetailClickListener switches on for each intervention status (indexed by
 * ordinal; 0 for statuses with no case of their own): 1 error (finish sent again), 2 in progress,
 * 3 paused (both become interrupted when a step was interrupted), 4 and 9 completed and completed
 * with problems (read-only view), 5 and 6 uploading and uploading with problems, 7 error with
 * problems, 8 error on refusal, 10 interrupted (stop form).
 */
object StatusSwitchMap {

    @JvmField
    val `$SwitchMap$fr$cytelix$solica$model$Intervention$Status`: IntArray =
        IntArray(Intervention.Status.values().size).also { map ->
            map[Intervention.Status.ERROR.ordinal] = 1
            map[Intervention.Status.IN_PROGRESS.ordinal] = 2
            map[Intervention.Status.PAUSED.ordinal] = 3
            map[Intervention.Status.COMPLETED.ordinal] = 4
            map[Intervention.Status.UPLOADING.ordinal] = 5
            map[Intervention.Status.UPLOADING_PROBLEMS.ordinal] = 6
            map[Intervention.Status.ERROR_PROBLEMS.ordinal] = 7
            map[Intervention.Status.ERROR_REFUSED.ordinal] = 8
            map[Intervention.Status.COMPLETED_WITH_PROBLEMS.ordinal] = 9
            map[Intervention.Status.INTERRUPT_IN_PROGRESS.ordinal] = 10
        }
}
