/*
 * Makes the local time-tracking table match the server for one employee and date range. It loads
 * every matching server record through PagedApiRequest. It then deletes the local rows to refresh,
 * together with their ranges. Finally it inserts each server record whose day has no local row
 * left. Deleting before inserting lets refreshed days be rebuilt from server data. Rows with
 * DIRTY, SAVING or FAILED status are never deleted, so their day is found by queryByLocalDate and
 * the server copy is skipped.
 */
@file:JvmName("SyncTimeTrackings")

package fr.cytelix.alia.fragment

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import app.timetracking.sync.PagedApiRequest
import app.json.ApiDataHelper
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import com.google.gson.JsonObject
import com.google.gson.JsonNull
import kotlinx.coroutines.yield

/** Fetches the employee's time trackings of the range, removes the local rows to refresh and stores the server rows missing locally. */
internal suspend fun WeekTimeTrackingFragment.syncTimeTrackings(currentUser: CurrentUser, sourceMinDate: LocalDate, sourceMaxDate: LocalDate) {
  val context = requireContext()
  val company = currentUser.userCompany
  val userServerId = currentUserId
  val employeeServerId = employeeId
  val businessDataService = ApiClientFactory.createApiWithSession(context, company.moduleUrl(AppModule.ALIA))

  val body = JsonObject()
  body.add("conditions", JsonObject().apply {
    addProperty("employee", employeeServerId)
    add("date", JsonObject().apply {
      // The bounds form a half-open UTC range from midnight of the min date to midnight after the
      // max date, so the whole last day is covered. For a max date on a Friday, the upper bound is
      // Saturday 00:00 UTC.
      addProperty("\$gte", sourceMinDate.atTime(LocalTime.MIDNIGHT).atZone(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
      addProperty("\$lt", sourceMaxDate.plusDays(1).atTime(LocalTime.MIDNIGHT).atZone(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    })
  })
  body.addProperty("sort", "date")

  val openedObjects = PagedApiRequest(businessDataService, body, 0).loadAll()

  // Local rows of the range that are not pending a save, plus rows not synced for over a month
  val readableDatabase = JobApplication.instance.database.readableDatabase
  val localDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE
  // The selection takes rows of this user and employee that are not pending a save and either fall
  // in the range by calendar day or were last synced more than a month ago.
  val cursor = readableDatabase.query(
      "ALIA_TIME_TRACKING",
      arrayOf("ID"),
      "USER_ID = ? AND EMPLOYEE_ID = ? AND STATUS NOT IN (?,?,?) AND ((DATE(`DATE`) BETWEEN DATE(?) AND DATE(?)) OR (LAST_SYNC_DATE IS NOT NULL AND DATETIME(LAST_SYNC_DATE, '+1 month') < DATETIME('now', 'localtime')))",
      arrayOf(
          userServerId.toString(),
          employeeServerId,
          "DIRTY",
          "SAVING",
          "FAILED",
          sourceMinDate.format(localDateFormatter),
          sourceMaxDate.format(localDateFormatter)
      ),
      null,
      null,
      null
  )
  // use closes the cursor even if reading a row throws.
  val outdatedTimeTrackingIdList = cursor.use {
    val idColumnIndex = it.getColumnIndex("ID")
    val ids = ArrayList<Long>()
    while (it.moveToNext()) {
      ids.add(it.getLong(idColumnIndex))
    }
    ids
  }
  TimeTrackingDao.deleteByIds(outdatedTimeTrackingIdList)
  TimeTrackingRangeDao.deleteByTimeTrackingIds(outdatedTimeTrackingIdList)

  // One shared timestamp gives every row inserted in this pass the same lastSyncDate.
  val now = LocalDateTime.now()

  openedObjects.forEach { jsonObject ->
    val dateString = try {
      // A missing date, a JSON null or a date that can't be read as a string yields null, and the
      // record is skipped.
      jsonObject.get("date")?.takeUnless { it is JsonNull }?.asString
    } catch (e: Exception) {
      null
    }
    // The date is taken in UTC to match the query bounds, so a time of 00:30 at +02:00 becomes
    // 22:30 UTC and is stored under the day before.
    val localDate = dateString?.let { q0_2.o(it) }?.let { LocalDate.from(it.toInstant().atOffset(ZoneOffset.UTC)) }
      ?: return@forEach
    val timeTracking = TimeTrackingDao.queryByLocalDate(userServerId, employeeServerId, localDate)
    // Any local row still present for that day wins, and the server record is not inserted.
    if (timeTracking != null) return@forEach
    val newTimeTracking = AliaTimeTracking(userServerId, employeeServerId, null)
    newTimeTracking.readJson(jsonObject)
    newTimeTracking.lastSyncDate = now
    TimeTrackingDao.insert(newTimeTracking)
    // The id is read after the insert, and ranges are saved only when the insert produced one.
    val timeTrackingId = newTimeTracking.id
    if (timeTrackingId != null) {
      ApiDataHelper.saveTimeTrackingRanges(jsonObject, timeTrackingId)
    }
  }
  yield()
}
