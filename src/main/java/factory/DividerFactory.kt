package factory

/**
 * The schema tag of a model: the code its DAO switches on to pick the model's table description
 * (10: britedex sign), and a sub-code.
 */
class DividerFactory(@JvmField val schemaVersion: Int, @JvmField val subCode: Int)
