/*
 * Keeps a user's local tickets, their tasks and the SOLI_ALED_ORDER_TICKET rows linking tickets to
 * orders. deleteForUser prunes all three, findByOrderAndUser reads undeleted tickets for one order
 * through that link table, and linkToOrder adds link rows.
 */
package fr.cytelix.solica.model.dao

import android.content.ContentValues
import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.utils.jobs.JobApplication

object AledTicketDao : RecordCardBinder(AledTicket::class.java, AledTicket.FACTORY)
{
	fun deleteForUser(userId: Long)
	{
		// The deletes run in this order on purpose: unlinked tickets go first, so the task delete
		// then removes their tasks, and the last delete drops links whose ticket or order is gone.
		JobApplication.instance.database.writableDatabase.apply {
			delete(
				"ALED_TICKET",
				"USER_ID = ? AND ID NOT IN (SELECT TICKET_ID FROM SOLI_ALED_ORDER_TICKET WHERE USER_ID = ?)",
				arrayOf(userId.toString(), userId.toString())
			)
			// This delete has no user filter, so any task whose ticket row is missing is removed,
			// whoever owns it.
			delete(
				"ALED_TASK",
				"TICKET_ID NOT IN (SELECT ID FROM ALED_TICKET)",
				null
			)
			delete(
				"SOLI_ALED_ORDER_TICKET",
				"USER_ID = ? AND (TICKET_ID NOT IN (SELECT ID FROM ALED_TICKET WHERE USER_ID = ?) OR ORDER_ID NOT IN (SELECT ORDER_ID FROM INTERVENTION WHERE USER = ?))",
				arrayOf(userId.toString(), userId.toString(), userId.toString())
			)
		}
	}

	fun findByOrderAndUser(orderId: String?, userId: Long): ArrayList<AledTicket>
	{
		val items = JobApplication.instance.database.let {
			it.readableDatabase.rawQuery(
				"SELECT ALED_TICKET.*" +
					"FROM ALED_TICKET " +
					"INNER JOIN SOLI_ALED_ORDER_TICKET OT ON OT.TICKET_ID = ALED_TICKET.ID " +
					"WHERE OT.USER_ID = ? AND ALED_TICKET.USER_ID = ? AND OT.ORDER_ID = ? AND NOT ALED_TICKET.IS_DELETED",
				arrayOf(userId.toString(), userId.toString(), orderId)
			)
		}.use {
			o_2.w(AledTicket::class.java, it)
		}
		return items
	}

	fun linkToOrder(ticketIds: List<Number>, intervention: String?, userId: Long)
	{
		val writableDatabase = JobApplication.instance.database.writableDatabase
		// Each ticket id gets its own insert with the same order and user; an empty list inserts
		// nothing.
		ticketIds.forEach { ticketId ->
			writableDatabase.insert(
				"SOLI_ALED_ORDER_TICKET",
				null,
				ContentValues().apply {
					put("ORDER_ID", intervention)
					put("USER_ID", userId)
					put("TICKET_ID", ticketId.toLong())
				}
			)
		}
	}

	/** Inserts the ticket when it has no id yet (the id is then set), else updates its row. */
	fun save(ticket: AledTicket) = saveRecord(ticket)
}
