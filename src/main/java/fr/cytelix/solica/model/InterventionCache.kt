package fr.cytelix.solica.model

import account.Company
import android.content.Context
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fr.cytelix.solica.model.dao.ConfigDao
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Store interventions in a file in cache on the phone
 */
object InterventionCache
{
    //region methods : methods
    /**
     * Get the mFile used to store the list of intervention
     * @param userCompany company of the intervention
     * @return the mFile
     */
    fun getCacheFile(context: Context, userCompany : Company) : File
    {
        // Id and name both go into the file name, so each company has its own cache file. mkdirs
        // makes sure the cache directory exists before a write.
        val file = File(context.cacheDir, "solibox." + userCompany.id.toString() + "." + userCompany.name.toString())
        file.parentFile?.mkdirs()
        return file
    }

    /**
     * Build the query used to request the planned interventions
     * @return the query
     */
    fun buildQuery(): JsonObject {
        // Parsed into a mutable JsonArray so that the type entry can be appended below.
        val source = "[{\"path\":\"order\",\"populate\":[{\"path\":\"files\",\"model\":\"Object\",\"select\":\"-tags -suggestedTags -updatedAt -createdAt\"},{\"path\":\"billingEntity\",\"select\":\"label contacts customFields\",\"populate\":[{\"path\":\"contacts\"}]},{\"path\":\"shippingEntity\",\"model\":\"Entity\",\"populate\":[{\"path\":\"contacts\",\"model\":\"BusinessContact\"}]},{\"path\":\"taskLists\",\"populate\":[{\"path\":\"solicaTasks\"}]}],\"select\":\"-interventions -tags -receiptedAt -referers -subscribers -shippingEntity\"},{\"path\":\"files\",\"model\":\"Object\"},{\"path\":\"owner\",\"model\":\"User\",\"select\":\"lastname firstname email\"},{\"path\":\"technicians\",\"model\":\"User\",\"select\":\"lastname firstname email phones\"},{\"path\":\"shippingEntity\",\"model\":\"Entity\",\"populate\":[{\"path\":\"contacts\",\"model\":\"BusinessContact\"}]},{\"path\":\"state\"}]"
        val populate = JsonParser.parseString(source).asJsonArray
        val type = JsonObject()
        type.addProperty("path", "type")
        type.addProperty("select", "label")
        type.addProperty("model", "Type")
        populate.add(type)
        val conditions = JsonObject()
        // Only interventions with status "planned" are requested.
        conditions.addProperty("status", "planned")
        return JsonObject().apply {
            this.add("populate", populate)
            this.addProperty("select", "-technician -durations -estimatedTravelTime -beforePhotos -toBePlanned -tags -referers -afterPhotos -commercialUse -subscribers")
            this.add("conditions", conditions)
        }
    }

    /**
     * Request interventions
     * @param userCompany company used to retrieve the intervention
     * @param user User using the call
     * @return the list of interventions
     */
    suspend fun requestInterventions(context : Context, userCompany : Company, user: User) : ArrayList<*>?
    {
        // The call runs inside withContext on G_2.b, and the caller suspends until the list comes
        // back.
        return withContext(Dispatchers.IO
        ) { ArrayList(SoliboxIntervention.requestInterventions(context, userCompany, user)) }
    }

    /**
     * Assign an intervention to an user
     * @param userCompany company of the intervention
     * @param interventionId Id of the intervention to assign
     */
    suspend fun assignInterventionToUser(context : Context, userCompany : Company, interventionId : String)
    {
        withContext(Dispatchers.IO
        ) { SoliboxIntervention.assignInterventionToUser(context, userCompany, interventionId) }
    }

    /**
     * Revert an intervention to not assigned to the user
     * @param userCompany company of the intervention
     * @param interventionId Id of the intervention too unassign
     */
    suspend fun unassignInterventionToUser(context : Context, userCompany : Company, interventionId : String)
    {
        withContext(Dispatchers.IO
        ) { SoliboxIntervention.unassignInterventionToUser(context, userCompany, interventionId) }
    }

    /**
     * Save the list of intervention fetched on the server to a file in app cache directory if file already exists, it is replaced
     * If the list is empty, delete an existing file
     * @param userCompany company of the interventions
     * @param interventions list of interventions to saves
     */
    fun saveInterventions(context: Context, userCompany : Company, interventions : ArrayList<*>)
    {
        val file = getCacheFile(context, userCompany)
        val totalInterventions = interventions.size
        // The count is stored only when positive. For an empty list the key is removed, so a
        // missing key means nothing is cached.
        val total = if (totalInterventions > 0) totalInterventions.toString() else null
        // Same id and name pair as the file name, so the count and the file belong to the same
        // company.
        val keySoliboxTotalInterventionCount = "totalInterventionsSolibox.${userCompany.id}.${userCompany.name}"
        if(total != null)
        {
            ConfigDao.setConfig(total, keySoliboxTotalInterventionCount)
        }
        else
        {
            ConfigDao.deleteByKey(keySoliboxTotalInterventionCount)
        }
        // An empty list deletes the file rather than writing an empty one. loadInterventions then
        // fails to open it and returns null.
        if (interventions.isEmpty())
        {
            if (file.exists() && file.isFile)
            {
                file.delete()
            }
        }
        else
        {
            var fileOutputStream: FileOutputStream? = null
            var objectOutputStream: ObjectOutputStream? = null
            try
            {
                fileOutputStream = FileOutputStream(file)
                objectOutputStream = ObjectOutputStream(fileOutputStream)
                // The whole list is written as one object, so every element must be Serializable.
                // A failure is only logged and not rethrown, and by then the count is already
                // updated.
                objectOutputStream.writeObject(interventions)
            }
            catch (e: Exception)
            {
                ErrorLogger.log(AnalyticsTracker, e)
            }
            finally
            {
                // The object stream is closed first so its buffered data reaches the file stream.
                objectOutputStream?.close()
                fileOutputStream?.close()
            }
        }
    }

    /**
     * Load the list of intervention fetched on the server from a file in app cache directory
     * @param userCompany company of the interventions
     * @return the list of interventions
     */
    fun loadInterventions(context: Context, userCompany : Company) : List<*>?
    {
        val mFile = getCacheFile(context, userCompany)
        var fileInputStream: FileInputStream? = null
        var objectInputStream: ObjectInputStream? = null
        return try
        {
            val interventions : List<*>?
            fileInputStream = FileInputStream(mFile)
            objectInputStream = ObjectInputStream(fileInputStream)
            // Yields null when the stored object is not a List. A missing file throws, which the
            // catch turns into null.
            interventions = objectInputStream.readObject() as? List<*>
            interventions
        }
        catch (e: Exception)
        {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(e)
            e.printStackTrace()
            null
        }
        finally
        {
            fileInputStream?.close()
            objectInputStream?.close()
        }
    }
    //endregion
}
