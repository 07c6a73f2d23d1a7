package app.directions

/**
 * One step of a route leg: [encodedAddress] is the step's path in the encoded polyline format
 * (null when the service gave none).
 */
class Step(val encodedAddress: String?)
