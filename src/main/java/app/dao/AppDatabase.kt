package app.dao

import androidx.work.n_2
import fr.cytelix.loka.model.QrCode
import fr.cytelix.utils.dao.RemoteElementDao

/**
 * DAO of the QR codes (QRCODE, found by QRCODE_ID). The QR code sync stores, deletes by id and
 * drops the company's codes the server no longer returns through [instance].
 */
class AppDatabase(entityClass: Class<QrCode>, table: n_2) : RemoteElementDao(entityClass, table) {
    companion object {
        @JvmField
        val instance = AppDatabase(QrCode::class.java, QrCode.FACTORY)
    }
}
