package fr.cytelix.solica.model

/**
 * One stock of a product in a warehouse, as DatabaseQueries.findProductStocks lists it: the
 * warehouse (name, whether it is a mobile one, its address) and the dealer the stock was bought from.
 */
class WarehouseStock {
    var stockId: String? = null
    var quantity: Double = 0.0
    var warehouseName: String? = null
    var mobile: Boolean = false
    var fullAddress: String? = null
    var dealerLabel: String? = null
}
