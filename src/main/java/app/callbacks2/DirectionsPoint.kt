package app.callbacks2

import account.Company
import app.registry.ActivityEventObserver
import fr.cytelix.utils.ItemConsumer

/**
 * Event queued on ReflectionTags.extraKeys once a britedex ([rowId], local row) of [userCompany]
 * was sent and stored again (kind 4): each company listener (ActivityEventObserver, e.g. the
 * CERFA list) is told that the company's data changed. Other items are left alone.
 */
class DirectionsPoint(
    @JvmField val userCompany: Company,
    @JvmField val rowId: Long,
    @JvmField val kind: Int
) : ItemConsumer {

    override fun accept(item: Any?) {
        (item as? ActivityEventObserver)?.onCompanyChanged(userCompany)
    }
}
