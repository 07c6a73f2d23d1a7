/*
 * Reads, counts, saves and deletes rows of the INTERVENTION table through the application-wide
 * database held by JobApplication.instance, mostly for one maintainer (the user column) at a time.
 * Each list query reads its cursor inside use, so the cursor is closed even if reading throws.
 * Single-row lookups instead build one Intervention by reflection and CursorInitializer.init.
 * Status filters reuse the quoted lists completedStatusesSql and uncompletedStatusesSql, built
 * once from Intervention's status arrays. Deletion works downward from files to step data to
 * result steps to the intervention row.
 */
package fr.cytelix.solica.model.dao

import android.content.Context
import android.database.DatabaseUtils
import android.text.TextUtils
import app.badge.CursorInitializer
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date
import java.util.Locale

object InterventionDao {

	enum class SortBy {
		PRIORITY_DESC,
		DATE_ASC,
		DATE_DESC,
		BEGIN_AT_ASC,
		BEGIN_AT_DESC
	}

	/**
	 * Removes the intervention's files first, then its step data, its result steps and finally its
	 * own row. The context must not be null, since it is forced with !! before anything is
	 * removed.
	 */
	@JvmStatic
	fun deleteIntervention(context: Context?, intervention: Intervention) {
		intervention.deleteAllFilesOfIntervention(context!!, true)
		val id = intervention.idIntervention
		val db = JobApplication.instance.database.readableDatabase

		// DELETE StepData
		val cursor = db.rawQuery("SELECT sd.* FROM step_data AS sd JOIN result_step AS rs WHERE rs.intervention_id = ? AND sd.result_step_id = rs.id", arrayOf(id))
		// The step data rows are reached through a join on result_step, so this read has to happen
		// while the result_step rows still exist; once they are gone the join returns no rows.
		val stepDataList = cursor.use { c -> o_2.w(StepData::class.java, c) }
		if (stepDataList.isNotEmpty()) {
			for (stepData in stepDataList) Z3_2.c(stepData)
		}

		// DELETE ResultSteps
		for (resultStep in DatabaseQueries.findResultSteps(id, true)) Z3_2.c(resultStep)

		// DELETE Intervention
		intervention.delete(JobApplication.instance.database.writableDatabase)
	}

	/**
	 * Returns the intervention with this local row id, or null when no row matches or building it
	 * throws; the failure is printed and sent to ErrorLogger rather than rethrown.
	 */
	@JvmStatic
	fun findInterventionById(id: Long?): Intervention? {
		val database = JobApplication.instance.database.readableDatabase
		val cursor = database.query("INTERVENTION", null, "id = ?", arrayOf(id.toString()), null, null, null, "1")
		// At most one row is read because of the LIMIT of 1. The object is created through its
		// no-argument constructor and filled by CursorInitializer.init from the current row.
		cursor.use { c -> return if (c.moveToNext()) { try { val instance = Intervention::class.java.getDeclaredConstructor().newInstance() as CursorInitializer; instance.init(c); instance as Intervention } catch (ex: Exception) { ex.printStackTrace(); ErrorLogger.instance.prepare(); ErrorLogger.logException(ex); null } } else { null } }
	}

	/**
	 * Same lookup as findInterventionById, but on the id_intervention column; a null or empty id
	 * returns null without touching the database.
	 */
	@JvmStatic
	fun findInterventionByIdIntervention(id: String?): Intervention? {
		if (TextUtils.isEmpty(id)) return null
		val database = JobApplication.instance.database.readableDatabase
		val cursor = database.query("INTERVENTION", null, "id_intervention = ?", arrayOf(id), null, null, null, "1")
		cursor.use { c -> return if (c.moveToNext()) { try { val instance = Intervention::class.java.getDeclaredConstructor().newInstance() as CursorInitializer; instance.init(c); instance as Intervention } catch (ex: Exception) { ex.printStackTrace(); ErrorLogger.instance.prepare(); ErrorLogger.logException(ex); null } } else { null } }
	}

