package events

/**
 * A screen that registers itself on an event bus channel (EventChannel.register/unregister).
 * Its only caller (ClipArtFragment) implements no method of it, so it declares none.
 */
interface BusSubscriber
