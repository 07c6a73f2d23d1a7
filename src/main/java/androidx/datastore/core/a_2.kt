package androidx.datastore.core

/**
 * A marker type that valvono.DocumentScanner implements; no member is called through it.
 */
interface a_2
