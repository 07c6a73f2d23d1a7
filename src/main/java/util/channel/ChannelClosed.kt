/*
 * A closed-channel state carrying an optional cause, with equality and hash based on the cause
 * alone.
 */
package util.channel

class ChannelClosed(val cause: Throwable?) : ChannelState() {
    override fun toString() = "Closed($cause)"

    override fun hashCode(): Int = cause?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
        return if (other is ChannelClosed) this.cause == other.cause else false
    }
}
