/*
 * Immutable holder of a kind code, an optional title and a flag, whose text form depends on the
 * kind.
 */
package app.model

class TitledFlag(kind: Int, title: String?, flag: Boolean) {
    val kind: Int
    val title: String?
    val flag: Boolean

    /**
     * Sets kind 0, so toString falls back to Object's default.
     */
    constructor(title: String?, flag: Boolean) : this(0, title, flag) {}

    override fun toString(): String {
        when (this.kind) {
            1 -> {
                val text = this.title
                val length = text.toString().length
                // Kind 1 prints the title in braces followed by the flag, so title "A" with flag
                // true gives "{A}true", and a null title prints as "null". The extra 7 cover the
                // two braces plus "false".
                return StringBuilder(length + 7).append("{").append(text).append("}").append(this.flag).toString()
            }
            else -> return super.toString()
        }
    }

    init {
        this.kind = kind
        this.title = title
        this.flag = flag
    }
}
