package stock;

/**
 * The screen a stock row reports to: a StockItemView opens its removal dialog only when its
 * listener is set (the StockActivity listing it).
 */
public interface ExitListener {
}
