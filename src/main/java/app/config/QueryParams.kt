package app.config

/**
 * What a model sync asks the server for: the [filter] (a JSON query, or null for all records) and
 * the [populate] description of the linked records to return with them, sent as the request's
 * projection.
 */
class QueryParams @JvmOverloads constructor(
    val filter: Any? = null,
    val populate: Any? = null,
) {
    /**
     * The Java form of the call with defaults; [defaultsMask] only says which trailing arguments
     * were left to their defaults, so it changes nothing here.
     */
    constructor(filter: Any?, populate: Any?, defaultsMask: Int) : this(filter, populate)

    /** The linked records to return, as the request's projection. */
    val projection: Any? get() = populate

    /**
     * Called by a component tutorial that holds these params as its controller once its steps have
     * ended (ComponentStepsBuilder.g()); the params keep no loaded state, so there is nothing to
     * reload.
     */
    fun refresh() {}
}
