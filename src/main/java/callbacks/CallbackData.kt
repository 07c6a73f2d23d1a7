package callbacks

/** The data an EventCallback receives; it carries nothing of its own. */
open class CallbackData
