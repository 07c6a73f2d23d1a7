package events

/**
 * The result of the filter screen (ActivityContract kind 12): the saved filters may have changed,
 * so a FLUIDTECH list reloads.
 */
object ContainerUpdateEvent
