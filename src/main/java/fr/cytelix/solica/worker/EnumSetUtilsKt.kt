/*
 * Turns an EnumSet into comma-joined constant names, e.g. "LABEL,PRICE".
 */
@file:JvmName("EnumSetUtilsKt")

package fr.cytelix.solica.worker

import java.util.EnumSet

fun <T> string(enumSet: EnumSet<T>) where T: kotlin.Enum<T> =
    enumSet.joinToString(",") { it.name }
