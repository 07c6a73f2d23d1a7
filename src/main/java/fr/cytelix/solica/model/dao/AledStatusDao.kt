/*
 * Reads the ALED_STATUS rows for one user and returns what o_2.w builds from the cursor; the user
 * id goes in as a bound argument, not spliced into the SQL.
 */
package fr.cytelix.solica.model.dao

import com.google.android.gms.internal.mlkit_common.o_2
import fr.cytelix.solica.model.AledStatus
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.dao.UserRemoteElementDao

object AledStatusDao : UserRemoteElementDao(AledStatus::class.java, AledStatus.FACTORY)
{
	fun getByUserId(userId: Long): java.util.ArrayList<AledStatus>
	{
		val items = JobApplication.instance.database.let {
			it.readableDatabase.query(
				"ALED_STATUS", null,
				"USER_ID = ?",
				arrayOf(userId.toString()), null, null, null
			)
		}.use {
			// use closes the cursor once o_2.w returns or throws.
			o_2.w(AledStatus::class.java, it)
		}
		return items
	}
}
