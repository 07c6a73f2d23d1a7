package app.adapter2

/**
 * The differ of a list, as ItemDiffCallback reads it: [actions] holds the item callback
 * ([Actions.target], a PositionItem) whose position says which kind of items the lists hold.
 */
class FieldListener(@JvmField val actions: Actions) {

    class Actions(@JvmField val target: Any)
}
