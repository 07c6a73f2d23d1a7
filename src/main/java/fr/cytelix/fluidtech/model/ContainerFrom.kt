package fr.cytelix.fluidtech.model

/**
 * Where a container comes from. The code is the value of the JSON key "from" and of the FROM
 * column; lookups take the first matching code, so codes must stay unique. The order is the
 * order of the origin labels of DropdownAdapter (kind 1).
 */
enum class ContainerFrom(val code: String) {
    PROVIDER("provider"),
    COMPANY("company"),
    CLIENT("client")
}
