/*
 * Wraps any value, printing a ChannelClosed as Closed(cause) and anything else as Value(...);
 * equality and hash follow the wrapped value.
 */
package util.channel

class ChannelResult(val value: Any?) {

    override fun toString(): String = when (value) {
        is ChannelClosed -> value.toString()
        else -> "Value($value)"
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
        return if (other is ChannelResult) this.value == other.value else false
    }

    companion object {
        /**
         * One shared ChannelState instance, exposed to Java as a static field.
         */
        @JvmField
        val placeholder = ChannelState()
    }
}
