package stock

/** The stock search screen: adds the stock of the given reference to the intervention. */
interface StockListener {
    fun onAddProductWithRef(reference: String?)
}
