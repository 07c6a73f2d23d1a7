package app.directions

/**
 * The full address.
 */
abstract class Address2 {
    /**
     * @return the full encoded address */
    abstract fun encodedAddress(): String

    /**
     * Two addresses are equal when their encoded forms match, whatever the subclass.
     */
    final override fun equals(obj: Any?): Boolean {
        if (obj !is Address2) return false
        return encodedAddress() == obj.encodedAddress()
    }

    final override fun hashCode(): Int {
        return encodedAddress().hashCode()
    }
}
