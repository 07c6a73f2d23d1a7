/*
 * Fills one employee's day of time tracking from the weekly shift set for that weekday. canImport
 * checks two things: that a work or meal type can be resolved for the group, and that the day
 * holds no meals, hotels or ranges yet. importFromShift then loads or creates the day's tracking,
 * sets its meal, marks it DIRTY and saves it. It then writes work and break ranges under that
 * tracking's row id. Types are looked up first by the shift's label, then by the group's default
 * of each kind.
 */
package fr.cytelix.alia.model

import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import java.time.LocalDate
import java.time.LocalDateTime
import app.timetracking.MealHotel
import app.timetracking.TypeRange

object ShiftTrackingImporter {
    fun canImport(date: LocalDate, timeTackingGroupId: Long, employee: Employee): Boolean {
        val shift = employee.shiftByDay[date.dayOfWeek] ?: return false

        val types = AliaTimeTrackingTypeDao.findAllForUser(timeTackingGroupId, AliaTimeTrackingType.Type.values().toList())
        // The shift's label is tried first, and the default type of the kind is used when the
        // label is absent or matches nothing; the elvis binds before != null, so the whole lookup
        // is tested for null.
        val hasWorkType = shift.workType?.let { label -> types.find { it.label == label } } ?:
            types.find { it.type == AliaTimeTrackingType.Type.WORK && it.isDefault } != null
        val hasMealsType = shift.meals && shift.mealsType?.let { label -> types.find { it.label == label }} ?:
                types.find { it.type == AliaTimeTrackingType.Type.MEAL && it.isDefault } != null
        // Importable as soon as either the meals or the work time can be imported.
        if (!hasWorkType && !hasMealsType) return false

        // Check if the day already has data associated or not.
        val timeTracking = TimeTrackingDao.findTracking(timeTackingGroupId, employee.employeeId ?: return false, date)
        // False when the day's meals or hotels, as returned through u6_2.v, are non-empty, or when
        // the existing row already has ranges; a day with no tracking yet passes this check.
        return !(
                (u6_2.v(timeTracking?.meals).isNotEmpty() || u6_2.v(timeTracking?.hotels).isNotEmpty()) ||
                (timeTracking?.rowId?.let { TimeTrackingRangeDao.findRangesByRowId(it) }?.isNotEmpty() == true)
                )
    }

    fun importFromShift(date: LocalDate, timeTackingGroupId: Long, employee: Employee): Boolean {
        // If no shift => no import.
        val shift = employee.shiftByDay[date.dayOfWeek] ?: return false
        // If no employee => no import.
        val employeeId = employee.employeeId ?: return false

        // An existing tracking for the day is reused, so its id and other data are kept.
        val tracking = TimeTrackingDao.findTracking(timeTackingGroupId, employeeId, date) ?:
            AliaTimeTracking(timeTackingGroupId, employeeId, date)
        val types = AliaTimeTrackingTypeDao.findAllForUser(timeTackingGroupId, AliaTimeTrackingType.Type.values().toList())
        val type = types.find { it.type == AliaTimeTrackingType.Type.WORK && it.isDefault }
        val pauseType = types.find { it.type == AliaTimeTrackingType.Type.PAUSE && it.isDefault }
        var mealType = types.find { it.type == AliaTimeTrackingType.Type.MEAL && it.isDefault }

        if (shift.meals) {
            // A shift label that matches a type replaces the default meal type; an unmatched label
            // keeps the default, and with no meal type at all no meal is set.
            shift.mealsType?.let { typeLabel ->
                types.find { it.label == typeLabel }?.let { mealType = it }
            }
            mealType?.label?.let { tracking.setMeals(listOf(MealHotel(null, it))) }
        }
        tracking.status = AliaTimeTracking.Status.DIRTY
        // Saving comes before reading rowId, which every range below needs as its parent key; a
        // rowId still null after saving throws.
        TimeTrackingDao.save(tracking)

        val timeTrackingId = tracking.rowId ?: throw IllegalStateException("No timeTackingId")

        val workType = shift.workType?.let { label -> types.find { it.label == label } } ?: type

        // With no work type resolvable, the day keeps only its saved meal and status, and no
        // ranges are written.
        if (workType == null) {
            return true
        }

        val orderedBreaks = shift.breaks.sortedBy { it.start }
        val typeRange = TypeRange(date.atTime(shift.start), date.atTime(shift.end), workType)
        // Each break takes its named type, else the default pause; breaks with neither are
        // dropped.
        val mappedBreaks =
            orderedBreaks.mapNotNull { br ->
                (br.breaksType?.let {  findTypeByName(it, types) } ?: pauseType)?.let {
                    TypeRange(date.atTime(br.start), date.atTime(br.end), it)
                }
            }
        val createRange = { start: LocalDateTime, end: LocalDateTime, range: TypeRange -> TypeRange(start, end, range.type) }

        // Split the shift range around the breaks that lie inside it.
        val shiftStart = typeRange.start
        val shiftEnd = typeRange.end
        // Only breaks lying fully inside the shift, boundaries included, cut it; breaks that cross
        // or fall outside the shift are ignored.
        val innerBreaks = mappedBreaks
            .filter {
                (it.start.isEqual(shiftStart) || it.start.isAfter(shiftStart)) &&
                    (it.end.isEqual(shiftEnd) || it.end.isBefore(shiftEnd))
            }
            .sortedBy { it.start }
        val ranges: List<TypeRange?> = if (innerBreaks.isEmpty()) {
            listOf(createRange(shiftStart, shiftEnd, typeRange))
        } else {
            val slices = ArrayList<TypeRange>()
            // A 08:00–17:00 shift with breaks 10:00–10:15 and 12:00–13:00 gives work 08:00–10:00,
            // break, work 10:15–12:00, break, work 13:00–17:00; a slice for which filterRange
            // returns null is left out.
            innerBreaks.forEachIndexed { index, br ->
                if (index == 0) {
                    TimeRangeUtils.filterRange(createRange, shiftStart, br.start, typeRange)?.let { slices.add(it) }
                }
                TimeRangeUtils.filterRange(createRange, br.start, br.end, br)?.let { slices.add(it) }
                if (index < innerBreaks.size - 1) {
                    TimeRangeUtils.filterRange(createRange, br.end, innerBreaks[index + 1].start, typeRange)?.let { slices.add(it) }
                } else {
                    TimeRangeUtils.filterRange(createRange, br.end, shiftEnd, typeRange)?.let { slices.add(it) }
                }
            }
            slices
        }
        // Every kept slice becomes one saved range under the day's row, keyed by its type's label.
        ranges.forEach { tr ->
            tr ?: return@forEach
            val range = AliaTimeTrackingRange()
            range.timeTrackingId = timeTrackingId
            range.typeId = tr.type.label!!
            range.start = tr.start
            range.end = tr.end
            TimeTrackingRangeDao.save(range)
        }

        return true
    }

    fun findTypeByName(name: String, types: List<AliaTimeTrackingType>): AliaTimeTrackingType? {
        return types.find { it.label == name }
    }
}
