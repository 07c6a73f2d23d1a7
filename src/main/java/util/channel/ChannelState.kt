package util.channel

/**
 * A channel result that holds no value (the failed state; ChannelClosed is the closed one).
 * ChannelResult.placeholder is the shared failed state.
 */
open class ChannelState {
    override fun toString(): String = "Failed"
}
