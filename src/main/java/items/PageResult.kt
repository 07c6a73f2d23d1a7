package items

/** A list item that is a result of a loaded page (see ParcelReaderUtils.allItemsMatch). */
interface PageResult
