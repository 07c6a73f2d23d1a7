/*
 * Builds the signature record that the britedex signature step saves. It looks up the stored sign
 * for a britedex and sign type, or creates one. It then copies in the typed name and position and
 * updates the drawing from the signature view. An exception thrown while the drawing is converted
 * is logged, and the sign is still returned with its new name and position.
 */
package fr.cytelix.fluidtech.fragment.step

import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import fluid.dao.FluidBritedexSignDao
import fr.cytelix.fluidtech.model.FluidBritedexSign
import fr.cytelix.solica.utils.views.ViewSignature
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.UploadState

object BritedexSignFactory {

    /**
     * Returns the stored sign for this britedex and type with its fields updated, or a new unsaved
     * one. The caller must save it.
     */
    fun createSign(britedexId: Long, signType: FluidBritedexSign.SignType, name: String?, position: String?, signature: ViewSignature.Signature?): FluidBritedexSign {

        var sign = FluidBritedexSignDao.findByBritedexAndType(britedexId, signType)

        if(sign == null) {
            sign = FluidBritedexSign()
            sign.britedexId = britedexId
            sign.signType = signType
            sign.uploadState = UploadState.UPLOADING // update state only for new entities
        }

        sign.name = name
        sign.position = position

        try {
            // A missing or blank signature clears both the local drawing and the uploaded
            // signature.
            if(signature == null || signature.isBlank()) {
                sign.drawingJson = null
                sign.remoteSignature = null
                sign.uploadState = UploadState.UPLOADING
            }
            else if(signature.hasDraw()) {
                sign.drawingJson = JsonValue(signature.draw.toJson())
                sign.remoteSignature = null
                sign.uploadState = UploadState.UPLOADING
            }

        }
        catch(ex:Exception) {
            ErrorLogger.log(AnalyticsTracker, ex)
        }
        return sign
    }
}
