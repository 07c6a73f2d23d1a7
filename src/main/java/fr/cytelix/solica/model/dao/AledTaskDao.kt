package fr.cytelix.solica.model.dao

import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.utils.jobs.JobApplication

object AledTaskDao : RecordCardBinder(
	AledTask::class.java,
	// factory picked from the type code of the policy
	when(AledTask.CACHE_POLICY.typeCode)
	{
		10 -> FluidBritedexSign.VERSION_INFO
		else -> AledTask.RETRY_POLICY
	}
)
{
	fun deleteAllWithIdNotInList(ticketId: Long, ids: java.util.ArrayList<Long>)
	{
		JobApplication.instance.database.let {
			// There is one placeholder per id, and ticketId is bound first to match the order of
			// the clause. With an empty list SQLite reads NOT IN () as true, so every task of the
			// ticket is deleted.
			it.writableDatabase.delete(
				"ALED_TASK",
				"TICKET_ID = ? AND ID NOT IN (" + ids.joinToString(",") { "?" } + ")",
				arrayListOf(ticketId.toString()).apply { addAll(ids.map { it.toString() }) }.toTypedArray()
			)
		}
	}

	fun getByTicketId(ticketId: Long): java.util.ArrayList<AledTask> {
		val items = JobApplication.instance.database.let {
			it.readableDatabase.query(
				"ALED_TASK",
				null,
				"TICKET_ID = ? AND NOT IS_DELETED",
				arrayOf(ticketId.toString()), null, null, null
			)
		}.use {
			o_2.w(AledTask::class.java, it)
		}
		return items
	}

	/** The task with this local row id, null when there is none. */
	fun getById(id: Long): AledTask? = loadRecord(id) as AledTask?

	/** Inserts the task when it has no row id yet (the id is then set), else updates its row. */
	fun save(task: AledTask) = saveRecord(task)
}
