/*
 * Reads and stores FluidContainer rows of one user. The filtered listing builds its WHERE text and
 * its argument list in two passes that test the same conditions in the same order, so each
 * placeholder binds to its own value. The delete override adds an upload-state condition before
 * handing over to the inherited deletion.
 */
package fluid.dao

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.UploadState
import fr.cytelix.utils.dao.UserRemoteElementDao
import table.UserRemoteTable

class FluidContainerDao(javaClass: Class<FluidContainer>, holder: UserRemoteTable) :
    UserRemoteElementDao(javaClass, holder) {

    companion object {
        @JvmField
        val instance = FluidContainerDao(FluidContainer::class.java, FluidContainer.SCHEMA)

        /** Stores the container (insert or update of its row). */
        @JvmStatic
        fun saveRecord(container: FluidContainer) = instance.saveRecord(container)

        @JvmStatic
        fun listFiltered(
            userId: Long,
            name: String?,
            fluidNatures: Array<String>?,
            contentTypes: Array<ContentType>?,
            providerIds: Array<String>?,
            volumes: Array<Double>?,
        ): ArrayList<FluidContainer> {
            val db = JobApplication.instance.database.readableDatabase
            // Null or empty filters add nothing, so with all of them empty only the user's rows
            // that are neither archived nor deleted match. Example: userId 7, name "ab" and two
            // content types A and B give USER_ID = ? AND IS_ARCHIVED = 0 AND IS_DELETED = 0 AND
            // NAME LIKE ? AND CONTENT_TYPE IN (?,?), with the arguments "7", "%ab%" and the codes
            // of A and B.
            val where = buildString {
                append("USER_ID = ? AND IS_ARCHIVED = 0 AND IS_DELETED = 0")
                if (fluidNatures != null && fluidNatures.isNotEmpty()) {
                    append(" AND FLUID_NATURE IN (")
                    append(fluidNatures.map { "?" }.joinToString(","))
                    append(")")
                }
                if (name != null && name.isNotEmpty()) {
                    append(" AND NAME LIKE ?")
                }
                if (contentTypes != null && contentTypes.isNotEmpty()) {
                    append(" AND CONTENT_TYPE IN (")
                    append(contentTypes.map { "?" }.joinToString(","))
                    append(")")
                }
                if (providerIds != null && providerIds.isNotEmpty()) {
                    append(" AND PROVIDER_ID IN (")
                    append(providerIds.map { "?" }.joinToString(","))
                    append(")")
                }
                if (volumes != null && volumes.isNotEmpty()) {
                    append(" AND VOLUME IN (")
                    append(volumes.map { "?" }.joinToString(","))
                    append(")")
                }
            }
            // The arguments are appended in the same order as the conditions above; swapping two
            // of these steps would bind values to the wrong placeholders.
            val args = N5_2.q(arrayOf<String>(userId.toString()))
            if (fluidNatures != null && fluidNatures.isNotEmpty()) args.addAll(fluidNatures)
            // The name is wrapped in % so that it matches anywhere in NAME; a % or _ typed in the
            // name also acts as a LIKE wildcard.
            if (name != null && name.isNotEmpty()) args.add("%$name%")
            if (contentTypes != null && contentTypes.isNotEmpty()) args.addAll(contentTypes.map { it.code })
            if (providerIds != null && providerIds.isNotEmpty()) args.addAll(providerIds)
            if (volumes != null && volumes.isNotEmpty()) args.addAll(volumes.map { it.toString() })
            return db.query("FLUID_CONTAINER", null, where, args.toTypedArray(), null, null, "NAME COLLATE NOCASE ASC")
                .use { o_2.w(FluidContainer::class.java, it) }
        }
    }

    /**
     * The condition UPLOAD_STATE = ? and the UPLOADED code are passed through N3_2.i and N3_2.h
     * together with the caller's own clause and arguments, and the results go to the inherited
     * deleteNotInListClause.
     */
    override fun deleteNotInListClause(userId: Long, serverIds: ArrayList<String>, clause: String?, args: List<String>?) {
        super.deleteNotInListClause(
            userId,
            serverIds,
            N3_2.i("UPLOAD_STATE = ?", clause),
            N3_2.h(N5_2.m(UploadState.UPLOADED.code), args)
        )
    }
}
