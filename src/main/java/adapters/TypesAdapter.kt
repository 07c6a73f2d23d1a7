package adapters

/**
 * A marker type that valvono.DocumentScanner implements; no member is called through it.
 */
interface TypesAdapter