	/**
	 * Returns the maintainer's completed interventions, oldest start first. DATETIME(begin_at)
	 * sorts on normalized date-time text, and rows whose begin_at cannot be parsed give NULL and
	 * so come first.
	 */
	@JvmStatic
	fun getCompletedInterventions(idMaintainer: Long?): ArrayList<Intervention> {
		val database = JobApplication.instance.database.readableDatabase
		val interventions: ArrayList<Intervention>
		val cursor = database.query("INTERVENTION", null,
			"user = ? AND status IN (" + completedStatusesSql + ")", arrayOf(idMaintainer.toString()), null, null,
			"DATETIME(begin_at) ASC"
		)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * Returns the maintainer's interventions that touch the day range from begin to end, both days
	 * included, sorted by begin_at.
	 */
	@JvmStatic
	fun getInterventionsBetween(idMaintainer: Long?, begin: Date?, end: Date?): ArrayList<Intervention> {
		val db = JobApplication.instance.database.readableDatabase

		val interventions: ArrayList<Intervention>
		val beginStr = q0_2.e(begin, "yyyy-MM-dd")
		val endStr = q0_2.e(end, "yyyy-MM-dd")

		val queries = mutableListOf<String>()
		// Completed interventions are matched on their real start and end days. %1$s and %2$s each
		// appear twice, so the two formatted strings fill all four slots.
		queries.add("(status IN (${completedStatusesSql}) AND ((DATE(real_begin_at) BETWEEN \"%1\$s\" AND \"%2\$s\") OR (DATE(real_ended_at) BETWEEN \"%1\$s\" AND \"%2\$s\")))")
		// Uncompleted ones are matched on their planned days, and only when they have a date or
		// are on call. A row is kept when its begin day or its end day lies inside the range, so
		// one that starts before the range and ends after it matches neither test.
		queries.add("((without_date = 0 OR on_call = 1) AND status IN (${uncompletedStatusesSql}) AND ((DATE(begin_at) BETWEEN \"%1\$s\" AND \"%2\$s\") OR (DATE(ended_at) BETWEEN \"%1\$s\" AND \"%2\$s\")))")

		// The two clauses are joined with OR, and the begin and end strings are written into the
		// SQL text itself rather than passed as ? arguments.
		val whereString = String.format(TextUtils.join(" OR ", queries), beginStr, endStr)
		val cursor = db.query("INTERVENTION", null,
			"user = ? AND ($whereString)", arrayOf(idMaintainer.toString()), null, null,
			"begin_at ASC"
		)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * Returns the maintainer's interventions whose ON_CALL value is false. A NULL ON_CALL makes
	 * NOT ON_CALL NULL, so such rows are left out too.
	 */
	@JvmStatic
	fun getNonOnCallInterventions(idMaintainer: Long): ArrayList<Intervention> {
		val db = JobApplication.instance.database.readableDatabase

		val interventions: ArrayList<Intervention>
		val cursor = db.query("INTERVENTION", null,
			"USER = ? AND NOT ON_CALL", arrayOf(idMaintainer.toString()), null, null, null)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * Returns undated interventions (without_date = 1) that are planned or in progress, ordered by
	 * order reference, then address, then lodgement fields. Any exception is logged and gives an
	 * empty list.
	 */
	@JvmStatic
	fun getUndatedInterventions(idMaintainer: Long?): ArrayList<Intervention>? {
		val args = arrayOf(idMaintainer.toString(), Intervention.Status.IN_PROGRESS.value, Intervention.Status.PLANNED.value)
		val database = JobApplication.instance.database.readableDatabase
		val interventions: ArrayList<Intervention>?
		try {
			// ASC applies only to lodgement_apartment; the earlier columns use SQLite's default
			// order, which is also ascending.
			val orderBy = "order_ref,order_location_street,order_location_zip_code,order_location_city,lodgement_building,lodgement_floor,lodgement_apartment ASC"
			val cursor = database.query("INTERVENTION", null, "user = ? AND without_date = 1 AND status IN (?,?)", args, null, null, orderBy)
			cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		} catch (ex: Exception) { ErrorLogger.instance.prepare(); ErrorLogger.logException(ex); return ArrayList() }
		return interventions
	}

	/**
	 * Returns the current user's planned interventions whose begin_at is earlier than the value
	 * built from the present Date(), leaving out demo and on-call rows. Throws if
	 * JobApplication.currentUser is null.
	 */
	@JvmStatic
	fun getOverduePlannedInterventions(): ArrayList<Intervention> {
		val database = JobApplication.instance.database.readableDatabase
		val interventions: ArrayList<Intervention>
		val cursor = database.query("INTERVENTION", null,
			"user = ? AND DATETIME(BEGIN_AT) < DATETIME(?) AND status = ? AND demo = 0 AND on_call = 0",
			arrayOf(JobApplication.currentUser!!.id.toString(), q0_2.c(Date()), Intervention.Status.PLANNED.value), null, null, null)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * Counts the maintainer's planned, in-progress, in-transit and paused interventions,
	 * optionally narrowed to today or this week by a stored preference. A null maintainer gives 0
	 * without any query.
	 */
	@JvmStatic
	fun countBadgeInterventions(context: Context?, idMaintainer: Long?): Int {
		if (idMaintainer == null) return 0

		val args = arrayOf(
			idMaintainer.toString(),
			Intervention.Status.PLANNED.value,
			Intervention.Status.IN_PROGRESS.value,
			Intervention.Status.IN_TRANSIT.value,
			Intervention.Status.PAUSED.value
		)

		var query = ""
		// A null preference falls back to "all", which matches no branch, so no date condition is
		// added.
		when (Z3_2.g(context, BaseTools.Pref.BadgeNumberTypeInterventionBehavior) ?: "all") {
			"1day" -> query = " AND DATE(begin_At) = DATE('now')"
			"1week" -> query = " AND DATE(begin_At) BETWEEN DATE('now', '-6 days', 'weekday 1') AND DATE('now', 'weekday 0')"
		}

		// The date fragment is appended after the four status placeholders, so args needs no extra
		// values. For 1week, DATE('now','-6 days','weekday 1') goes back six days, then forward to
		// the next Monday. DATE('now','weekday 0') goes forward to the next Sunday. Each stays put
		// if already on that day, so on a Wednesday the range runs from this week's Monday to the
		// coming Sunday.
		return DatabaseUtils.queryNumEntries(
			JobApplication.instance.database.readableDatabase,
			"INTERVENTION", "user = ? AND status in (?,?,?,?)$query", args
		).toInt()
	}

	/**
	 * Counts the maintainer's planned interventions that clash with the selected range, leaving
	 * out any whose id_intervention is listed.
	 */
	@JvmStatic
	fun countOverlappingInterventions(idMaintainer: Long?, selectedBegin: Date?, selectedEnd: Date?, idInterventionsToExclude: Array<String>?): Int {
		val db = JobApplication.instance.database.readableDatabase

		// An existing PLANNED intervention overlaps when its range and the selected range share
		// some time, or when it has exactly the same begin and end. Ranges that only touch
		// at an edge do not count.
		var whereClause = "user = ? AND status = ? AND ((DATETIME(?) < DATETIME(ended_at) AND DATETIME(?) > DATETIME(begin_at)) OR (DATETIME(begin_at) = DATETIME(?) AND DATETIME(ended_at) = DATETIME(?)))"

		// Values for the user, status and date placeholders of the where clause
		var args = object : ArrayList<String>() {
			init {
				add(idMaintainer.toString())
				add(Intervention.Status.PLANNED.value)
				// Order matters: begin feeds the "< ended_at" test and end feeds the "> begin_at"
				// test, then the same pair feeds the exact-match test. Example: selected
				// 10:00–11:00 against an existing 11:00–12:00 gives 10:00 < 12:00 but not 11:00 >
				// 11:00, so it is not counted; against 10:30–11:30 both tests hold and it is.
				add(q0_2.c(selectedBegin))
				add(q0_2.c(selectedEnd))
				add(q0_2.c(selectedBegin))
				add(q0_2.c(selectedEnd))
			}
		}
		// One "?" is added per excluded id. The NOT IN part goes at the end of the clause, so its
		// values follow the six fixed arguments. A null or empty array excludes nothing.
		if (idInterventionsToExclude != null && idInterventionsToExclude.isNotEmpty()) {
			val placeholders = ArrayList<String>()
			for (s in idInterventionsToExclude) {
				placeholders.add("?")
				args.add(s)
			}
			whereClause += " AND id_intervention NOT IN (" + TextUtils.join(",", placeholders) + ")"
		}

		return DatabaseUtils.queryNumEntries(db, "INTERVENTION", whereClause, Z3_2.h(args)).toInt()
	}

	/**
	 * Returns the current user's paused interventions, excluding demo and on-call rows. Throws
	 * when JobApplication.currentUser is null.
	 */
	@JvmStatic
	fun getPausedInterventions(): ArrayList<Intervention> {
		val database = JobApplication.instance.database.readableDatabase
		val interventions: ArrayList<Intervention>
		val cursor = database.query("INTERVENTION", null,
			"user = ? AND status = ? AND demo = 0 AND on_call = 0",
			arrayOf(JobApplication.currentUser!!.id.toString(), Intervention.Status.PAUSED.value), null, null, null)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * Maps a sort choice to ORDER BY text for the INTERVENTION table.
	 */
	@JvmStatic
	fun getOrderClause(sortBy: SortBy): String {
		return when (sortBy) {
			SortBy.DATE_ASC ->
				"CREATED_AT ASC"
			SortBy.DATE_DESC ->
				"CREATED_AT DESC"
			SortBy.BEGIN_AT_ASC ->
				"DATE(BEGIN_AT) ASC, BEGIN_AT ASC"
			// Days run newest first, but times within a day stay ascending: an 08:00 and a 15:00
			// on the same day keep that order under both begin_at sorts.
			SortBy.BEGIN_AT_DESC ->
				"DATE(BEGIN_AT) DESC, BEGIN_AT ASC"
			// critical sorts as 0, urgent as 1, important as 2, and any other or null priority as
			// 3, so the most pressing come first. Ties fall back to order reference and address.
			SortBy.PRIORITY_DESC ->
				"CASE priority WHEN 'critical' THEN 0 WHEN 'urgent' THEN 1 WHEN 'important' THEN 2 ELSE 3 END, order_ref,order_location_street,order_location_zip_code,order_location_city,lodgement_building,lodgement_floor,lodgement_apartment ASC"
		}
	}

	/**
	 * Returns the current user's in-progress interventions, excluding demo and on-call rows.
	 */
	@JvmStatic
	fun getInProgressInterventions(): ArrayList<Intervention> {
		val database = JobApplication.instance.database.readableDatabase
		val interventions: ArrayList<Intervention>
		val cursor = database.query("INTERVENTION", null,
			"user = ? AND status = ? AND demo = 0 AND on_call = 0",
			arrayOf(JobApplication.currentUser!!.id.toString(), Intervention.Status.IN_PROGRESS.value), null, null, null)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * Returns the maintainer's completed and completed-with-problems interventions, newest real
	 * end first.
	 */
	@JvmStatic
	fun getLastCompletedInterventions(idMaintainer: Long?, numberOfInterventions: Int): ArrayList<Intervention>? {
		val db = JobApplication.instance.database.readableDatabase

		val interventions: ArrayList<Intervention>?
		val args = arrayOf(idMaintainer.toString(), Intervention.Status.COMPLETED.value, Intervention.Status.COMPLETED_WITH_PROBLEMS.value)

		val limitStr = String.format(Locale.US, "%d, 99999", numberOfInterventions)
		val cursor = db.query("INTERVENTION", null, "user = ? AND (status IN (?,?))",
			args, null, null, "DATETIME(real_ended_at) DESC", limitStr)
		cursor.use { c -> interventions = o_2.w(Intervention::class.java, c) }
		return interventions
	}

	/**
	 * A null intervention is ignored; otherwise the intervention writes itself through the
	 * writable database.
	 */
	@JvmStatic
	fun saveIntervention(intervention: Intervention?) {
		if (intervention == null) return
		intervention.save(JobApplication.instance.database.writableDatabase)
	}

	/**
	 * Each list is computed once, when the object is first used. Statuses with values a and b
	 * become 'a','b', ready to place inside IN (...).
	 */
	val completedStatusesSql: String = toSqlStatusList(Intervention.completedStatuses)
	val uncompletedStatusesSql: String = toSqlStatusList(Intervention.uncompletedStatuses)

	private fun toSqlStatusList(statuses: Array<Intervention.Status>): String {
		val list = arrayOfNulls<String>(statuses.size)
		for (i in statuses.indices) list[i] = "'${statuses[i].value}'"
		return TextUtils.join(",", list)
	}

}
