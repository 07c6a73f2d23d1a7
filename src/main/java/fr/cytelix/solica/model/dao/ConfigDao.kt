/*
 * Stores string settings in the CONFIG table by key, always under version "2.55.0". getConfig
 * reads a row, setConfig updates it or creates it, and deleteKeys removes rows; rows with another
 * version are never read or deleted here.
 */
package fr.cytelix.solica.model.dao

import android.database.Cursor
import app.badge.AnalyticsTracker
import fr.cytelix.solica.model.Config
import fr.cytelix.solica.utils.jobs.JobApplication

object ConfigDao
{
	fun getConfigValue(key : String) : String?
	{
		return getConfig(key)?.value
	}

	fun getConfig(key : String) : Config?
	{
		return JobApplication.instance.database.let {
			it.readableDatabase.query(
				"CONFIG", null,
				"version = ? AND key = ?", arrayOf("2.55.0", key),
				null,
				null,
				null,
				"1"
			)
		}.use { cursor: Cursor ->
			var config: Config? = null
			// Only one row is read, because the query has a limit of "1". If building the Config
			// fails, the error is logged and null is returned, the same as when no row exists.
			if (cursor.moveToNext())
			{
				try
				{
					val newConfig = Config::class.java.getDeclaredConstructor().newInstance()
					newConfig.init(cursor)
					config = newConfig
				} catch (e: Exception)
				{
					e.printStackTrace()
					AnalyticsTracker.getInstance()
					AnalyticsTracker.logException(e)
				}
			}
			config
		}
	}

	@JvmStatic
	fun setConfig(value : String, key: String)
	{
		// The existing row is reused so that save updates it instead of adding a second row for
		// the same key.
		val config = getConfig(key) ?: Config(0).apply {
			version = "2.55.0"
			this.key = key
		}

		config.value = value
		config.save(JobApplication.instance.database.writableDatabase)
	}

	/** The stored value of key; null when there is no key (e.g. no company id) or no value. */
	fun load(key: String?): String? = if (key == null) null else getConfigValue(key)

	/** Stores value under key; without a key nothing is stored. */
	fun save(value: String, key: String?)
	{
		if (key != null) setConfig(value, key)
	}

	fun deleteByKey(key: String)
	{
		deleteKeys(object : ArrayList<String>() {
			init
			{
				add(key)
			}
		})
	}

	fun deleteKeys(keys : ArrayList<String>)
	{
		// An empty list returns early, because "key IN ( )" is not valid SQL.
		if(keys.size == 0)
		{
			return
		}
		// Example: keys [a, b] give the clause "version = ? AND key IN ( ?,? )" with the arguments
		// ["2.55.0", a, b].
		val params = arrayListOf<String>("2.55.0")
		val wherePlaceholder = ArrayList<String>()
		keys.forEach { key: String ->
			wherePlaceholder.add("?")
			params.add(key)
		}
		JobApplication.instance.database.writableDatabase.delete(
			"CONFIG",
			"version = ? AND key IN ( ${wherePlaceholder.joinToString(",")} )",
			params.toTypedArray()
		)
	}
}
