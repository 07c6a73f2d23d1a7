/*
 * Identifies one adapter row: a group header, or a child within one group.
 */
package fr.cytelix.utils

data class ElementPosition(val isGroup: Boolean, val groupPosition: Int, val childPosition: Int?) {
  override fun toString(): String {
    return "Element(isGroup=$isGroup, groupPosition=$groupPosition, childPosition=$childPosition)"
  }
}
