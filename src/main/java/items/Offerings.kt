package items

/** A list item that is an offering (see ParcelReaderUtils.allItemsMatch). */
interface Offerings
