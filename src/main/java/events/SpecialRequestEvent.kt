package events

import fr.cytelix.solica.model.SpecialRequest

/**
 * Posted on EventBus.bus when a special request changes: request is the stored record, kind what
 * happened to it (4 and 5 are posted together when its upload failed).
 */
class SpecialRequestEvent(@JvmField val request: SpecialRequest, @JvmField val kind: Int)
